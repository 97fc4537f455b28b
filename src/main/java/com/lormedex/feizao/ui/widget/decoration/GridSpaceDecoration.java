/*
 * Gives a grid of spanCount columns equal gaps of spacing by splitting each gap between the two
 * neighbouring items. setOffsets is static and package-visible so BannerGridDecoration can reuse
 * it with a shifted position.
 */
package com.lormedex.feizao.ui.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格等间距：spanCount 列，列间与行间均为 spacing，includeEdge 时四周也留 spacing
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpaceDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        setOffsets(outRect, position, spanCount, spacing, includeEdge);
    }

    /**
     * The column comes from position % spanCount, so every item is assumed to take exactly one
     * column. With spanCount 3 and spacing 30 and includeEdge on, left and right are 30/10, 20/20
     * and 10/30 for the three columns, 40 per column, so widths stay equal. Without the edge they
     * are 0/20, 10/10 and 20/0. Top is set only for the first row with the edge, and only for
     * later rows without it.
     */
    static void setOffsets(Rect outRect, int position, int spanCount, int spacing, boolean includeEdge) {
        int column = position % spanCount;
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
