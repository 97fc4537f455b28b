package com.lormedex.feizao.dynamic.viewbinder

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.interfaces.OnCommentItemClickListener
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.gj.basemodule.common.Constants
import com.lormedex.feizao.imageloader.ImageLoader
import com.gj.rong.emoji.EmojiUtils
import com.kuaikanhaozb.tv.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_first_floor_comment.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class FirstFloorCommentItemBinder(private val listener: OnCommentItemClickListener) : ItemViewBinder<FirstFloorComment, FirstFloorCommentItemBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, data: FirstFloorComment) {
        holder.bind(data)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_first_floor_comment, parent, false), listener)
    }

    class ViewHolder(override val containerView: View, private val listener: OnCommentItemClickListener) : RecyclerView.ViewHolder(containerView),
            LayoutContainer {

        private lateinit var bean: DynamicCommentBean

        /**
         * These listeners are attached once per holder and read bean only when clicked, so they
         * always act on the most recently bound comment; a click before the first bind would
         * throw, since bean is lateinit.
         */
        init {
            ivAvatar.setOnClickListener { listener.onProfileClick(bean.userId) }
            rlUserInfo.setOnClickListener { listener.onProfileClick(bean.userId) }
            firstFloorRoot.setOnClickListener { listener.onCommentItemClick(bean.commentId, bean.userId, bean.nickname, null) }
        }

        fun bind(data: FirstFloorComment) {
            bean = data.comment

            tvNickName.text = bean.nickname

            // Only sex 1 gets the male icon and background; any other value, including 0, falls to
            // the female ones.
            val res = if (bean.sex == 1) R.drawable.icon_boy_social else R.drawable.icon_girl_social
            val back = if (bean.sex == 1) R.drawable.bg_user_male else R.drawable.bg_user_female
            val backGroundDrawable = ToastUtils.getResources().getDrawable(res)
            val bgGroundDrawable = ToastUtils.getResources().getDrawable(back)
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its own minimum width and height here.
            backGroundDrawable.setBounds(0, 0, backGroundDrawable.getMinimumWidth(), backGroundDrawable.getMinimumHeight())
            tvGender.setCompoundDrawables(backGroundDrawable, null, null, null)

            tvGender.setBackgroundDrawable(bgGroundDrawable)
            tvGender.text = bean.age.toString()

            tvTime.text = bean.addTime

            ImageLoader.getInstance().loadImage(containerView.context, ivAvatar, bean.headPicUrl, com.sobot.chat.R.drawable.bg_user_default, com.sobot.chat.R.drawable.bg_user_default)

            tvContent.text = EmojiUtils.parseEmoji(bean.content)
            // A count of zero or less formats with an empty string, and the view is hidden below
            // in that case anyway.
            tvTotalCount.text = ToastUtils.getString(R.string.total_reply, if (data.count <= 0) "" else data.count.toString())

            if (data.count > 0)
                tvTotalCount.setVisibility(View.VISIBLE)
            else
                tvTotalCount.setVisibility(View.GONE)

            val level = bean.level
            val builder = SpannableStringBuilder()
            if (!TextUtils.isEmpty(level)) {
                val levelHeight = ToastUtils.getResources().getDimension(R.dimen.icon_level_height).toInt()
                // throws if the level is not numeric
                Integer.parseInt(level)
                // The level image span follows a single space in the builder.
                builder.append(" ").append(Utils.getImageToSpannableString(tvUserLevel, Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level), levelHeight))
            }
            tvUserLevel.text = builder
        }
    }
}
