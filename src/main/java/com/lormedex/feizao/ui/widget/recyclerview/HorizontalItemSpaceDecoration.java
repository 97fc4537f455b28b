/*
 * Spaces a horizontal list by giving each item a left offset of space. A right offset is added
 * only to the last item when includeLast is set.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的条目间距：条目之间 space，首尾是否也留 space
 */
public class HorizontalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeFirst;
    private final boolean includeLast;

    public HorizontalItemSpaceDecoration(int space, boolean includeFirst, boolean includeLast) {
        this.space = space;
        this.includeFirst = includeFirst;
        this.includeLast = includeLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 items, space 10, includeFirst false and includeLast true, item 0 gets 0/0, item 1
        // gets 10/0 and item 2 gets 10/10. With no adapter, count is 0 and no item gets a right
        // offset.
        int left = position == 0 && !includeFirst ? 0 : space;
        int right = position == count - 1 && includeLast ? space : 0;
        outRect.set(left, 0, right, 0);
    }
}
