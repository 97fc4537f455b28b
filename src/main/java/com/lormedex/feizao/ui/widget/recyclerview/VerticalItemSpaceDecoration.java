/*
 * Spaces a vertical list by putting space below items. includeTop adds space above the first item,
 * and includeBottom keeps the space below the last one.
 */
package com.lormedex.feizao.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表条目间距：space 加在条目下方，includeTop / includeBottom 决定首条上方与末条下方是否也加
 */
public class VerticalItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeTop;
    private final boolean includeBottom;

    public VerticalItemSpaceDecoration(int space, boolean includeTop, boolean includeBottom) {
        this.space = space;
        this.includeTop = includeTop;
        this.includeBottom = includeBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The count comes from the RecyclerView.State of the current layout pass rather than from
        // the adapter.
        int count = state.getItemCount();
        if (position == 0 && includeTop) {
            outRect.top = space;
        }
        // With 3 items, space 12 and both flags false, items 0 and 1 get 12 below and item 2 gets
        // none; includeBottom gives item 2 the same 12.
        if (position < count - 1 || includeBottom) {
            outRect.bottom = space;
        }
    }
}
