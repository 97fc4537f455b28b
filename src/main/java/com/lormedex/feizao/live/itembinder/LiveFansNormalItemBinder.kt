/*
 * Shows one ranked fan as a row in a multitype list and opens that fan's live room when the row is
 * tapped. onCreateViewHolder inflates the row layout and passes the binder's context to the
 * holder. onBindViewHolder fills in the nickname, medal, avatar, level badge and contribution
 * text, then stores the row's bean in the holder. The holder's click listener is attached once,
 * when the holder is created, and reads the stored bean at tap time.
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

class LiveFansNormalItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNormalItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val itemView = inflater.inflate(R.layout.item_fans_rank, parent, false)
        return ViewHolder(itemView,context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: LiveRoomRankBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNickname).setText(data.nickname)
        // The medal URL is the configured base string with fansMedal appended as is; no separator
        // is added between them.
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<ImageView>(R.id.ivFansMedal), AppConfig.getInstance().usermodel_base + data.fansMedal)
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        // The level badge is looked up from "userlevel_" plus the level's decimal text; for
        // example, level 12 passes "userlevel_" and "12".
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri("userlevel_", data.level.toString()))
        holder.itemView.findViewById<TextView>(R.id.tvOrder).text = UIUtils.getString(R.string.order, *arrayOf<Any>())
        var rankNum = UIUtils.getString(R.string.rank_totalP_num)
        // The cost value fills the template's placeholder, formatted with the default locale.
        rankNum = String.format(rankNum, data.cost)
        holder.itemView.findViewById<TextView>(R.id.tvRankNum).text = rankNum
        // This is set last, so a recycled holder opens the user it most recently showed, not the
        // one it was created for.
        holder.user = data
    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {

        /**
         * This is lateinit, so a tap before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var user: LiveRoomRankBean

        init {
            itemView.setOnClickListener {
                // Taps flagged by Utils.isFastDoubleClick are dropped.
                if (!Utils.isFastDoubleClick()) {
                    LiveRoomLauncher.launch(context, user.uid.toString(), 0)
                }
            }
        }

    }

}
