/*
 * Binds a recommendation block. The title depends on isOfficial, and each entry of item.anchors
 * becomes its own two-column RecyclerView of AnchorBean cells, stacked inside llAnchors.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.model.HotRecommend
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * 热门列表中的推荐栏：官方推荐或活动推荐，主播两两一行，点击进入直播间
 */
class HotRecommendItemBinder(val context: Context) : ItemViewBinder<HotRecommend, HotRecommendItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_hot_recommend, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: HotRecommend) {
        // Views are looked up on every bind because the holder stores none.
        val title = holder.itemView.findViewById<TextView>(R.id.tvRecommendTitle)
        title.setText(if (item.isOfficial) R.string.official_recommend else R.string.activity_recommend)
        val rows = holder.itemView.findViewById<LinearLayout>(R.id.llAnchors)
        // Rows from an earlier bind of this recycled holder are dropped before rebuilding.
        rows.removeAllViews()
        for (pair in item.anchors) {
            val row = RecyclerView(context)
            row.layoutManager = GridLayoutManager(context, 2)
            // Each row gets its own adapter and binder instance. pair is the adapter's item list,
            // and its AnchorBean entries are drawn by AnchorViewBinder.
            row.adapter = MultiTypeAdapter(pair).apply { register(AnchorBean::class.java, AnchorViewBinder(context)) }
            rows.addView(row)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
