/*
 * Robolectric tests of the viewer Photogallery_1585055697_dd416a06f0_Content opened at position 2.
 * They cover paging, state after recreation, setting the wallpaper from the menu and by long
 * press, the permission flow, the direct fallback and sharing. Pages are reached through the
 * adapter's fragmentRefs, so a page must have been created before its view is read. Setting a
 * wallpaper needs storage access and goes through Photos.LegacyMediaStore. Sharing copies the
 * photo into the app's files folder and sends it through the provider with the authority package
 * name plus ".provider".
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
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private Application app;
    private ActivityController<Photogallery_1585055697_dd416a06f0_Content> controller;
    private Photogallery_1585055697_dd416a06f0_Content viewer;

    @Before
    public void openAtThirdPhoto() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Photos.LegacyMediaStore.class, MediaStore.AUTHORITY);
        Intent intent = new Intent(app, Photogallery_1585055697_dd416a06f0_Content.class).putExtra("index_position", 2);
        // setup runs the activity through create, start and resume, so the pager and its first
        // pages exist before awaitImages.
        controller = Robolectric.buildActivity(Photogallery_1585055697_dd416a06f0_Content.class, intent).setup();
        viewer = controller.get();
        Photos.awaitImages(viewer);
    }

    private View page(int position) {
        // get returns null once the fragment is collected, and the test then fails with a
        // NullPointerException.
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private void assertShows(int position, String title) {
        ImageView photo = page(position).findViewById(R.id.photo);
        // Position n shows red_(n+1).jpg, so position 2 carries the tag GALLERY plus red_3.jpg.
        assertEquals(Photos.GALLERY + "red_" + (position + 1) + ".jpg", photo.getTag());
        assertNotNull(photo.getDrawable());
        assertEquals(title, ((TextView) page(position).findViewById(R.id.photo_title)).getText().toString());
    }

    private Menu optionsMenu() {
        Menu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void opensAtIndexPositionAndPagesThroughThePhotos() throws InterruptedException {
        assertEquals(2, viewer.pager.getCurrentItem());
        assertShows(2, "Salmon");
        // Captions start hidden, and the options menu offers no captions item to change that.
        assertEquals(View.GONE, page(2).findViewById(R.id.caption).getVisibility());
        // false skips the scroll animation, so the page switch happens at once.
        viewer.pager.setCurrentItem(0, false);
        Photos.awaitImages(viewer);
        assertShows(0, "Crimson");
        // The pager keeps a nonzero gap between pages.
        assertNotEquals(0, viewer.pager.getPageMargin());
    }

    @Test
    public void keepsCaptionStateAndPhotosThroughRecreation() throws InterruptedException {
        // recreate saves the state, destroys the activity and builds it again; the pages come back
        // from their argument bundles.
        viewer = controller.recreate().get();
        Photos.awaitImages(viewer);
        assertShows(2, "Salmon");
        viewer.pager.setCurrentItem(0, false);
        // A page that is first made after recreation also starts with its caption hidden.
        assertEquals(View.GONE, page(0).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void setsCurrentPhotoAsWallpaperFromMenuAndLongPress() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Menu menu = optionsMenu();
        assertNull(menu.findItem(R.id.captions));
        viewer.onOptionsItemSelected(menu.findItem(R.id.set_as_wallpaper));
        // The menu acts on the current photo, red_3.jpg at position 2.
        Photos.assertSetAs(viewer, "red_3.jpg", "wallpaper.jpg");
        Photos.longPress(viewer, page(2).findViewById(R.id.photo), 1);
        // Saving the same photo again gets the next numbered name instead of overwriting.
        Photos.assertSetAs(viewer, "red_3.jpg", "wallpaper1.jpg");
    }

    @Test
    public void explainsAsksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(viewer).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Drains anything started so far, so the null check below sees only what the denial
        // causes.
        shadowOf(viewer).getNextStartedActivity();
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(viewer).getNextStartedActivity());
        viewer.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Photos.assertSetAs(viewer, "red_3.jpg", "wallpaper.jpg");
    }

    @Test
    @Config(shadows = Photos.WallpaperService.class)
    public void setsWallpaperDirectlyWhenNoAppTakesSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // An unresolvable set-as intent now throws, so the viewer falls back to WallpaperManager,
        // which the shadow records.
        shadowOf(app).checkActivities(true);
        viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.set_as_wallpaper));
        Photos.assertSetDirectly(viewer, "red_3.jpg");
    }

    @Test
    public void sharesACopyThroughTheFileProviderFromActionAndLongPress() throws Exception {
        viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.share));
        // The action bar entry and long-press group 3 share the same photo in the same way.
        assertSharedCopy();
        Photos.longPress(viewer, page(2).findViewById(R.id.photo), 3);
        assertSharedCopy();
        File files = viewer.getFilesDir();
        for (File copy : files.listFiles()) {
            copy.delete();
        }
        // A plain file now stands where the files folder was, so no copy can be made.
        assertTrue(files.delete() && files.createNewFile());
        viewer.onOptionsItemSelected(optionsMenu().findItem(R.id.share));
        // With the copy failing, share starts nothing and no exception reaches the test.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    private void assertSharedCopy() throws Exception {
        Intent send = Photos.chosen(viewer);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The copy is shared with read permission only.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This is a different authority from FileAssetProvider's, since the viewer shares a copy
        // in files rather than the asset itself.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(Photos.asset(app, "red_3.jpg"), Photos.read(app.getContentResolver().openInputStream(stream)));
    }
}
