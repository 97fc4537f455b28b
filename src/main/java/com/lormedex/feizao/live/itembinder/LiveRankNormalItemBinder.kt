/*
 * Binds an ordinary ranking row with the item_live_rank_normal layout: nickname, avatar, level
 * badge, a fixed order label and the formatted cost. Like the top-rank binder, it saves the bean
 * in the ViewHolder at the end of binding. The holder's click listener reads that bean, set up
 * once in init, to open that user's live room unless the tap is a fast double click.
 */
package com.lormedex.feizao.live.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.ui.widget.CornerImageView
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class LiveRankNormalItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveRankNormalItemBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_live_rank_normal, parent, false)
        return ViewHolder(view, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = data.nickname
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic,
                R.drawable.bg_user_default, R.drawable.bg_user_default)
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri("userlevel_", data.level.toString()))
        //pk值的总量
        val totalPListStr = String.format(UIUtils.getString(R.string.rank_totalP_num), data.cost)
        holder.itemView.findViewById<TextView>(R.id.tvRankNum).text = Html.fromHtml(totalPListStr)
        // An empty argument array is passed, so the order label is the same text for every row and
        // does not carry the row's position.
        holder.itemView.findViewById<TextView>(R.id.tvOrder).text = UIUtils.getString(R.string.order, *arrayOf<Any>())
        // This replaces the HTML-parsed text set just above with the plain formatted string, so
        // this version is what the row finally shows.
        holder.itemView.findViewById<TextView>(R.id.tvRankNum).text = String.format(UIUtils.getString(R.string.rank_totalP_num), data.cost)
        // This is set last, and the click listener below depends on it.
        holder.user = data
    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        lateinit var user: LiveRoomRankBean

        init {
            itemView.setOnClickListener {
                if (!Utils.isFastDoubleClick()) {
                    // The uid is sent as a string, with 0 as the third launch argument.
                    LiveRoomLauncher.launch(context, user.uid.toString(), 0)
                }
            }
        }
    }
}
