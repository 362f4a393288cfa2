/*
 * Shows the gallery's asset photos as a grid of square thumbnails that fill the screen width.
 * Tapping a cell opens a detail activity for that index. Long-pressing a cell opens a menu to set
 * the photo as wallpaper or to share it. Setting a wallpaper runs in this order: a
 * storage-permission check, then applyWallpaper, which either streams the asset straight into
 * WallpaperManager or copies it into the public Pictures folder, registers the copy with
 * MediaStore and offers an ACTION_ATTACH_DATA chooser. The wallpaperSetPending flag links the
 * direct path to WallpaperChangeReceiver, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1585055697_dd416a06f0 extends AndromoActivity implements PhotoSelectionListener {
    /**
     * Evaluated once when the class loads, as the negation of CapabilityCheck.isRestricted(). The
     * wallpaper menu entry, applyWallpaper and showSetAsChooser all act only while this is true.
     */
    private static boolean canSetWallpaper = !CapabilityCheck.isRestricted();
    /**
     * Read by the context-menu builder, the listener setup in PhotoViewHolder and the share branch
     * of onContextItemSelected.
     */
    private static boolean shareEnabled = true;

    /**
     * A single static helper shared by every instance of this activity; isOptionEnabled queries it
     * with the key "none".
     */
    private static AndromoActivity.PrefsHelper prefsHelper = new AndromoActivity.PrefsHelper();

    PhotoIndexAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a storage-permission request; the rationale dialog sends this value as its
     * request code, and onRequestPermissionsResult acts only on 2.
     */
    int pendingRequestCode;
    /**
     * Holds the adapter position of the photo waiting for wallpaper, so onRequestPermissionsResult
     * can apply it after the asynchronous permission prompt.
     */
    private int selectedItemId;

    /**
     * Still -1 on first creation, so onCreate fills it from PhotoIndexResolver.
     */
    int selectedIndex = -1;
    private int lastIndex = -1;
    /**
     * Set to true just before a direct WallpaperManager.setStream and reset on IOException, so the
     * receiver shows its success toast only for a change this activity started. The chooser path
     * does not set it.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();


    // Layout options
    private int columnWidth = 0;
    /**
     * Computed in onCreate from the display size, together with columnWidth.
     */
    private int spanCount = 0;
    private int layoutMode = 1; // 0 = single column list, 1 = multi-column grid

    private Uri copyPhotoToPublicDir(int selectedItemId, boolean nameAsWallpaper) {
        String photoFilename = getAssetPath(selectedItemId);

        if (photoFilename != "") {
            Uri assetUri = Uri.parse(photoFilename);
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // Takes the extension, dot included, from the last dot: "red1.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                String basename = filename;

                // Only the base name changes here; the asset's own extension is kept, so a PNG
                // asset becomes "wallpaper.png".
                if (nameAsWallpaper) {
                    basename = "wallpaper";

                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }

                } else {
                    if (filename == null || "".equals(filename)) {
                        basename = "image";
                        extension = ".jpg";
                    }
                }

                File baseDir;
                // Both branches resolve to a "Red Wallpaper" folder under the external Pictures
                // directory; the public-directory API is used only from Froyo on.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Wallpaper");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Wallpaper");
                }

                // Creates the folder, including any missing parents, the first time a photo is
                // copied.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }

                String uri = baseDir.getAbsolutePath();

                if (uri != null) {
                    uri = uniqueFileUri(uri, basename, extension);
                }

                Uri copyUri = null;
                File copyFile = null;
                if (uri != null) {
                    copyUri = Uri.parse(uri);
                    if (copyUri != null) {
                        copyFile = new File(copyUri.getPath());
                    }
                }

                if (copyFile != null) {
                    try {
                        AssetFileDescriptor fd = getResources().getAssets().openFd(photoFilename);
                        copyAssetToFile(fd, copyFile);
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        copyFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return copyUri;
            }
        }

        return null;
    }

    /**
     * Returns a MediaStore content Uri for the file. It first looks for an existing row whose
     * _data column equals the absolute path; if found, the row id is appended, so id 42 gives
     * EXTERNAL_CONTENT_URI/42. Otherwise it inserts a new row for a file that exists, and returns
     * null if the file is missing. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File file) {
        String path = file.getAbsolutePath();

        Cursor mediaCursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);

        if (mediaCursor != null && mediaCursor.moveToFirst()) {
            int idColumnIndex = mediaCursor.getColumnIndex("_id");
            int idVal = mediaCursor.getInt(idColumnIndex);
            mediaCursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idVal));
        }
        if (mediaCursor != null) {
            mediaCursor.close();
        }

        // The scan requested by the asynchronous broadcast in copyPhotoToPublicDir may not have
        // finished yet, so a row is inserted directly rather than waiting for it.
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", path);
            return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }

    /**
     * Adds a counter before the extension until the name is free. If "wallpaper.jpg" and
     * "wallpaper1.jpg" exist, the result ends in "wallpaper2.jpg". The check and the later file
     * creation are separate steps.
     */
    private static String uniqueFileUri(String path, String basename, String extension) {
        int count = 0;
        String fileName = basename + extension;
        File file = new File(path, fileName);

        while (file.exists()) {
            count += 1;
            fileName = basename + count + extension;
            file = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through an 8 KiB buffer. It closes both streams in finally
     * and rethrows any IOException, so the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor fd, File file) throws IOException {
        InputStream bufferedIn = null;
        OutputStream bufferedOut = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            int read;

            bufferedIn = new BufferedInputStream(fd.createInputStream());
            bufferedOut = new BufferedOutputStream(new FileOutputStream(file));

            // read returns -1 at end of stream; each pass writes only the bytes actually read.
            while ((read = bufferedIn.read(buffer)) != -1) {
                bufferedOut.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bufferedIn != null) {
                    bufferedIn.close();
                }
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under
     * "Photogallery_1585055697_dd416a06f0/gallery_0/", using the photo_files array; an empty entry
     * gives "". An index beyond the array throws ArrayIndexOutOfBoundsException. Thumbnails come
     * from photo_index_files, so the two arrays must line up position by position.
     */
    private String getAssetPath(int selectedItemId) {
        String photoFilename = "";
        String[] asset_photos = getResources().getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_files);

        if (!"".equals(asset_photos[selectedItemId])) {
            photoFilename = "Photogallery_1585055697_dd416a06f0" + "/" + "gallery_0" + "/" + asset_photos[selectedItemId];
        }

        return photoFilename;
    }

    /**
     * Does nothing unless canSetWallpaper is true. Below Gingerbread, and without
     * WallpaperSupport.prefersSetAsIntent(), it sets the wallpaper directly from the asset stream;
     * every other case goes through the "set as" chooser.
     */
    private void applyWallpaper(int selectedItemId) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersSetAsIntent()) {
                String photoFilename = getAssetPath(selectedItemId);

                if (photoFilename != "") {
                    try {
                        // Set before setStream because setting the wallpaper causes the
                        // ACTION_WALLPAPER_CHANGED broadcast that the receiver checks this flag
                        // against.
                        wallpaperSetPending = true;
                        InputStream stream = getResources().getAssets().open(photoFilename);

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                showSetAsChooser(selectedItemId);
            }
        }
    }

    /**
     * Hands the photo to another app through ACTION_ATTACH_DATA. The asset must first be copied to
     * shared storage and given a MediaStore content Uri, because other apps cannot open this app's
     * assets. If no activity accepts the chooser, it falls back to WallpaperSupport's dialog or to
     * a direct setStream.
     */
    private void showSetAsChooser(int selectedItemId) {
        if (canSetWallpaper) {
            String photoFilename = getAssetPath(selectedItemId);

            if (photoFilename != "") {
                // canSetWallpaper is true inside this branch, so the copy is always named
                // "wallpaper", with a counter added if needed.
                Uri copyUri = copyPhotoToPublicDir(selectedItemId, canSetWallpaper);
                File chosenFile = new File(copyUri.getPath());
                Uri contentUri = findOrInsertMediaUri(this, chosenFile);

                if (contentUri != null) {
                    Intent action;

                    action = new Intent(Intent.ACTION_ATTACH_DATA);
                    action.setDataAndType(contentUri, "image/*");
                    // Repeats the MIME type as an extra for receivers that read it from there
                    // instead of from the intent type.
                    action.putExtra("mimeType", "image/*");

                    // Lets the app picked in the chooser read the MediaStore entry through the
                    // granted Uri permissions.
                    action.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    action.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(action, getString(R.string.set_as_chooser_title));
                    // NEW_TASK starts the chooser in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {

                        // Used only when no activity can handle the chooser; otherwise the direct
                        // setStream below repeats the applyWallpaper path, flag handling included.
                        if (WallpaperSupport.hasFallbackDialog()) {
                            WallpaperSupport.showFallbackDialog(this);
                        } else {
                            try {
                                if (photoFilename != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        InputStream stream = getResources().getAssets().open(photoFilename);

                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(stream);
                                        stream.close();
                                    } catch (IOException e0) {
                                        wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e2) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int photoIndex) {
        try {
            Class<?> photoCls = Class.forName("com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers.Photogallery_1585055697_dd416a06f0_Content");

            Intent intent = new Intent(this, photoCls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", photoIndex);
            Navigator.launch(Photogallery_1585055697_dd416a06f0.this, intent);

        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean isRootActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1585055697_dd416a06f0_activity_title);
    }

    @Override
    protected final boolean isOptionEnabled() {
        // The result comes from the shared prefsHelper under the key "none".
        return prefsHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadContentAd() {
        super.loadContentAd();


        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Places the content ad into contentAdLayout; onCreate also does this.
        AdLoader.loadInto(this, adLayout);
    }
    //==============================================================================================
    // Activity Management:

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The context menu encodes the adapter position as the item id and the action as the group
        // id: 1 sets the wallpaper, 3 shares and 2 does nothing. These match the menu.add calls in
        // PhotoViewHolder.
        int index = item.getItemId();

        // getAdapterPosition yields NO_POSITION for a holder that is not bound, so such items go
        // to the superclass.
        if (index != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1: {
                    if (canSetWallpaper) {
                        // Stored before any prompt so the dialog's request code and the result
                        // handler both see 2.
                        pendingRequestCode = 2;
                        selectedItemId = index;

                        // The wallpaper path writes a copy into public external storage, so
                        // WRITE_EXTERNAL_STORAGE must be granted before applyWallpaper runs.
                        if (ContextCompat.checkSelfPermission(Photogallery_1585055697_dd416a06f0.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);

                                // One listener serves both buttons; only BUTTON_POSITIVE sends the
                                // request, so Cancel just closes the dialog.
                                DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Photogallery_1585055697_dd416a06f0.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    pendingRequestCode);
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, positiveButtonListener)
                                        .setNegativeButton(android.R.string.cancel, positiveButtonListener)
                                        .create().show();
                            } else {
                                // The literal 2 is the same request code that
                                // onRequestPermissionsResult checks.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // Permission is already held, so the photo is applied right away
                            // without a round trip.
                            applyWallpaper(selectedItemId);
                        }
                    }
                    break;
                }

                case 2: {
                    break;
                }

                case 3: {
                    Intent chooser = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoFilename = getAssetPath(index);

                        if (photoFilename != "") {
                            // Shares through the app's FileAssetProvider authority with the asset
                            // path appended, for example
                            // "…FileAssetProvider/Photogallery_1585055697_dd416a06f0/gallery_0/red1.jpg".
                            // The type is always image/jpeg, whatever the file's extension.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers.provider.FileAssetProvider/".concat(String.valueOf(photoFilename))));
                            chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    // chooser stays null when sharing is off or the asset entry is empty; the item
                    // still counts as handled.
                    if (chooser != null) {
                        startActivity(chooser);
                    }
                    break;
                }

                default: {
                    return super.onContextItemSelected(item);
                }
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver is registered here and released in onDestroy, so the pair spans the whole
        // life of the activity.
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        if (selectedIndex == -1) {
            selectedIndex = PhotoIndexResolver.resolveIndex(this);
        }

        setActivityTitle(R.string.Photogallery_1585055697_dd416a06f0_activity_title);
        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Sizes square cells to about a third of the shorter side, then fits a whole number of
            // columns. On a 1280x720 display: min(426, 240) = 240, spanCount = 1280/240 = 5, and 5
            // < 5.33 rounds it up to 6, giving columnWidth = 1280/6 = 213. On 1080x1920 the result
            // is 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            spanCount = display.getWidth() / columnWidth;

            // Adds a column when the width does not divide evenly, then shrinks columnWidth, so
            // cells fill the full width instead of leaving a gap.
            if (spanCount < (((double) display.getWidth()) / columnWidth)) {
                spanCount++;
            }

            columnWidth = display.getWidth() / spanCount;

            recycler.setHasFixedSize(true);

            switch (layoutMode) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }

                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }

                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recycler.setLayoutManager(layoutManager);

            // columnWidth becomes the thumbnail edge length, and the activity receives taps as the
            // PhotoSelectionListener.
            adapter = new PhotoIndexAdapter(this, columnWidth, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the list layout gets no decoration.
                float scaleFactor = 4;
                recycler.addItemDecoration(new GridSpacingDecoration(this, scaleFactor));
            }
            recycler.setAdapter(adapter);
        }


        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadInto(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults means the request was interrupted, so nothing is applied;
                // selectedItemId still holds the position saved before the prompt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(selectedItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * One cell per entry of photo_index_files. Each cell binds its thumbnail through ImageLoader
     * and passes clicks and context-menu events to the PhotoSelectionListener given at
     * construction.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private int itemSize;
        private PhotoSelectionListener listener;
        int photoArrayRes = R.array.Photogallery_1585055697_dd416a06f0_photo_index_files;
        Resources resources;
        String[] photoFiles;

        public PhotoIndexAdapter(Context context, int itemSize, PhotoSelectionListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.create(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(photoArrayRes);
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Uses the same folder prefix as getAssetPath, but names come from the index array
                // rather than photo_files.
                String assetUri = "Photogallery_1585055697_dd416a06f0" + "/" + "gallery_0" + "/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnail, assetUri);
                // The tag records which asset this recycled view has requested; when load returns
                // a drawable at once, the image is set and the tag cleared.
                viewHolder.thumbnail.setTag(assetUri);
                BitmapDrawable drawable = imageLoader.load(assetUri, task);

                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same square size and listener from the adapter.
            return new PhotoViewHolder(row, itemSize, listener);
        }

        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectionListener selectionListener;


            public PhotoViewHolder(View cell, int itemSize, PhotoSelectionListener listener) {
                super(cell);

                this.selectionListener = listener;
                cell.setOnClickListener(this);

                // The menu listener is attached only when at least one menu entry can appear.
                if (canSetWallpaper || shareEnabled) {
                    cell.setOnCreateContextMenuListener(this);
                }

                thumbnail = cell.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail to an itemSize square, so the grid keeps even cells
                    // whatever the image's aspect ratio.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (selectionListener != null) {
                    // Passes the holder's current adapter position, so the index stays right after
                    // items shift.
                    int index = getAdapterPosition();
                    selectionListener.onPhotoSelected(index);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (canSetWallpaper) {
                    // Group 1 and group 3 are the action codes that onContextItemSelected switches
                    // on, and the item id carries the position.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * An inner, non-static class, so it reads and clears the activity's wallpaperSetPending flag.
     * Wallpaper changes made while the flag is false show no toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}
