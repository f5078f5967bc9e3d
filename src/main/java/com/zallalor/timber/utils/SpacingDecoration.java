package com.zallalor.timber.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces grid items: half the spacing on each side of an item, so neighbours end up one full
 * spacing apart; with includeEdge the outer edge of the list gets the full spacing too.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private int hSpacing;
    private int vSpacing;
    private boolean includeEdge;

    public SpacingDecoration(int hSpacing, int vSpacing, boolean includeEdge) {
        this.hSpacing = hSpacing;
        this.vSpacing = vSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With includeEdge every side of every item gets the full spacing; otherwise half, rounded
        // down: 16 gives 8 per side, 16 between neighbours, and 15 gives 7.
        int h = includeEdge ? hSpacing : hSpacing / 2;
        int v = includeEdge ? vSpacing : vSpacing / 2;
        outRect.set(h, v, h, v);
    }
}
