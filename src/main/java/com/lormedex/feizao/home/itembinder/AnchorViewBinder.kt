package com.lormedex.feizao.home.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.statistics.EventReporter
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.library.util.TextFormatter
import com.lormedex.feizao.model.AnchorBean
import tv.zenlemex.core.util.CoreUtils
import me.drakeet.multitype.ItemViewBinder

class AnchorViewBinder(val context: Context) : ItemViewBinder<AnchorBean, AnchorViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_anchor, parent, false)
        return ViewHolder(root, context)
    }

    override fun onBindViewHolder(holder: ViewHolder, data: AnchorBean) {
        ImageLoader.getInstance().load(context, holder.itemView.findViewById(R.id.ivAvatar) as ImageView, data.headPic)
        if (data.isPlaying) {
            (holder.itemView.findViewById(R.id.ivLiveStatus) as ImageView).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.llOnlineLineNumber) as LinearLayout).setVisibility(View.VISIBLE)
            (holder.itemView.findViewById(R.id.tvOnlineNum) as TextView).setText(CoreUtils.getString(R.string.live_online_num))
        } else {
            (holder.itemView.findViewById(R.id.llOnlineLineNumber) as LinearLayout).setVisibility(View.GONE)
            (holder.itemView.findViewById(R.id.ivLiveStatus) as ImageView).setVisibility(View.GONE)
        }
        (holder.itemView.findViewById(R.id.tvNickname) as TextView).setText(data.nickname)
        (holder.itemView.findViewById(R.id.tvLiveTitle) as TextView).setText(TextFormatter.format(CoreUtils.getContext(),
                data.announcement))
        if (!TextUtils.isEmpty(data.city)) {
            (holder.itemView.findViewById(R.id.tvLocation) as TextView).setText(data.city)
        } else {
            (holder.itemView.findViewById(R.id.tvLocation) as TextView).setText("")
        }
        holder.user = data
    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {

        lateinit var user: AnchorBean

        init {
            itemView.setOnClickListener(View.OnClickListener {
                if (Utils.isFastDoubleClick()) {
                    return@OnClickListener
                }
                EventReporter.getInstance().onEvent("clickBbroadcasterSImgInFollowTab")
                val bundle = HashMap<String, String>()
                bundle.put("", user.rid.toString())
                val videoPlayUrl: String? = user.videoPlayUrl
                if (videoPlayUrl != null) {
                    bundle.put("videoPlayUrl", videoPlayUrl)
                }
                LiveRoomLauncher.launch(context, bundle)
            })
        }
    }
}
