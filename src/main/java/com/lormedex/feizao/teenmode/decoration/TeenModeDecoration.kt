/*
 * Insets cells of a two-column grid: the top and outer edges get space and the inner edge half of
 * it, while the last item and two-span items get no inset.
 */
package com.lormedex.feizao.teenmode.decoration

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class TeenModeDecoration(
    private val layoutManager: GridLayoutManager,
    private val space: Int
) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val spanSize: Int = layoutManager.spanSizeLookup.getSpanSize(itemPosition)
        val itemCount: Int = parent.adapter?.itemCount ?: 0
        val spanIndex: Int =
            layoutManager.spanSizeLookup.getSpanIndex(itemPosition, layoutManager.spanCount)
        if (itemPosition == itemCount - 1 || spanSize == 2) {
            outRect.set(0, 0, 0, 0)
        } else {
            when (spanIndex) {
                // With space 15, 15/2f is 7.5 and toInt truncates it to 7, so the two columns sit
                // 7 + 7 = 14 apart, against 15 at each outer edge.
                0 -> outRect.set(space, space, (space / 2f).toInt(), 0)
                1 -> outRect.set((space / 2f).toInt(), space, space, 0)
            }
        }
    }
}
