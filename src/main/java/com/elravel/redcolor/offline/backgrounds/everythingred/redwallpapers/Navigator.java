/*
 * Static helper with no instances that starts the given intent from the given activity, unchanged.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.content.Intent;

/** Opens another screen of the app. */
public final class Navigator {
    private Navigator() {
    }

    public static void launch(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
