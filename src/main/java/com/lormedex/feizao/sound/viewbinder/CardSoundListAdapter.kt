/*
 * Lists a card's clips and tracks which one is playing and how many seconds it has left. A tap
 * only records the row and calls the listener. The row switches to playing when the caller later
 * calls showPlaying or resetPlayStatus, which starts the countdown at the clip's full duration.
 * updateProgress then rewrites only that row's seconds, and showStopped clears it.
 */
package com.lormedex.feizao.sound.viewbinder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.R
import com.lormedex.feizao.sound.model.AudioUrlsBean

/**
 * 声音名片里的声音列表：点击播放，播放中的一条显示剩余秒数
 */
class CardSoundListAdapter(private val context: Context) : RecyclerView.Adapter<CardSoundListAdapter.ViewHolder>() {

    interface OnSoundClickListener {
        fun onSoundClick(bean: AudioUrlsBean)
    }

    private val data = ArrayList<AudioUrlsBean>()
    private var listener: OnSoundClickListener? = null

    /** 最后点击的一条 */
    private var clickedPosition = -1

    /** 播放中的一条，-1 为没有 */
    private var playingPosition = -1

    /** 播放中的一条的剩余秒数 */
    private var remainSeconds = 0

    fun setOnSoundClickListener(listener: OnSoundClickListener) {
        this.listener = listener
    }

    fun setData(list: List<AudioUrlsBean>?) {
        data.clear()
        // A null list empties the adapter; both positions reset so that no stale row keeps its
        // playing state after new data.
        if (list != null) {
            data.addAll(list)
        }
        clickedPosition = -1
        playingPosition = -1
        notifyDataSetChanged()
    }

    /** 最后点击的一条进入播放状态 */
    fun showPlaying() {
        playingPosition = clickedPosition
        // clickedPosition is -1 before any tap, so no row is marked and remainSeconds keeps its
        // old value.
        if (playingPosition in data.indices) {
            remainSeconds = data[playingPosition].duration
        }
        notifyDataSetChanged()
    }

    /** 开始播放，剩余时间从头算 */
    fun resetPlayStatus() {
        showPlaying()
    }

    fun updateProgress(seconds: Int) {
        // Ignored while nothing is playing, for example after showStopped has set -1.
        if (playingPosition in data.indices) {
            remainSeconds = seconds
            notifyItemChanged(playingPosition)
        }
    }

    fun showStopped() {
        playingPosition = -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card_sound, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = data[position]
        val playing = position == playingPosition
        holder.tvName.text = bean.typeName
        holder.tvTime.text = context.getString(R.string.sound_seconds, if (playing) remainSeconds else bean.duration)
        holder.tvPlay.isSelected = playing
        holder.tvPlay.setText(if (playing) R.string.sound_stop else R.string.sound_play)
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time rather than at bind, so the recorded row stays
            // correct after moves; bean is captured at bind time.
            clickedPosition = holder.adapterPosition
            listener?.onSoundClick(bean)
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvSoundName)
        val tvTime: TextView = itemView.findViewById(R.id.tvSoundTime)
        val tvPlay: TextView = itemView.findViewById(R.id.tvSoundPlay)
    }
}
