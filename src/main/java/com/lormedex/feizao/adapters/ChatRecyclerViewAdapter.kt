/*
 * Backs a chat list of at most 200 rows. Each row is a map whose "content" entry is the shown text
 * and whose "type" entry picks the row style. Rows enter through insertData, which drops the
 * oldest row once the cap is passed, can be replaced by index with updateLastData, and are wiped
 * by clearData. Rows of type "100" show a quick-send button that runs the constructor's block and
 * get the chat background drawable.
 */
package com.lormedex.feizao.adapters

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.ui.gifdrawable.GifTextView
import com.gj.basemodule.utils.LogUtil
import kotlinx.android.extensions.LayoutContainer
import tv.zenlemex.core.util.ToastUtils

/**
 * block takes no arguments, so the callback cannot tell which row's quick-send was tapped.
 */
class ChatRecyclerViewAdapter(private val block: () -> Unit) : RecyclerView.Adapter<ChatRecyclerViewAdapter.TextHolder>() {

    /**
     * Ordered oldest first, so index 0 is the row dropped when the cap is exceeded.
     */
    private val mlData = mutableListOf<Map<String, CharSequence>>()

    class TextHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        init {
            // Link movement lets clickable spans in the content react to taps; disabling long
            // click and using a transparent highlight leaves no visible selection on a tap.
            containerView.findViewById<GifTextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
            containerView.findViewById<GifTextView>(R.id.tvContent).isLongClickable = false
            containerView.findViewById<GifTextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextHolder {
        val vh = TextHolder(LayoutInflater.from(ToastUtils.getContext()).inflate(R.layout.item_chat_general, parent, false))
        // The listener is attached once per holder, not per bind, so recycled holders keep it.
        vh.containerView.findViewById<TextView>(R.id.tvQuickSend).setOnClickListener {
            block()
        }
        return vh
    }

    override fun getItemCount() = mlData.size

    /**
     * Returns null for a position at or past the end; a negative position still throws.
     */
    fun getItem(position: Int): Map<String, CharSequence>? {
        if (mlData.size > position) {
            return mlData[position]
        }

        return null
    }

    override fun onBindViewHolder(holder: TextHolder, position: Int) {
        val item = getItem(position) as Map<String, CharSequence>
        val tvContent = holder.containerView.findViewById<GifTextView>(R.id.tvContent)
        tvContent.text = item["content"]

        val quickSend = item["type"]=="100"
        val tvQuickSend = holder.containerView.findViewById<TextView>(R.id.tvQuickSend)
        tvQuickSend.visibility = if(quickSend){View.VISIBLE}else{View.GONE}
        // Other rows get a fully transparent drawable so that a recycled view does not keep a
        // quick-send background.
        val chatBg = if(quickSend) ToastUtils.getResources().getDrawable(R.drawable.bg_live_room_chat) else ColorDrawable(0)
        val groupChatContent = holder.containerView.findViewById<LinearLayout>(R.id.groupChatContent)
        groupChatContent.background = chatBg
    }

    fun insertData(pmData: Map<String, CharSequence>) {
        // The !! throws if the map has no "content" entry, before the row is added.
        LogUtil.log("insertData","pmData:"+pmData["content"]!!)
        mlData.add(pmData)

        // Adding the 201st row removes index 0 first and then reports an insertion at index 199,
        // so the size settles back at 200.
        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }
        notifyItemInserted(mlData.size - 1)
    }

    fun updateLastData(index: Int, pmData: Map<String, CharSequence>) {
        mlData[index] = pmData

        if (mlData.size > 200) {
            mlData.removeAt(0)
            notifyItemRemoved(0)
        }

        notifyItemChanged(index)
    }

    fun clearData() {
        // A whole-set change is reported because every row is gone at once.
        mlData.clear()
        notifyDataSetChanged()
    }
}
