/*
 * Static lookup with no instances. The index screen sets this extra on a tap, so callers must
 * handle -1 for any other launch.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;

/** The photo position a screen was opened with, from its intent's "index_position", or -1. */
public final class PhotoIndexResolver {
    private PhotoIndexResolver() {
    }

    public static int resolveIndex(Activity activity) {
        return activity.getIntent().getIntExtra("index_position", -1);
    }
}
