package com.lormedex.feizao.dynamic.viewbinder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.interfaces.OnCommentItemClickListener
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.feizao.videolive.R
import com.gj.basemodule.common.Constants
import com.lormedex.feizao.imageloader.ImageLoader
import com.orhanobut.logger.Logger
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_comment.*
import me.drakeet.multitype.ItemViewBinder
import tv.zenlemex.core.util.ToastUtils

class DynamicCommentBinder(private val mContext: Context, private val mListener: OnCommentItemClickListener) :
    ItemViewBinder<DynamicCommentBean, DynamicCommentBinder.CommentHolder>() {

    override fun onBindViewHolder(
        holder: CommentHolder,
        commentBean: DynamicCommentBean
    ) {

        // Only sex == 1 picks the male assets. Any other value uses the female ones, and the
        // avatar placeholder follows the same rule.
        val manGenderDrawable = mContext.resources.getDrawable(
            if (commentBean.sex == 1)
                R.drawable.icon_boy_social
            else
                R.drawable.icon_girl_social
        )
        val manGenderBgDrawable = mContext.resources.getDrawable(
            if (commentBean.sex == 1)
                R.drawable.bg_user_male
            else
                R.drawable.bg_user_female
        )
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        manGenderDrawable.setBounds(0, 0, manGenderDrawable.minimumWidth, manGenderDrawable.minimumHeight)
        holder.tvGender.setCompoundDrawables(manGenderDrawable, null, null, null)
        holder.tvGender.setBackgroundDrawable(manGenderBgDrawable)
        holder.tvGender.text = commentBean.age.toString()
        ImageLoader.getInstance().loadImage(
            mContext,
            holder.ivAvatar,
            commentBean.headPicUrl,
            if (commentBean.sex == 1)
                R.drawable.btn_login_man_pre
            else
                R.drawable.btn_login_girl_pre,
            if (commentBean.sex == 1)
                R.drawable.btn_login_man_pre
            else
                R.drawable.btn_login_girl_pre
        )
        holder.tvNickname.text = commentBean.nickname
        holder.tvCommentTime.text = commentBean.addTime
        holder.tvCommentContent.text = com.gj.rong.emoji.EmojiUtils.parseEmoji(commentBean.content)
        // Holders are recycled, so listeners are set again on every bind. This keeps each closure
        // tied to the current commentBean.
        holder.rootComment.setOnClickListener {
            mListener.onCommentItemClick(commentBean.commentId, commentBean.userId, commentBean.nickname, null)
        }
        holder.llUserInfo.setOnClickListener {
            mListener.onProfileClick(commentBean.userId)
        }

        val replyList = commentBean.replies
        // The reply section shows only when a reply list exists and totalReply is above zero.
        // Otherwise the whole section is hidden.
        if (replyList != null && commentBean.totalReply > 0) {//有二级评论
            holder.llSecondComment.visibility = View.VISIBLE
            val secondCommentAdapter =
                SecondCommentAdapter(
                    mContext,
                    replyList,
                    AdapterView.OnItemClickListener { adapterView, view, i, l ->
                        val reply = replyList[i]
                        // A reply passes its parent's commentId as the last argument. A top-level
                        // comment passes null there.
                        mListener.onCommentItemClick(
                            reply.commentId,
                            reply.userId,
                            reply.nickname,
                            commentBean.commentId
                        )
                    })
            secondCommentAdapter.setOnUserClickListener { userId ->
                mListener.onProfileClick(userId)
            }
            holder.recyclerViewSecond.layoutManager = LinearLayoutManager(mContext)
            holder.recyclerViewSecond.adapter = secondCommentAdapter

            Logger.d("totalReply : ${commentBean.totalReply}, replyList.size = ${replyList.size}")
            // "All replies" shows only when the total is larger than the replies loaded. For
            // example, totalReply 5 with 2 loaded shows the label with 5.
            if (commentBean.totalReply > replyList.size) {
                holder.tvAllComment.visibility = View.VISIBLE
                holder.tvAllComment.text =
                    String.format(mContext.getString(R.string.all_dynamic_comment), commentBean.totalReply)
            } else {
                holder.tvAllComment.visibility = View.GONE
            }
        } else {//无二极评论
            holder.llSecondComment.visibility = View.GONE
        }
        holder.tvAllComment.setOnClickListener {
            mListener.onCommentClick(commentBean)
        }
        val stringBuilder = SpannableStringBuilder()
        val level = commentBean.level
        // TextUtils.isEmpty treats null as empty, so a missing level skips the level icon.
        if (!TextUtils.isEmpty(level)) {
            val levelHeight = ToastUtils.getResources().getDimension(R.dimen.icon_level_height).toInt()
            // the level must be numeric; a non-numeric value throws here
            val levelInt = level.toInt()
            val levelText = Utils.getImageToSpannableString(
                holder.tvUserLevel,
                Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level),
                levelHeight
            )
            // The leading space keeps the level icon apart from the preceding content.
            stringBuilder.append(" ").append(levelText)
        }
        holder.tvUserLevel.text = stringBuilder

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CommentHolder {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params.
        val view = inflater.inflate(R.layout.item_dynamic_comment, parent, false)
        return CommentHolder(view)
    }


    class CommentHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
