/*
 * Binds one NearbyUser into a row of the multitype list: avatar, nickname and distance. A tap
 * calls LiveRoomLauncher.launch with the user's uid and -1. The item's headPic is appended to the
 * base address from AppConfig before the image loads.
 */
package com.lormedex.feizao.social.itemviewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.common.AppConfig
import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.social.model.NearbyUser
import me.drakeet.multitype.ItemViewBinder

/**
 * 附近的人：头像、昵称、距离；点击打开其个人页
 */
class HomeNearbyBinder(private val activity: Activity) : ItemViewBinder<NearbyUser, HomeNearbyBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_home_nearby, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NearbyUser) {
        ImageLoader.getInstance().loadImage(activity, holder.ivHead, AppConfig.getInstance().usermodel_base + item.headPic, 0, 0)
        holder.tvNickname.text = item.nickname
        // distance is a Double, so toString yields text such as 1.5 or 3.0, which fills the
        // placeholder in nearby_distance.
        holder.tvDistance.text = activity.getString(R.string.nearby_distance, item.distance.toString())
        holder.itemView.setOnClickListener { LiveRoomLauncher.launch(activity, item.uid, -1) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, so rebinding a recycled row skips findViewById.
         */
        val ivHead: ImageView = itemView.findViewById(R.id.ivHead)
        val tvNickname: TextView = itemView.findViewById(R.id.tvNickname)
        val tvDistance: TextView = itemView.findViewById(R.id.tvDistance)
    }
}
