/*
 * Adds 4dp, converted to pixels once, to all four sides of each item. Neighbouring items therefore
 * sit 8dp apart, and the outer items sit 4dp from the edge.
 */
package com.lormedex.feizao.dynamic.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import tv.zenlemex.core.util.CoreUtils

/**
 * 发布页三列图片的间距
 */
class PhotoItemDecoration : RecyclerView.ItemDecoration() {

    private val space = CoreUtils.dpToPx(4)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
    }
}
