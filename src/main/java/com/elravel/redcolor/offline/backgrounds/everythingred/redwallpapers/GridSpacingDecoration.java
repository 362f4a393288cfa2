/*
 * Item decoration that pads each cell by half the gap on every side, so two neighbouring cells add
 * up to the full gap.
 */
package com.elravel.redcolor.offline.backgrounds.everythingred.redwallpapers;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Puts a gap of the given size in dp around every cell of the grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to px, halves and rounds: 8 dp at density 2.0 gives 16 px, or 8 px a side;
        // the grid's outer edges get only that half gap.
        halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
