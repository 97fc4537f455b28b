/*
 * Binds one reply row on the reply page: the avatar with a placeholder chosen by sex, the
 * nickname, the time, and the content with emoji codes rendered. Taps go to
 * OnCommentItemClickListener. A tap on the avatar sends the author id to onProfileClick; a tap on
 * the row sends the ids and nickname to onCommentItemClick.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.emoji.EmojiUtils
import com.kuaikanhaozb.tv.R
import com.lormedex.feizao.dynamic.interfaces.OnCommentItemClickListener
import com.lormedex.feizao.dynamic.model.DynamicCommentBean
import com.lormedex.feizao.imageloader.ImageLoader
import me.drakeet.multitype.ItemViewBinder

/**
 * 回复页中一级评论下的一条回复：点头像看用户，点回复弹出操作（回复、举报、删除）
 */
class CommentDetailBinder(private val context: Context, private val listener: OnCommentItemClickListener) :
    ItemViewBinder<DynamicCommentBean, CommentDetailBinder.ReplyHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReplyHolder {
        return ReplyHolder(inflater.inflate(R.layout.item_comment_detail, parent, false))
    }

    override fun onBindViewHolder(holder: ReplyHolder, bean: DynamicCommentBean) {
        // Sex 1 uses the man placeholder; any other value uses the girl one.
        val placeholder = if (bean.sex == 1) R.drawable.btn_login_man_pre else R.drawable.btn_login_girl_pre
        ImageLoader.getInstance().loadImage(context, holder.avatar, bean.headPicUrl, placeholder, placeholder)
        holder.nickname.text = bean.nickname
        holder.time.text = bean.addTime
        holder.content.text = EmojiUtils.parseEmoji(bean.content)
        // Click listeners are set again on every bind because holders are recycled; otherwise a
        // reused row would report an earlier bean's ids.
        holder.avatar.setOnClickListener { listener.onProfileClick(bean.userId) }
        holder.itemView.setOnClickListener {
            listener.onCommentItemClick(bean.commentId, bean.userId, bean.nickname, bean.replyId)
        }
    }

    class ReplyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: ImageView = itemView.findViewById(R.id.ivReplyAvatar)
        val nickname: TextView = itemView.findViewById(R.id.tvReplyNickname)
        val time: TextView = itemView.findViewById(R.id.tvReplyTime)
        val content: TextView = itemView.findViewById(R.id.tvReplyContent)
    }
}
