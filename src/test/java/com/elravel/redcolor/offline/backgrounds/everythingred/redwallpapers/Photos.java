/*
 * Helpers that the Robolectric tests and StartApp share: waiting for images, reading streams into
 * bytes, unwrapping choosers, checking the wallpaper results and driving long-press menus. It also
 * holds a shadow that records the bytes given to WallpaperManager.setStream, and a media provider
 * that accepts _data rows. chosen and the set-as check pop the activity's next started intent, so
 * each call uses up one chooser and must follow its action in order.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.app.WallpaperManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: waiting for images, reading bytes, the chooser's target. */
final class Photos {
    /**
     * The tests append names such as red_3.jpg, and ViewerTest compares photo tags with it, so it
     * must match the paths the app loads.
     */
    static final String GALLERY = "Photogallery_1585055697_dd416a06f0/gallery_0/";

    private Photos() {
    }

    /** Runs the main looper until every image view on the screen shows an image (at most 5 s). */
    static void awaitImages(Activity activity) throws InterruptedException {
        // The sleep lets pool threads finish decoding, and idling then runs their results on the
        // main looper. When the limit passes the loop ends quietly, so a missing image shows up in
        // the caller's asserts.
        for (int i = 0; i < 500 && !allShown(activity.getWindow().getDecorView()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static boolean allShown(View view) {
        // Hidden image views are skipped, so an off-screen page or a GONE view doesn't hold the
        // wait open.
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() == null) {
            return false;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!allShown(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Consumes and always closes the stream it is given, reading 8 KB at a time until read returns
     * -1.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(Context context, String name) throws IOException {
        return read(context.getAssets().open(GALLERY + name));
    }

    /** The intent inside the last chooser that the activity started. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the real intent in EXTRA_INTENT; the result is null when nothing was
        // started.
        return chooser == null ? null : chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Checks the "set as" chooser that the activity started and the copy it was given. */
    static void assertSetAs(Activity activity, String asset, String copyName) throws IOException {
        Intent setAs = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The receiver gets a content URI with both grant flags, so it can open the copy.
        assertEquals("content", setAs.getData().getScheme());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, setAs.getFlags() & grants);
        // The copy sits in Pictures/Red Wallpaper on external storage under the expected numbered
        // name.
        File copy = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Red Wallpaper"), copyName);
        assertArrayEquals(asset(activity, asset), read(new FileInputStream(copy)));
        // The copy must also have been sent to the media scanner under its exact path.
        assertTrue(shadowOf(activity.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && copy.getPath().equals(i.getData().getPath())));
    }

    /**
     * The wallpaper service: it keeps the bytes it was given. Robolectric's own shadow of
     * WallpaperManager names a class of SDK 36 and can't load on SDK 35.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Static so the test can read it after the shadow instance is gone; each direct set
         * overwrites it.
         */
        static byte[] wallpaper;

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            wallpaper = read(data);
        }
    }

    /** Checks that the asset was set as wallpaper directly, and that the system's change broadcast shows one toast. */
    static void assertSetDirectly(Activity activity, String asset) throws IOException {
        assertArrayEquals(asset(activity, asset), WallpaperService.wallpaper);
        // Sent twice to check that only the first change broadcast after setting shows the success
        // toast.
        for (int i = 0; i < 2; i++) {
            activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Builds the long-press menu of a view as the window would, and picks the entry of that group. */
    static boolean longPress(Activity activity, View view, int group) {
        // Collects the same items the window's long press would, by letting the view and its
        // registered activity fill the menu.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                // The first entry of the group wins, and its result is the activity's handled
                // flag.
                return activity.onContextItemSelected(menu.getItem(i));
            }
        }
        // Fails the test when the view registered no entry of that group.
        throw new AssertionError("no long-press entry of group " + group);
    }

    /**
     * The platform's media provider as an app of target SDK 28 with storage access sees it: a row
     * holds its file's path in _data. Robolectric's own fake only takes the newer columns.
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * A row's id is its index here plus one, so ids start at 1 and match the URIs that insert
         * returns.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            // Takes the first selection argument as the file path. A path seen before gets its id
            // back, so the second inserted path answers 2, and any other path gives an empty
            // cursor.
            if (paths.contains(selectionArgs[0])) {
                rows.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // With one path stored, this returns uri/1.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
