/*
 * Binds a LiveAudience to a list row showing the avatar, the nickname and one TextView holding a
 * line of badge images. buildBadges appends each badge with a leading space in a fixed order:
 * level, type "6", fans medal, type "3", guard, then every medal URL. Badges whose data is empty
 * or absent are skipped. The bound item is kept on the ViewHolder.
 */
package com.lormedex.feizao.live.itembinder

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lormedex.feizao.R
import com.lormedex.feizao.common.Utils
import com.gj.basemodule.common.AppConfig
import com.lormedex.feizao.imageloader.ImageLoader
import com.lormedex.feizao.live.model.http.LiveAudience
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.CoreUtils

class LiveAudienceViewBinder(private val context: Context) : ItemViewBinder<LiveAudience, LiveAudienceViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            ViewHolder(inflater.inflate(R.layout.item_live_audience, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: LiveAudience) {
        ImageLoader.getInstance().loadImage(context, holder.itemView.findViewById<ImageView>(R.id.ivAvatar), item.headPic)
        holder.itemView.findViewById<TextView>(R.id.tvNickname).text = item.nickname
        // The TextView is passed in so the image spans that take a view can load into it.
        holder.itemView.findViewById<TextView>(R.id.tvBadges).text = buildBadges(item, holder.itemView.findViewById(R.id.tvBadges))
        holder.data = item
    }

    private fun buildBadges(audience: LiveAudience, view: TextView): SpannableStringBuilder {
        val sp = SpannableStringBuilder()
        // Level badges are sized from a dimension resource; the guard and medal badges use 21dp
        // instead.
        val levelSize = CoreUtils.getDimension(R.dimen.icon_level_width).toInt()
        if (!TextUtils.isEmpty(audience.level)) {
            sp.append(" ").append(Utils.getImageToSpannableString(view, Utils.getLevelImageResourceUri("userlevel_", audience.level), levelSize))
        }
        if (!TextUtils.isEmpty(audience.type)) {
            // The type is checked in two places so that a "6" badge lands before the fans medal
            // and a "3" badge after it; any other type value adds no badge.
            if ("6" == audience.type) {
                sp.append(" ").append(Utils.getImageToSpannableString(Utils.getFiledDrawable("usertype_", audience.type)))
            }

        }
        if (!TextUtils.isEmpty(audience.fansMedal)) {
            val medalSize = CoreUtils.getDimension(R.dimen.fans_medal_width).toInt()
            val medalHeight = CoreUtils.getDimension(R.dimen.fans_medal_height).toInt()
            // The medal image address is the configured base string followed by fansMedal, drawn
            // at its own width and height.
            sp.append(" ").append(Utils.getImageToSpannableString(view, AppConfig.getInstance().usermodel_base + audience.fansMedal, medalSize, medalHeight))
        }

        if (!TextUtils.isEmpty(audience.type)) {
            if ("3" == audience.type) {
                sp.append(" ").append(Utils.getImageToSpannableString(Utils.getFiledDrawable("usertype_", audience.type)))
            }
        }

        if (audience.isGuard) {
            // guardType becomes the suffix after "user_guard_level_" when picking the drawable.
            sp.append(" ").append(Utils.getImageToSpannableString(Utils.getFiledDrawable("user_guard_level_", audience.guardType.toString()), Utils.dpToPx(21f)))
        }

        val medals = audience.medals
        // A null list and an empty list both add no medal badges.
        if (medals != null) {
            val size = CoreUtils.dpToPx(21)
            for (url in medals) {
                sp.append(" ").append(Utils.getImageToSpannableString(view, Utils.getModelUri(url), size))
            }
        }
        // When nothing applies, an empty builder comes back, so a recycled row drops the previous
        // item's badges.
        return sp
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every bind; reading it before the first bind throws.
         */
        lateinit var data: LiveAudience
    }

}
