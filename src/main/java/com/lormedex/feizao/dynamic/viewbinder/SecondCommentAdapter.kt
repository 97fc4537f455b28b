/*
 * Lists the replies under a first-level comment. Each row is one line of text: the nickname, a
 * full-width colon, then the content with emoji rendered, with only the nickname tinted. A tap
 * reports the row position through the AdapterView listener. A long press passes the reply
 * author's id to the user callback.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gj.rong.emoji.EmojiUtils
import com.kuaikanhaozb.tv.R
import com.lormedex.feizao.dynamic.model.DynamicCommentBean

/**
 * 一级评论下显示的回复：“昵称：内容”，点昵称看用户，点整条回复
 */
class SecondCommentAdapter(
    private val context: Context,
    private val replies: List<DynamicCommentBean>,
    private val itemClickListener: AdapterView.OnItemClickListener?
) : RecyclerView.Adapter<SecondCommentAdapter.ReplyHolder>() {

    private var userClickListener: ((String?) -> Unit)? = null

    fun setOnUserClickListener(listener: (String?) -> Unit) {
        userClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReplyHolder {
        return ReplyHolder(LayoutInflater.from(context).inflate(R.layout.item_second_comment, parent, false))
    }

    override fun getItemCount(): Int = replies.size

    override fun onBindViewHolder(holder: ReplyHolder, position: Int) {
        val reply = replies[position]
        val name = reply.nickname ?: ""
        val text = SpannableStringBuilder(name).append("：").append(EmojiUtils.parseEmoji(reply.content))
        // The span covers exactly the nickname characters, from 0 to name.length, so the colon and
        // the content keep the default color.
        text.setSpan(ForegroundColorSpan(0xFF5B7DBE.toInt()), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.content.text = text
        holder.content.setOnClickListener {
            // Passes null for the AdapterView and 0 for the id. The position is read from
            // adapterPosition at click time, so it stays correct after items move.
            itemClickListener?.onItemClick(null, it, holder.adapterPosition, 0)
        }
        holder.content.setOnLongClickListener {
            userClickListener?.invoke(reply.userId)
            true
        }
    }

    class ReplyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView = itemView.findViewById(R.id.tvSecondComment)
    }
}
