/*
 * Both checks return one constant, which is computed from the running SDK level when the class
 * loads. From Eclair on they report false, and callers take the other path. showFallbackDialog
 * builds a message-only dialog.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/**
 * How a wallpaper is set on builds older than Gingerbread, and when no app takes "set as".
 * WallpaperManager came with Eclair: before it the system's "set as" handlers are the only way,
 * and with none of them a dialog says that the wallpaper can't be set.
 */
public final class WallpaperSupport {
    /**
     * Fixed for the life of the process, since it is read once at class load.
     */
    private static final boolean NO_WALLPAPER_MANAGER = Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;

    private WallpaperSupport() {
    }

    public static boolean prefersSetAsIntent() {
        return NO_WALLPAPER_MANAGER;
    }

    public static boolean hasFallbackDialog() {
        return NO_WALLPAPER_MANAGER;
    }

    public static void showFallbackDialog(Activity activity) {
        // The null listener leaves the default behaviour, in which tapping OK only dismisses the
        // dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.failed_to_set_wallpaper)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
