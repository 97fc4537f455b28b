/*
 * Binds a fixed footer row in a MultiType list; the Int item only selects this binder by type, and
 * its value is never read.
 */
package com.lormedex.feizao.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 列表底部“没有更多了”
 */
class NoMoreViewBinder : ItemViewBinder<Int, NoMoreViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_teen_mode_no_more, parent, false))
    }

    /**
     * Nothing to bind, because the layout is static.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Int) {
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
