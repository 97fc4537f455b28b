/*
 * Binds anchor search results, showing nickname, bio, level badge, avatar, a live indicator and a
 * verified mark. The ViewHolder gets the context when it is created and keeps the ModeratorBean
 * stored at bind time. Tapping a row opens that anchor's live room through LiveRoomLauncher. The
 * parameter map holds the rid and, when one exists, the FLV play URL.
 */
package com.lormedex.feizao.user.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.lormedex.feizao.R
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.ui.widget.CornerImageView
import com.lormedex.feizao.user.model.ModeratorBean

import java.util.HashMap

import me.drakeet.multitype.ItemViewBinder

/**
 * 主播搜索ViewBinder
 */
class SearchViewBinder(val context: Context) : ItemViewBinder<ModeratorBean, SearchViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: ModeratorBean) {
        holder.itemView.findViewById<TextView>(R.id.tvNickname).apply {
            text = data.nickname
        }
        holder.itemView.findViewById<TextView>(R.id.tvBio).apply {
            text = data.moderatorDesc
        }
        // A missing level makes the badge INVISIBLE rather than GONE, so the badge keeps its
        // layout space.
        if (data.moderatorLevel != null) {
            holder.itemView.findViewById<ImageView>(R.id.ivLevel).visibility = View.VISIBLE
            // The image URI is built from the "user_anchor_" prefix plus the level value.
            ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<ImageView>(R.id.ivLevel), Utils.getLevelImageResourceUri("user_anchor_", data.moderatorLevel))
        } else {
            holder.itemView.findViewById<ImageView>(R.id.ivLevel).visibility = View.INVISIBLE
        }
        ImageLoader.getInstance().displayImage(context, holder.itemView.findViewById<CornerImageView>(R.id.ivAvatar), data.headPic, R.drawable.bg_user_default, R.drawable.bg_user_default)
        holder.itemView.findViewById<RelativeLayout>(R.id.rlIsPlaying).apply {
            visibility = if (data.isPlaying) View.VISIBLE else View.GONE
        }
        // Unlike the recommend list, verified is used here directly as a boolean and not passed
        // through Utils.getBooleanFlag.
        holder.itemView.findViewById<ImageView>(R.id.ivPlusV).setVisibility(if (!data.verified) View.GONE else View.VISIBLE)
        // The click listener reads this lateinit user, so it must be set before any tap on the
        // row.
        holder.user = data
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_search, parent, false), context)
    }

    class ViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {

        lateinit var user: ModeratorBean

        init {
            itemView.setOnClickListener {
                // A tap that Utils.isFastDoubleClick reports as a repeat within 500 ms is ignored,
                // so one tap cannot launch the room twice.
                if (!Utils.isFastDoubleClick(500L)) {
                    val map = HashMap<String, String?>()
                    // The rid is converted to text because the launcher takes a String-keyed,
                    // String-valued map.
                    map.put("rid", user.rid.toString())
                    // The videoPlayUrl key is added only when videoPlayFlv is non-null, so a
                    // missing URL leaves the key out instead of storing null.
                    user.videoPlayFlv?.let {
                        map.put("videoPlayUrl", it)
                    }
                    LiveRoomLauncher.launch(context, map)
                }
            }
        }
    }
}
