/*
 * Binds a teen mode video's title and cover in a MultiType list and reports taps by position
 * through the constructor's callback.
 */
package com.lormedex.feizao.teenmode.itembinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.teenmode.model.TeenModeVideo
import me.drakeet.multitype.ItemViewBinder

/**
 * 青少年模式视频：封面和标题，点击时回调所在位置
 */
class TeenModeItemBinder(private val onItemClick: (Int) -> Unit) : ItemViewBinder<TeenModeVideo, TeenModeItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_teen_mode_video, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: TeenModeVideo) {
        // Looks up the views on each bind, since the holder keeps no references to them.
        holder.itemView.findViewById<TextView>(R.id.tvTitle).text = item.title
        val cover = holder.itemView.findViewById<ImageView>(R.id.ivCover)
        ImageLoader.getInstance().load(cover.context, cover, item.cover)
        // getPosition is called at tap time, so a moved row reports its current position rather
        // than the one it had at bind.
        holder.itemView.setOnClickListener { onItemClick(getPosition(holder)) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
