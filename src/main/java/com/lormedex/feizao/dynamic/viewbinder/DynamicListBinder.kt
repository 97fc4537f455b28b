/*
 * Binds each feed item into a DynamicItemView and runs inline video playback through one
 * DynamicVideoPlayManager owned by the binder. The host picks the row to play with setPlayIndex
 * and forwards lifecycle, visibility and scroll-stop events. Those calls update shared flags and
 * trigger rebinds. onBindViewHolder then plays, pauses or leaves the player alone, based on
 * playIndex, viewLife, visible and autoStart. currentView remembers the last row bound at
 * playIndex, so scrollStop can refresh both that row and the newly chosen one.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.DynamicVideoPlayManager
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.interfaces.OnVideoActionListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.kuaikanhaozb.tv.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_list.*
import me.drakeet.multitype.ItemViewBinder

class DynamicListBinder(
    private val context: Activity,
    private val listener: OnDynamicViewClickListener?
) :
    ItemViewBinder<DynamicBean, DynamicListBinder.DynamicHolder>() {

    class DynamicHolder(override val containerView: View, val context: Activity) :
        RecyclerView.ViewHolder(containerView), LayoutContainer

    override fun onBindViewHolder(holder: DynamicListBinder.DynamicHolder, data: DynamicBean) {
        holder.dynamicItemView.setData(data)
        holder.dynamicItemView.setOnDynamicClickListener(listener)
        // The item view keeps its own position so scrollStop can compare it with playIndex later.
        holder.dynamicItemView.setPosition(getPosition(holder))
        // A new listener is attached on every bind and routes the item's play and render-mode
        // requests to this binder's player.
        holder.dynamicItemView.setVideoActionListener(object :
            OnVideoActionListener {
            override fun onPlayVideo(url: String?) {
                playManager?.play(url, true)
            }

            override fun onRenderModeChanged(index: Int, url: String?) {
                playManager?.setRenderMode(index, url)
            }
        })
        //没有视频地址时不处理播放
        val videoInfo = data.videoInfo ?: return
        // Rows without a video URL stop here, so they neither take the player nor pause it.
        if (videoInfo.videoUrl.isNullOrEmpty()) return
        // Only the row at playIndex gets the player's view attached to its video layout.
        if (getPosition(holder) == playIndex) {
            currentView = holder.dynamicItemView
            playManager?.bindView(currentView!!, currentView!!.getVideoLayout())
            // While paused (viewLife 2) the row is stopped. If the row is visible, it plays only
            // when autoStart is set. If the row is hidden, playback is paused.
            if (viewLife == 2) {
                holder.dynamicItemView.stopPlay()
                playManager?.pause()
            } else {
                if (visible) {
                    if (autoStart) {
                        playManager?.play(videoInfo.videoUrl, true)
                    }
                } else {
                    playManager?.pause()
                }
            }
        } else if (playManager?.playingPosition == getPosition(holder)) {
            playManager?.pause()
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): DynamicListBinder.DynamicHolder {
        return DynamicHolder(
            inflater.inflate(R.layout.item_dynamic_list, parent, false),
            context
        )
    }

    /**
     * -1 means no row is selected for playback.
     */
    private var playIndex = -1
    private var currentView: DynamicItemView? = null
    //onPause后为2，onResume后为1
    private var viewLife = 0
    private var autoStart = true
    private var visible = true

    private var playManager: DynamicVideoPlayManager =
        DynamicVideoPlayManager.newInstance(context)

    fun setPlayIndex(index: Int) {
        playIndex = index
    }

    fun getPlayIndex() = playIndex

    fun onPause() {
        viewLife = 2
        playManager.pause()
    }

    fun onResume() {
        viewLife = 1
        playManager.resume()
    }

    fun setVisible(visible: Boolean, autoStart: Boolean) {
        this.visible = visible
        this.autoStart = autoStart
        // A full rebind lets onBindViewHolder apply the new flags to every row.
        adapter.notifyDataSetChanged()
    }

    fun setStaticPlayer(dynamic: DynamicBean) {
        //正在播放同一个视频时沿用当前播放器
        if (dynamic.hasVideo()) {
            // The current player is shared only when it is already playing this exact URL.
            // Otherwise DynamicSource gets a fresh instance. TextUtils.equals also counts two
            // nulls as equal.
            if (TextUtils.equals(dynamic.videoInfo.videoUrl, playManager?.playingUrl)) {
                DynamicSource.playManager = playManager
            } else {
                DynamicSource.playManager = DynamicVideoPlayManager.newInstance(context)
            }
        } else {
            DynamicSource.playManager = DynamicVideoPlayManager.newInstance(context)
        }
    }

    fun scrollStop() {
        // If the last played row is still the chosen one, only that row is rebound. If the
        // selection was cleared, playback is paused. Otherwise both the old row and the new
        // playIndex row are rebound.
        if (currentView != null && currentView?.getPosition() == playIndex) {
            adapter.notifyItemChanged(playIndex)
        } else {
            if (currentView != null && playIndex == -1) {
                playManager?.pause()
            } else {
                if (currentView != null) {
                    adapter.notifyItemChanged(currentView!!.getPosition())
                }
                adapter.notifyItemChanged(playIndex)
            }
        }
    }

}
