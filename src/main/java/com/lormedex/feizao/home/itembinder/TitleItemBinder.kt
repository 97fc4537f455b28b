/*
 * Shows a String item as a section title in a MultiType list.
 */
package com.lormedex.feizao.home.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import me.drakeet.multitype.ItemViewBinder

/**
 * 列表中的分组标题
 */
class TitleItemBinder : ItemViewBinder<String, TitleItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_title, parent, false))
    }

    /**
     * The cast needs item_title's root view to be a TextView; any other root throws
     * ClassCastException on bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
