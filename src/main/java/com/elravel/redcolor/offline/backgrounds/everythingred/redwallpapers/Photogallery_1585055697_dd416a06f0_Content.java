/*
 * Shows a swipeable gallery of photos packaged as app assets, one fragment per entry of a
 * string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. Asset paths are built from the array entries under a fixed gallery folder. Sharing
 * copies the asset into internal files and hands it out through a FileProvider content URI in a
 * chooser. Setting a wallpaper first needs the external-storage write permission. It then either
 * copies the asset to the public Pictures folder, registers the copy with the media store and
 * offers an ACTION_ATTACH_DATA chooser, or streams the asset straight to WallpaperManager. Caption
 * visibility lives in showCaptions, survives recreation under the "CaptionState" key, and is
 * pushed to live fragments through the adapter's weak references.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1585055697_dd416a06f0_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

   
    int selectedIndex = -1;

    /**
     * Static, so every instance shares it; in the shown code it is only used by isOptionEnabled to
     * look up the "none" preference.
     */
    private static AndromoActivity.PrefsHelper prefsHelper = new AndromoActivity.PrefsHelper();

    /**
     * Its current item decides which photo the menu actions act on.
     */
    PhotoViewPager pager;

   
    
    /**
     * Created in onCreate before it is attached to the pager; its fragmentRefs map is what the
     * caption toggle walks to reach pages other than the current one.
     */
    Photogallery_1585055697_dd416a06f0_Content.PhotoPagerAdapter pagerAdapter;

   
    /**
     * When true, onCreate jumps to the page given by the "index_position" extra of the launching
     * intent.
     */
    private boolean useIntentIndex = true;

    /**
     * Set to 2 before storage permission is asked for; onRequestPermissionsResult only acts on
     * code 2.
     */
    private int storagePermissionRequestCode;

    /**
     * Computed once when the activity object is constructed; when false the wallpaper menu entries
     * are removed and the wallpaper methods do nothing.
     */
    private boolean canSetWallpaper = !CapabilityCheck.isRestricted();
    private boolean canShare = true;

    /**
     * Decides whether the captions option is kept in the options menu and is the caption state of
     * a fresh start; as false, a new activity starts with captions hidden and no captions item.
     */
    private boolean captionsAvailable = false;

    /**
     * Final so the same instance is passed to registerReceiver in onCreate and to
     * unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Raised just before WallpaperManager.setStream and lowered on failure or by the receiver, so
     * the success toast appears only for a change this activity started itself.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Only an initial value: onCreate and onRestoreInstanceState overwrite it, and restored state
     * defaults to true when the key is missing.
     */
    private boolean showCaptions = captionsAvailable;

    /**
     * Created in onCreate and handed to every fragment that getItem builds.
     */
    private ImageLoader imageLoader = null;

    private Uri copyWallpaperToStorage(int photoIndex, boolean nameAsWallpaper) {
        String photoPath = getPhotoPath(photoIndex);
        File dest = null;

        if (photoPath != "") {
            Uri photoUri = Uri.parse(photoPath);

            if (photoUri != null) {
                String fileName = photoUri.getLastPathSegment();
                // The extension is everything from the last dot on, e.g. ".png" for red1.png.
                String extn = fileName.substring(fileName.lastIndexOf("."));
                String baseName;

                if (nameAsWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extn = fileName.substring(fileName.lastIndexOf("."));
                        baseName = "wallpaper";
                    } else {
                        baseName = "wallpaper";
                        extn = ".jpg";
                    }
                } else {
                    if (fileName != null && !"".equals(fileName)) {
                        baseName = fileName;
                    } else {
                        baseName = "image";
                        extn = ".jpg";
                    }
                }

                File baseDir;

                // On API 8 and later the public Pictures directory comes from the framework; older
                // versions build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    baseDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Red Wallpaper");
                } else {
                    baseDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Red Wallpaper");
                }

                // The mkdirs result is not checked; if the folder can't be made, opening the
                // output file throws an IOException, which the catch below handles.
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }

                String baseDirPath = baseDir.getAbsolutePath();
                String copyToPath = null;

                if (baseDirPath != null) {
                    // uniqueFileUri picks the first free name, so earlier copies are never
                    // overwritten.
                    copyToPath = uniqueFileUri(baseDirPath, baseName, extn);
                }

                Uri copyToUri = null;

                if (copyToPath != null) {
                    copyToUri = Uri.parse(copyToPath);

                    if (copyToUri != null) {
                        dest = new File(copyToUri.getPath());
                    }
                }

                if (dest != null) {
                    try {
                        // An IOException from opening or copying the asset removes the partial copy,
                        // so no media entry is made for it, and shows the failure toast.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        Photogallery_1585055697_dd416a06f0_Content.copyAssetToFile(afd, dest);
                        // Let the media scanner index the new file
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, copyToUri));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        dest.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // Returned even when the copy failed and the file was deleted;
                // findOrInsertMediaUri then finds no file and returns null unless the media store
                // already has a row for that path.
                return copyToUri;
            }
        }

        return null;
    }

    /**
     * Maps a file to a MediaStore images content URI. A row whose DATA column equals the absolute
     * path gives its _ID appended to the external images URI, e.g. id 42 gives
     * .../images/media/42. With no row, a new row holding only the path is inserted if the file
     * exists, and null is returned otherwise. The cursor is closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        // The selection compares DATA for exact equality, so it only matches when the stored path
        // is the same absolute path built above.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{BaseColumns._ID}, MediaStore.MediaColumns.DATA + "=? ", new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return uri;
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    private static String uniqueFileUri(String baseDir, String baseName, String extn) {
        String fileName = baseName + extn;
        File nextFile = new File(baseDir, fileName);

        // Append a counter until the file name is not taken
        for (int i = 1; nextFile.exists(); ++i) {
            fileName = baseName + i + extn;

            nextFile = new File(baseDir, fileName);
        }

        return "file://" + baseDir + File.separator + fileName;
    }

    /**
     * Out-of-range indexes are ignored, which lets onPageScrolled pass position + 1 on the last
     * page. instantiateItem returns the fragment the adapter already holds for that position or
     * creates one, and also records it in fragmentRefs.
     */
    private void setFragmentCaptions(int fragmentIndex, boolean captionVisibility, boolean fromOptions) {
        if (fragmentIndex >= 0 && fragmentIndex < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, fragmentIndex);
            if (fragment != null) {
                fragment.showCaption(captionVisibility, fromOptions);
            }
        }
    }

    /**
     * Streams the asset through an 8 KB buffer into dstFile, overwriting it. Errors are logged and
     * rethrown so the caller can delete the partial file and report failure. The streams are
     * closed in finally, input first.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream is = null;
        BufferedOutputStream bos = null;

        try {
            byte[] buffer = new byte[8192];

            is = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dstFile));

            int bytesRead;

            while ((bytesRead = is.read(buffer)) != -1) {
                bos.write(buffer, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }

                if (bos != null) {
                    bos.close();
                }
            } catch (IOException ioe1) {
                ioe1.printStackTrace();
                throw ioe1;
            }
        }
    }

    /**
     * The same listener is attached to both buttons, so it must check which to tell OK
     * (BUTTON_POSITIVE) from cancel.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    /**
     * Copies the asset into the app's internal files directory, named by the current time in
     * milliseconds plus the asset's extension. It then exposes the copy through the FileProvider
     * authority packageName + ".provider" and grants read access. Returns null when sharing is
     * off, the index has no asset, or any exception occurs during the copy or URI lookup.
     */
    private Intent createShareIntent(int photoIndex) {
        Intent shareIntent = null;

        if (canShare) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String assetPath = getPhotoPath(photoIndex);

            if (assetPath != "") {
                String extn = assetPath.substring(assetPath.lastIndexOf("."));

                final File photoFile = new File(getFilesDir(), System.currentTimeMillis() + extn);

                try {
                    InputStream in = getAssets().open(assetPath);
                    final byte[] buffer = new byte[1024];

                    FileOutputStream out = new FileOutputStream(photoFile);

                    while (true) {
                        final int numBytesRead = in.read(buffer, 0, buffer.length);

                        // read returns -1 at the end of the stream; the <= 0 test also stops on a
                        // zero-length read.
                        if (numBytesRead <= 0) {
                            break;
                        }
                        out.write(buffer, 0, numBytesRead);
                    }

                    out.close();
                    in.close();

                    // The authority must match a FileProvider declared for this package, or
                    // getUriForFile throws and the catch turns the result into null.
                    final Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), (getPackageName() + ".provider"), photoFile);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                } catch (Exception exc) {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }

    /**
     * Wraps the share intent in a chooser titled from share_using. It is null whenever
     * createShareIntent gives null, and callers check for that before startActivity.
     */
    private Intent createShareChooser(int photoIndex) {
        Intent shareChooser = null;

        if (canShare) {
            Intent shareIntent = createShareIntent(photoIndex);

            if (shareIntent != null) {
                shareChooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }

        return shareChooser;
    }

    /**
     * Resolves an index to an asset path using the same string array that getCount uses. An entry
     * "red1.jpg" gives "Photogallery_1585055697_dd416a06f0/gallery_0/red1.jpg". Out-of-range
     * indexes and blank entries give the empty string, which callers treat as no photo.
     */
    private String getPhotoPath(int photoIndex) {
        String photoPath = "";

        Resources res = getResources();

        String[] photoFiles = res.getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_files);

        if (photoIndex >= 0 && photoIndex < photoFiles.length) {
            if (!"".equals(photoFiles[photoIndex])) {
                photoPath = "Photogallery_1585055697_dd416a06f0/gallery_0/" + photoFiles[photoIndex];
            }
        }

        return photoPath;
    }

    /**
     * On API 9 and later, or when WallpaperSupport prefers it, the work is handed to
     * launchSetAsIntent. Otherwise the asset is streamed straight into WallpaperManager, with the
     * pending flag raised first so the wallpaper-changed broadcast is matched by
     * WallpaperSetReceiver.
     */
    private void setWallpaperFromAsset(int photoIndex) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersSetAsIntent()) {
                launchSetAsIntent(photoIndex);
            } else {
                String assetPath = getPhotoPath(photoIndex);

                if (assetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager.getInstance(this).setStream(is);
                        is.close();
                    } catch (IOException exc) {
                        wallpaperSetPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Copies the photo into public storage, gets a media store URI for the copy, and offers an
     * ACTION_ATTACH_DATA chooser so the user picks the app that applies it. canSetWallpaper is
     * true inside this block, so the copy is always named as a wallpaper.
     */
    private void launchSetAsIntent(int photoIndex) {
        if (canSetWallpaper) {
            String photoPath = getPhotoPath(photoIndex);

            if (photoPath != "") {
                Uri copyUri = copyWallpaperToStorage(photoIndex, canSetWallpaper);

                Uri contentUri = findOrInsertMediaUri(this, new File(copyUri.getPath()));

                if (contentUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(contentUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Lets whichever app is chosen open the media store URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent setAsChooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));

                    setAsChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(setAsChooser);
                    } catch (ActivityNotFoundException exc) {
                        // No app handles "set as"; fall back to setting the wallpaper directly
                        if (WallpaperSupport.hasFallbackDialog()) {
                            WallpaperSupport.showFallbackDialog(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    try {
                                        // Same direct path as in setWallpaperFromAsset, reached
                                        // only when no app answers the chooser and
                                        // WallpaperSupport has no fallback dialog.
                                        wallpaperSetPending = true;
                                        InputStream is = getResources().getAssets().open(photoPath);
                                        WallpaperManager.getInstance(this).setStream(is);
                                        is.close();
                                    } catch (IOException exc1) {
                                        wallpaperSetPending = false;

                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException exc1) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gates the wallpaper action on WRITE_EXTERNAL_STORAGE, which the copy into public Pictures
     * needs. With the permission it acts on the current page at once. Without it, it requests the
     * permission, showing an explanation dialog first when the system advises one, and
     * onRequestPermissionsResult resumes the action under code 2.
     */
    private void setCurrentAsWallpaper() {
        storagePermissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // Uses the field set to 2 above, the same code the direct request
                            // passes and the one onRequestPermissionsResult handles.
                            ActivityCompat.requestPermissions(Photogallery_1585055697_dd416a06f0_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            setWallpaperFromAsset(pager.getCurrentItem());
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page leaving and the page entering are visible, so both get the
        // current caption state.
        setFragmentCaptions(position, showCaptions, false);
        setFragmentCaptions(position + 1, showCaptions, false);
    }

    @Override
    protected final boolean supportsPhotoLayout() {
        return true;
    }

    @Override
    public final void onPageSelected(int position) {
        pager.activeView = null;

        setFragmentCaptions(position, showCaptions, false);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1585055697_dd416a06f0_activity_title);
    }

    @Override
    protected final boolean isOptionEnabled() {
        return prefsHelper.isEnabled(this, "none");
    }

    @Override
    protected final void setupContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps the two Unpinned detail themes for their Pinned counterparts and passes any other
     * theme through unchanged.
     */
    @Override
    protected final int getThemeResource() {
        int themeResourceId = super.getThemeResource();

        if (themeResourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeResourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeResourceId == R.style.DetailOverrides_UnpinnedNoImage) {
            themeResourceId = R.style.DetailOverrides_PinnedNoImage;
        }

        return themeResourceId;
    }

    @Override
    public final void loadContentAd() {
        // Runs the base loading first, then loads the content-slot ad into contentAdLayout, the
        // same layout onCreate fills.
        super.loadContentAd();

        LinearLayout layout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, layout, AdConfig.AdSlot.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id given in onCreateContextMenu: 1 sets the wallpaper and 3 shares.
     * Group 2 is accepted without doing anything, and any other group goes to the superclass. The
     * action targets the current page, not the view the menu was opened on.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = pager.getCurrentItem();

        // For any index other than -1, the handled groups return true.
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        setCurrentAsWallpaper();
                    }

                    break;

                case 2:
                    break;

                case 3:
                    if (canShare) {
                        Intent shareChooser = createShareChooser(photoIndex);

                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }

                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        } else {
            return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is settled before the adapter is created, because getItem reads
        // showCaptions when it builds each fragment.
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Photogallery_1585055697_dd416a06f0_activity_title);

        if (savedInstanceState != null) {
            // A restored instance defaults to captions shown when the key is missing.
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            showCaptions = captionsAvailable;
        }

        imageLoader = ImageLoader.create(this);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here so it stays live until the matching unregisterReceiver in onDestroy.
        this.registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        pagerAdapter = new Photogallery_1585055697_dd416a06f0_Content.PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);
        // 16 dp is converted to pixels for the display density, e.g. 32 px at a density of 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle bundle = getIntent().getExtras();
            // Shadows the selectedIndex field, which keeps its value of -1.
            int selectedIndex = -1;

            if (bundle != null) {
                selectedIndex = bundle.getInt("index_position", -1);
            }

            if (selectedIndex != -1) {
                // Passing false skips the scroll animation, so the requested photo shows at once.
                pager.setCurrentItem(selectedIndex, false);
            }
        }

        LinearLayout layout = findViewById(R.id.contentAdLayout);

        AdLoader.loadAd(this, layout, AdConfig.AdSlot.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The group ids used here (1 for wallpaper, 3 for share) are what onContextItemSelected
        // switches on; every item id is 0.
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Removes the captions and set-as-wallpaper items when they aren't supported. The share
        // action is then added in code with id R.id.share, which onOptionsItemSelected matches,
        // and is shown in the action bar with an icon.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int optionId = item.getItemId();

        switch (optionId) {
            case R.id.captions:
                // The current page gets the new state with fromOptions set to true; the other live
                // pages are updated below with it set to false.
                showCaptions = !showCaptions;

                int currentFragmentIndex = pager.getCurrentItem();

                setFragmentCaptions(currentFragmentIndex, showCaptions, true);

                // Update only the fragments that are still alive
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }
                    // A missing or cleared reference yields null and is skipped; that page picks
                    // up showCaptions when getItem builds its fragment again.
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if (i != currentFragmentIndex && fragment != null) {
                        fragment.showCaption(showCaptions, false);
                    }
                }

                return true;

            case R.id.set_as_wallpaper:
                setCurrentAsWallpaper();

                return true;

            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());

                if (shareChooser != null) {
                    startActivity(shareChooser);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2, the storage request from setCurrentAsWallpaper, is handled here. An empty
        // result array, which Android returns when the request is interrupted, leaves the
        // wallpaper unset.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperFromAsset(pager.getCurrentItem());
                }

                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, before the superclass restores the rest
            // of the state.
            showCaptions = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Stores the caption toggle under "CaptionState", which onCreate and
            // onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", showCaptions);
        }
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
     * Receives every system wallpaper-changed broadcast but shows a toast only when this activity
     * started a direct set. It then lowers the flag, so a later change made by another app shows
     * nothing.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Builds one PhotoViewerFragment per entry of the photo files array. It keeps position-keyed
     * weak references to the fragments it hands out, so the activity can reach live pages without
     * keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // The reference is cleared but the map entry stays, so later lookups find a reference
            // whose get returns null.
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

        @Override
        public final int getCount() {
            // Reads the array on each call, so the page count always equals the number of file
            // entries.
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_files);
            return photoFiles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            Fragment fragment = null;

            Resources res = getResources();

            if (res != null) {
                // The same position indexes the files, titles and captions arrays, so the three
                // arrays must have the same length. Each new fragment gets the current
                // showCaptions and the shared imageLoader.
                String[] photoFiles = res.getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Photogallery_1585055697_dd416a06f0_photo_captions);
                
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    fragment = PhotoViewerFragment.newInstance("Photogallery_1585055697_dd416a06f0/gallery_0/" + photoFiles[position], photoTitles[position], photoCaptions[position],
                            showCaptions, imageLoader);
                }
            }

            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // Whether the fragment is new or reused, any older reference for this position is
            // cleared and replaced by one to the fragment returned now.
            Object item = super.instantiateItem(container, position);

            if (item != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) item;

                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return item;
        }
    }
}
