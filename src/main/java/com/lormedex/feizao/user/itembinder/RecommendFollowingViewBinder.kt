/*
 * Binds recommended anchors in a multitype RecyclerView list, showing avatar, nickname, a verified
 * badge and a follow toggle. onCreateViewHolder inflates the row, and the ViewHolder attaches its
 * click listener once. onBindViewHolder fills the views and stores the bean on the holder, and the
 * listener reads that bean later. Tapping the row flips the toggle, logs an analytics event and
 * writes the new state into the bean's isSelected, so the choice outlives view recycling.
 */
package com.lormedex.feizao.user.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton

import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.model.AnchorBean
import com.umeng.analytics.MobclickAgent

import me.drakeet.multitype.ItemViewBinder

import tv.zenlemex.core.util.CoreUtils

/**
 * 推荐关注主播
 */
class RecommendFollowingViewBinder(private val context: Context) : ItemViewBinder<AnchorBean, RecommendFollowingViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<ImageView>(R.id.ivAvatar), data.headPic)
        holder.itemView.findViewById<TextView>(R.id.tvNickname).apply {
            text = data.nickname
        }
        holder.itemView.findViewById<ImageView>(R.id.ivPlusV).apply {
            visibility = if (Utils.getBooleanFlag(data.verified)) View.VISIBLE else View.GONE
        }
        holder.itemView.findViewById<ToggleButton>(R.id.tbFollow).apply {
            // The toggle is driven by the bean rather than by leftover view state, so a recycled
            // row never shows the previous item's check.
            isChecked = data.isSelected
        }
        // This must run before the row can be tapped, because the listener reads the lateinit data
        // and an unset lateinit throws.
        holder.data = data
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_recommend_following, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var data: AnchorBean

        init {
            itemView.findViewById<RelativeLayout>(R.id.rlRoot).setOnClickListener {
                // The state is read before flipping, so an unchecked toggle logs the choose-follow
                // event and a checked one logs the cancel event.
                val isChecked = itemView.findViewById<ToggleButton>(R.id.tbFollow).isChecked
                if (!isChecked) {
                    // 一键关注 选中关注
                    MobclickAgent.onEvent(CoreUtils.getContext(), "clickChooseFollowInRecommendBroadcasterPage")
                } else {
                    MobclickAgent.onEvent(CoreUtils.getContext(), "clickCancelFollowInRecommendBroadcasterPage")
                }
                itemView.findViewById<ToggleButton>(R.id.tbFollow).apply {
                    this.setChecked(!isChecked)
                }
                // Writing back to the bean lets the next bind restore this state.
                data.isSelected = !isChecked
            }
        }
    }

}
