/*
 * Robolectric tests of the index screen, Photogallery_1585055697_dd416a06f0. They cover the grid
 * and its thumbnails, tap-to-open, and the long-press entries that set a wallpaper or share a
 * photo. Each test starts from a freshly built activity whose visible thumbnails have all loaded,
 * with Photos.LegacyMediaStore answering the media store authority. Long-press entries are picked
 * by menu group: group 1 sets the wallpaper and group 3 shares. Permission state, the wallpaper
 * shadow and activity resolution are set per test before the long press.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {
    private Application app;
    private Photogallery_1585055697_dd416a06f0 index;

    @Before
    public void openGallery() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Registered before the activity is built, so any media store call the screen makes lands
        // on LegacyMediaStore.
        Robolectric.setupContentProvider(Photos.LegacyMediaStore.class, MediaStore.AUTHORITY);
        index = Robolectric.buildActivity(Photogallery_1585055697_dd416a06f0.class).setup().get();
        // Thumbnails decode on the thread pool, and the assertions below need every visible one to
        // have its drawable.
        Photos.awaitImages(index);
    }

    private View cell(int position) {
        // Only bound positions have a holder; a position off screen gives null and this throws
        // NullPointerException.
        return ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsOneSquareThumbnailPerIndexFileInAGrid() {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // One cell per entry of the string array, so adding a photo to the array changes this
        // count.
        assertEquals(app.getResources().getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_index_files).length,
                recycler.getAdapter().getItemCount());
        // The test display is 320x470 px: min(106, 156) = 106 gives 3.02 columns, so 4 of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        ImageView thumbnail = cell(3).findViewById(R.id.thumbnail);
        assertEquals(80, thumbnail.getLayoutParams().width);
        assertEquals(80, thumbnail.getLayoutParams().height);
        assertNotNull(thumbnail.getDrawable());
        // Exactly one decoration, so adding another on a refresh would fail here.
        assertEquals(1, recycler.getItemDecorationCount());
        assertEquals("Red Wallpaper", index.getTitle().toString());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        // Positions are zero-based: the third cell sends index_position 2, which
        // PhotoIndexResolver reads back in the viewer.
        cell(2).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        assertEquals(Photogallery_1585055697_dd416a06f0_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setsWallpaperThroughSetAsWithNumberedCopies() throws Exception {
        // Granted up front, so the long press goes straight to the copy and chooser without a
        // permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Photos.longPress(index, cell(1), 1);
        Photos.assertSetAs(index, "red_2.jpg", "wallpaper.jpg");
        Photos.longPress(index, cell(3), 1);
        // A second save into the same folder gets wallpaper1.jpg, so copies are numbered rather
        // than overwritten.
        Photos.assertSetAs(index, "red_4.jpg", "wallpaper1.jpg");
    }

    @Test
    public void asksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
        // Nothing is granted here, so the long press requests storage access instead of saving.
        Photos.longPress(index, cell(1), 1);
        ShadowActivity.PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Drains anything already started, so the null check below sees only what the results
        // cause.
        shadowOf(index).getNextStartedActivity();
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty result array, as when the request is interrupted, counts as not granted.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
        // Only a grant resumes the pending action, and it acts on the photo the long press picked.
        index.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Photos.assertSetAs(index, "red_2.jpg", "wallpaper.jpg");
    }

    @Test
    public void explainsFirstWhenARationaleIsDue() {
        // With a rationale due, the screen must show a dialog first and request nothing until its
        // positive button is pressed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Photos.longPress(index, cell(1), 1);
        assertNull(shadowOf(index).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so that anything the click posted to the main looper has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    @Config(shadows = Photos.WallpaperService.class)
    public void setsWallpaperDirectlyWhenNoAppTakesSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Makes starting an intent that no activity resolves throw ActivityNotFoundException, as
        // on a device. The set-as chooser then finds no taker, and the screen falls back to
        // WallpaperManager, which the WallpaperService shadow records.
        shadowOf(app).checkActivities(true);
        Photos.longPress(index, cell(0), 1);
        Photos.assertSetDirectly(index, "red_1.jpg");
    }

    @Test
    public void sharesTheAssetThroughFileAssetProvider() throws Exception {
        // No permission is granted, so sharing straight from the assets works without storage
        // access.
        Photos.longPress(index, cell(2), 3);
        Intent send = Photos.chosen(index);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The index shares through FileAssetProvider, while the viewer shares a copy through a
        // provider with another authority.
        assertEquals(app.getPackageName() + ".provider.FileAssetProvider", stream.getAuthority());
        // Reading back through the content resolver shows that openAssetFile serves exactly the
        // asset's bytes.
        assertArrayEquals(Photos.asset(app, "red_3.jpg"), Photos.read(app.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    }
}
