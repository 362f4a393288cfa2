/*
 * A holder that can't be instantiated, whose one check asks ActivityManager on each call whether a
 * monkey is driving the device; the answer is never cached.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.ActivityManager;

/**
 * Whether the device bars this app from changing the wallpaper: it does while a monkey (an
 * automated UI exerciser) drives the device, as the platform's own wallpaper pickers do.
 */
public final class CapabilityCheck {
    private CapabilityCheck() {
    }

    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }
}
