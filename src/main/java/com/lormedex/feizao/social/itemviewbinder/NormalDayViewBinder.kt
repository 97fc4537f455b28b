/*
 * Binds one ordinary day of a daily gift list into a RecyclerView row through MultiType.
 * onBindViewHolder delegates to ViewHolder.bind, which labels the day with a numeral from getDay
 * and shows either the first gift image or a placeholder, depending on status.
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

class NormalDayViewBinder : ItemViewBinder<DailyGift, NormalDayViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_normal_day, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: DailyGift) {
        holder.bind(data)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(data: DailyGift) {
            containerView.findViewById<TextView>(R.id.tvDay).text = ToastUtils.getString(R.string.day_index, getDay(data.day))
            // Status 1 is the selected state, and any other value shows the placeholder drawable.
            val isSelected = data.status == 1
            containerView.findViewById<FrameLayout>(R.id.bgSign).isSelected = isSelected
            if (isSelected) {
                // Only the first gift is shown, and with a null gifts list the loader receives
                // null.
                ImageLoader.getInstance().load(containerView.context, containerView.findViewById(R.id.ivImage), data.gifts?.get(0))
            } else {
                containerView.findViewById<ImageView>(R.id.ivImage).setImageResource(R.drawable.bg_main_bx)
            }
        }

        /**
         * Days 1 to 5 each map to their own numeral, and every other value, such as 0, 6 or 7,
         * returns the else numeral, so day 6 and out-of-range days share a label.
         */
        private fun getDay(day: Int): String {
            return when (day) {
                1 -> "一"
                2 -> "二"
                3 -> "三"
                4 -> "四"
                5 -> "五"
                else -> "六"
            }
        }
    }
}
