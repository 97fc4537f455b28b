/*
 * Fills the top fan-rank row from a LiveRoomRankBean: nickname, fan medal, avatar, level icon and
 * the cost figure, which is shown in a #ff0071 font through an HTML string. Each view holder sets
 * its click listener once, when it is created. The listener reads the bean that the latest bind
 * stored on the holder, so a tap opens the live room of the user the row currently shows, skipping
 * taps that Utils.isFastDoubleClick flags.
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
import com.gj.basemodule.common.AppConfig
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.ui.widget.CornerImageView
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.UIUtils

class LiveFansNo1ItemBinder(val context: Context) : ItemViewBinder<LiveRoomRankBean, LiveFansNo1ItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): LiveFansNo1ItemBinder.ViewHolder {
        val v = inflater.inflate(R.layout.item_fans_rank_no_1, parent, false)
        return LiveFansNo1ItemBinder.ViewHolder(v, context)
    }

    protected override fun onBindViewHolder(holder: LiveFansNo1ItemBinder.ViewHolder, data: LiveRoomRankBean) {
        val v = holder.itemView
        v.findViewById<TextView>(R.id.tvNickname).text = data.nickname
        // The medal address is usermodel_base and fansMedal joined as they stand, with nothing
        // inserted between them.
        ImageLoader.getInstance().load(context, v.findViewById<ImageView>(R.id.ivFansMedal), AppConfig.getInstance().usermodel_base + data.fansMedal)
        ImageLoader.getInstance().loadImage(context, v.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        ImageLoader.getInstance().load(context, v.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri("userlevel_", data.level.toString()))
        // The cost is wrapped in a font tag before it goes into the string resource, so
        // Html.fromHtml colours only that number; for cost 1200 the placeholder receives <font
        // color = '#ff0071'>1200</font>.
        v.findViewById<TextView>(R.id.tvRankNum).text = Html.fromHtml(String.format(UIUtils.getString(R.string.rank_totalP_num), "<font color = '#ff0071'>" + data.cost + "</font>"))
        holder.user = data
    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind; a click before the first bind would throw, because the lateinit
         * property is still unset.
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
