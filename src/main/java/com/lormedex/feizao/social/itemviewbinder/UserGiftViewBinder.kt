/*
 * Binds a received gift into a RecyclerView row through MultiType. The image loads from item.img,
 * the name is shown as given, and the count is formatted into a string resource with an upper cap.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.live.model.ReceiveGift
import com.lormedex.feizao.imageloader.ImageLoader
import kotlinx.android.extensions.LayoutContainer
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class UserGiftViewBinder : ItemViewBinder<ReceiveGift, UserGiftViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_user_gift, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ReceiveGift) {
        holder.bind(item)
    }

    class ViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bind(item: ReceiveGift) {
            // The same default drawable is given for both extra loader arguments.
            ImageLoader.getInstance().load(containerView.context, containerView.findViewById(R.id.ivImage), item.img,
                    R.drawable.icon_me_gift_default,
                    R.drawable.icon_me_gift_default)
            containerView.findViewById<TextView>(R.id.tvName).text = item.name
            // Counts above 99999999 show the fixed max string, so 100000000 uses
            // receive_gift_count_max, while 99999999 is formatted through receive_gift_count.
            containerView.findViewById<TextView>(R.id.tvCount).text = if (item.num > 99999999) {
                ToastUtils.getString(R.string.receive_gift_count_max)
            } else {
                ToastUtils.getString(R.string.receive_gift_count, item.num)
            }
        }
    }
}
