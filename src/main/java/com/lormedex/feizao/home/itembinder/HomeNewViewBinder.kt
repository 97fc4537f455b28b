/*
 * Shows an AnchorBean as a row of the item_home_new layout and opens the anchor's live room on
 * tap, reporting the tap to two analytics channels. onBindViewHolder sets the announcement, a
 * fixed count string, a PK badge shown only when isPk is true, the shortened city and the avatar.
 * It then records the bean in ViewHolder.user. The listener, installed once in the holder's init,
 * reads that field when the row is tapped.
 */
package com.lormedex.feizao.home.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.UrlConstants
import com.lormedex.feizao.common.statistics.EventReporter
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.model.AnchorBean
import com.umeng.analytics.MobclickAgent
import tv.zenlemex.core.util.CoreUtils
import me.drakeet.multitype.ItemViewBinder

class HomeNewViewBinder(val context: Context) : ItemViewBinder<AnchorBean, HomeNewViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_home_new, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        (holder.itemView.findViewById(R.id.tvTitle) as TextView).setText(data.announcement)
        (holder.itemView.findViewById(R.id.tvNumber) as TextView).setText(CoreUtils.getString(R.string.person_count))
        (holder.itemView.findViewById(R.id.ivIsPK) as ImageView).setVisibility(if (data.isPk) View.VISIBLE else View.GONE)

        // Drop the trailing suffix from the city name
        var city = data.city
        if (city.endsWith("")) {
            city = city.substring(0, city.length - 1)
        }
        (holder.itemView.findViewById(R.id.tvLocation) as TextView).setText(city)
        // user is lateinit, so this assignment must happen on every bind; a tap before the first
        // bind would throw UninitializedPropertyAccessException.
        holder.user = data
        // The avatar is loaded with UrlConstants.AVATAR_OPTION, unlike the plain load in
        // AnchorViewBinder.
        ImageLoader.getInstance().loadWithOption(context, holder.itemView.findViewById(R.id.ivAvatar) as ImageView, data.headPic, UrlConstants.AVATAR_OPTION)
    }

    class ViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

        lateinit var user: AnchorBean

        init {
            itemView.setOnClickListener(View.OnClickListener {
                // Taps that Utils.isFastDoubleClick flags as too quick are ignored entirely, so
                // none of the events below are reported for them.
                if (Utils.isFastDoubleClick()) {
                    return@OnClickListener
                }

                // The same event name is sent both to Umeng's MobclickAgent, using the application
                // context, and to EventReporter.
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBbroadcasterSImgInNewTab")
                EventReporter.getInstance().onEvent("clickBbroadcasterSImgInNewTab")
                val bundle = HashMap<String, String>()
                bundle.put("", user.rid.toString() + "")
                LiveRoomLauncher.launch(context, bundle)

                // The room-entry event is sent once per accepted tap, after
                // LiveRoomLauncher.launch returns.
                EventReporter.getInstance().onEvent("EnterBroadcastRoomOfNewTab")
            })
        }
    }
}
