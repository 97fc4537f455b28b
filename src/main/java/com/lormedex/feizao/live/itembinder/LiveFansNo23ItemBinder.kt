/*
 * Fills the second- and third-place fan-rank rows from a LiveRoomRankBean, loading the nickname,
 * medal, avatar and level icon the same way as the top entry. The crown and order badges are
 * picked from the holder's adapter position at bind time, so a row's rank art depends on where the
 * list places it, not on any field of the bean. The cost goes into the string resource as plain
 * text. The holder keeps the bound bean, and its click listener opens that user's live room unless
 * the tap is flagged as a fast double click.
 */
package com.lormedex.feizao.live.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.gj.basemodule.common.AppConfig
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.ui.widget.CornerImageView
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class LiveFansNo23ItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNo23ItemBinder.ViewHolder>() {


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveFansNo23ItemBinder.ViewHolder {
        val v = inflater.inflate(R.layout.item_fans_rank_no_23, parent, false)
        return LiveFansNo23ItemBinder.ViewHolder(v, context)
    }

    protected override fun onBindViewHolder(holder: LiveFansNo23ItemBinder.ViewHolder, data: LiveRoomRankBean) {
        val v = holder.itemView
        v.findViewById<TextView>(R.id.tvNickname).text = data.nickname
        ImageLoader.getInstance().load(context, v.findViewById<ImageView>(R.id.ivFansMedal), AppConfig.getInstance().usermodel_base + data.fansMedal)
        ImageLoader.getInstance().loadImage(context, v.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        ImageLoader.getInstance().load(context, v.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri("userlevel_", data.level.toString()))
        // adapter position 1 shows rank 2, anything else rank 3
        if (holder.adapterPosition == 1) {
            v.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.rank_crown_two)
            v.findViewById<ImageView>(R.id.ivOrder).setImageResource(R.drawable.ic_icon_ranking_2rd)
        } else {
            // Positions 0 and 2 and RecyclerView.NO_POSITION (-1) all reach this branch, so each
            // of them draws the third-place crown and badge.
            v.findViewById<ImageView>(R.id.ivRankCrown).setImageResource(R.drawable.rank_crown_three)
            v.findViewById<ImageView>(R.id.ivOrder).setImageResource(R.drawable.ic_icon_ranking_3rd)
        }
        // No HTML is applied here, so the cost keeps the text view's own colour.
        v.findViewById<TextView>(R.id.tvRankNum).text = String.format(UIUtils.getString(R.string.rank_totalP_num), data.cost)
        holder.user = data

    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        /**
         * The click listener reads this; it is replaced on each bind, so a recycled holder
         * launches the room of the user it now shows.
         */
        lateinit var user: LiveRoomRankBean
        init {
            itemView.setOnClickListener {
                if (!Utils.isFastDoubleClick()) {
                    LiveRoomLauncher.launch(context, user.uid.toString(), 0)
                }
            }
        }
    }
}
