/*
 * Stand-in for the ad service, which is not rebuilt here: no ad is requested or shown, and the ad
 * slot is left empty and collapsed.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout slot, AdConfig.AdSlot adSlot) {
        slot.removeAllViews();
        slot.setVisibility(View.GONE);
    }

    public static void loadInto(Activity activity, LinearLayout slot) {
        loadAd(activity, slot, AdConfig.AdSlot.CONTENT);
    }
}
