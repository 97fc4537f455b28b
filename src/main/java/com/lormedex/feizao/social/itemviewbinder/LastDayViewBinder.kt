/*
 * Binds the last, seventh entry of a daily gift list into a RecyclerView row through MultiType,
 * using a layout with two gift images and a placeholder. onCreateViewHolder inflates the row, and
 * onBindViewHolder hands each DailyGift to ViewHolder.bind, which uses the status field to choose
 * which images show.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.social.model.DailyGift
import com.lormedex.feizao.imageloader.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class LastDayViewBinder : ItemViewBinder<DailyGift, LastDayViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        val view = inflater.inflate(R.layout.item_last_day, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: DailyGift) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: DailyGift) {
            // The numeral is fixed here rather than read from data.day.
            containerView.findViewById<TextView>(R.id.tvDay).text = ToastUtils.getString(R.string.day_index, "七")
            // Only status 1 counts as selected, and any other value, including 0, takes the
            // placeholder branch.
            val isSelected = data.status == 1
            containerView.findViewById<FrameLayout>(R.id.bgSign).isSelected = isSelected
            // Both branches set all three image visibilities because a recycled holder may still
            // carry the previous item's state.
            if (isSelected) {
                containerView.findViewById<ImageView>(R.id.ivImage1).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivImage2).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivImageHolder).visibility = View.GONE
                // Reads gifts at index 0 and 1, and if gifts is null, null is passed to the
                // loader.
                ImageLoader.getInstance().load(containerView.context, containerView.findViewById(R.id.ivImage1), data.gifts?.get(0))
                ImageLoader.getInstance().load(containerView.context, containerView.findViewById(R.id.ivImage2), data.gifts?.get(1))
            } else {
                containerView.findViewById<ImageView>(R.id.ivImage1).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivImage2).visibility = View.GONE
                containerView.findViewById<ImageView>(R.id.ivImageHolder).visibility = View.VISIBLE
                containerView.findViewById<ImageView>(R.id.ivImageHolder).setImageResource(R.drawable.bg_main_bx)
            }
        }
    }
}
