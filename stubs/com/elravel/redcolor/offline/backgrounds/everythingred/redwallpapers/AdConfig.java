/* Stand-in for the ad service's settings, which are not rebuilt here: the ad slots it names. */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdSlot {
        CONTENT
    }
}
