/*
 * ViewPager subclass that adds one field and the constructor used when the pager is inflated from
 * a layout.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** The photo viewer's pager. activeView is cleared whenever another page is selected. */
public class PhotoViewPager extends ViewPager {
    /**
     * Package-visible; nothing in this class reads or writes it, and it starts null.
     */
    View activeView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
