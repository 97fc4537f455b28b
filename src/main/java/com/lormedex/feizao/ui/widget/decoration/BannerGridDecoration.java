/*
 * Spaces a grid whose first adapter item is a full-width header. The header gets no offsets, and
 * every later item is placed by GridSpaceDecoration.setOffsets as if the grid began one position
 * later.
 */
package com.lormedex.feizao.ui.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 首行为通栏（Banner/标题）的网格间距：第 0 项不留间距，其后各项按 spanCount 列等间距排列
 */
public class BannerGridDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public BannerGridDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 and NO_POSITION (-1) return with no offsets. With spanCount 2, position 1
        // becomes grid cell 0 in column 0, position 2 becomes column 1, and position 3 starts the
        // second row.
        if (position <= 0) {
            return;
        }
        GridSpaceDecoration.setOffsets(outRect, position - 1, spanCount, spacing, includeEdge);
    }
}
