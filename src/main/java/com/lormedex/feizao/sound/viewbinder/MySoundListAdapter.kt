/*
 * Shows one row per voice type from MySoundItem. A row with a clip gets play, delete and re-record
 * buttons; a row whose audio is null gets an add button. Playing state works as in the card list:
 * tapping play records the row and calls the listener, startPlay marks that row with the clip's
 * full duration, updatePlayTime updates its seconds, and stopPlay clears it. removeSound and
 * updateSound change rows in place and affect every row whose typeId matches.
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
import com.lormedex.feizao.sound.model.MySoundItem

/**
 * 我的声音：每种类型一行，已录的可播放、删除、重录，未录的可添加
 */
class MySoundListAdapter(private val context: Context) : RecyclerView.Adapter<MySoundListAdapter.ViewHolder>() {

    interface OnMySoundActionListener {
        fun onPlayClick(urlsBean: AudioUrlsBean)
        fun onDelete(urlsBean: AudioUrlsBean)
        fun onReset(urlsBean: AudioUrlsBean)
        fun onAdd(typeId: Int)
    }

    private val data = ArrayList<MySoundItem>()
    private var listener: OnMySoundActionListener? = null

    /** 最后点了播放的一行 */
    private var clickedPosition = -1

    /** 播放中的一行，-1 为没有 */
    private var playingPosition = -1

    /** 播放中的一行的剩余秒数 */
    private var remainSeconds = 0

    fun setOnMySoundActionListener(listener: OnMySoundActionListener) {
        this.listener = listener
    }

    /**
     * Keeps clickedPosition and playingPosition as they are, so playing state stays on the same
     * row index across new data.
     */
    fun setData(list: List<MySoundItem>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    /** 最后点了播放的一行进入播放状态 */
    fun startPlay() {
        playingPosition = clickedPosition
        if (playingPosition in data.indices) {
            // A row whose audio is null counts as 0 seconds.
            remainSeconds = data[playingPosition].audio?.duration ?: 0
        }
        notifyDataSetChanged()
    }

    fun stopPlay() {
        playingPosition = -1
        notifyDataSetChanged()
    }

    fun updatePlayTime(seconds: Int) {
        // Ignored while no row is playing.
        if (playingPosition in data.indices) {
            remainSeconds = seconds
            notifyItemChanged(playingPosition)
        }
    }

    /** 已录的声音数 */
    fun getSoundCount(): Int = data.count { it.audio != null }

    /** 已录的声音 */
    fun getAudioList(): ArrayList<AudioUrlsBean> {
        // Builds a new list on each call, in row order, skipping rows without a clip. Adding to or
        // removing from it leaves the adapter's rows untouched.
        val list = ArrayList<AudioUrlsBean>()
        data.forEach { item -> item.audio?.let { list.add(it) } }
        return list
    }

    /** 删除该类型的声音，该行变为未录 */
    fun removeSound(typeId: Int) {
        data.forEachIndexed { index, item ->
            if (item.typeId == typeId) {
                // The row is the same MySoundItem object that was passed to setData, so the
                // caller's item loses its audio too.
                item.audio = null
                // Clears playing state only when the deleted row was the one playing; other rows
                // keep theirs.
                if (index == playingPosition) {
                    playingPosition = -1
                }
                notifyItemChanged(index)
            }
        }
    }

    /** 新录或重录的声音放入它的类型那一行 */
    fun updateSound(urlsBean: AudioUrlsBean) {
        data.forEachIndexed { index, item ->
            if (item.typeId == urlsBean.typeId) {
                // Replaces the row's clip without touching playingPosition, so a row that was
                // playing keeps showing the old countdown. A clip whose typeId matches no row is
                // dropped.
                item.audio = urlsBean
                notifyItemChanged(index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_sound, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        val audio = item.audio
        holder.tvName.text = item.name
        if (audio == null) {
            holder.tvTime.visibility = View.GONE
            holder.tvPlay.visibility = View.GONE
            holder.tvDelete.visibility = View.GONE
            holder.tvReset.visibility = View.GONE
            holder.tvAdd.visibility = View.VISIBLE
            // Rows without a clip only get the add listener. The other buttons are hidden, so
            // listeners left over from a reused holder cannot be tapped.
            holder.tvAdd.setOnClickListener { listener?.onAdd(item.typeId) }
        } else {
            val playing = position == playingPosition
            holder.tvTime.visibility = View.VISIBLE
            holder.tvPlay.visibility = View.VISIBLE
            holder.tvDelete.visibility = View.VISIBLE
            holder.tvReset.visibility = View.VISIBLE
            holder.tvAdd.visibility = View.GONE
            holder.tvTime.text = context.getString(R.string.sound_seconds, if (playing) remainSeconds else audio.duration)
            holder.tvPlay.isSelected = playing
            holder.tvPlay.setText(if (playing) R.string.sound_stop else R.string.sound_play)
            holder.tvPlay.setOnClickListener {
                // Records the row here so that startPlay knows which one to mark.
                clickedPosition = holder.adapterPosition
                listener?.onPlayClick(audio)
            }
            holder.tvDelete.setOnClickListener { listener?.onDelete(audio) }
            holder.tvReset.setOnClickListener { listener?.onReset(audio) }
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tvSoundName)
        val tvTime: TextView = itemView.findViewById(R.id.tvSoundTime)
        val tvPlay: TextView = itemView.findViewById(R.id.tvSoundPlay)
        val tvDelete: TextView = itemView.findViewById(R.id.tvSoundDelete)
        val tvReset: TextView = itemView.findViewById(R.id.tvSoundReset)
        val tvAdd: TextView = itemView.findViewById(R.id.tvSoundAdd)
    }
}
