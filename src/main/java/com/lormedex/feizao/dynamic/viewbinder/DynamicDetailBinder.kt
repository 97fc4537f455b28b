/*
 * Binds the post at the top of the detail page into a DynamicItemView and controls its video
 * through one DynamicVideoPlayManager. Two flags, resumed and videoVisible, gate playback, which
 * runs only while both are true. resume, pause and setVideoPlaying each update one flag, then
 * resume or pause the player. The last bound view is kept until release clears it.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.DynamicVideoPlayManager
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.interfaces.OnVideoActionListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.kuaikanhaozb.tv.R
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import kotlinx.android.synthetic.main.item_dynamic_list.view.dynamicItemView
import me.drakeet.multitype.ItemViewBinder

/**
 * 动态详情页顶部的动态：带视频时自动播放，滑出屏幕时暂停
 */
class DynamicDetailBinder(private val context: Activity, private val listener: OnDynamicViewClickListener?) :
    ItemViewBinder<DynamicBean, DynamicDetailBinder.DetailHolder>() {

    private val playManager: DynamicVideoPlayManager = DynamicVideoPlayManager.newInstance(context)
    private var itemView: DynamicItemView? = null
    /** 3 他人的动态（可关注），4 自己的动态 */
    private var rightStyle = DynamicItemView.TYPE_DETAIL
    /** 页面在前台 */
    private var resumed = false
    /** 视频区域在可见范围内 */
    private var videoVisible = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DetailHolder {
        return DetailHolder(inflater.inflate(R.layout.item_dynamic_list, parent, false))
    }

    override fun onBindViewHolder(holder: DetailHolder, data: DynamicBean) {
        val view = holder.itemView.dynamicItemView
        // Call setRightStyle before binding; a later change shows only when the row is bound
        // again.
        view.setType(rightStyle)
        view.setCurrentIsDetail(true)
        view.setData(data)
        view.setOnDynamicClickListener(listener)
        view.setPosition(getPosition(holder))
        view.hideThumbupAndCountView()
        view.setVideoActionListener(object : OnVideoActionListener {
            override fun onPlayVideo(url: String?) {
                playManager.play(url, true)
            }

            override fun onRenderModeChanged(renderMode: Int, url: String?) {
                playManager.setRenderMode(renderMode, url)
            }
        })
        itemView = view
        // Only posts with video are attached to the player. updatePlay then starts or pauses
        // playback according to the two flags, so binding while the page is paused does not start
        // playback.
        if (data.hasVideo()) {
            playManager.bindView(view, view.getVideoLayout())
            updatePlay(data.videoInfo.videoUrl)
        }
    }

    fun setRightStyle(style: Int) {
        rightStyle = style
    }

    private fun updatePlay(url: String?) {
        if (resumed && videoVisible) {
            playManager.play(url, true)
        } else {
            playManager.pause()
        }
    }

    /** 视频区域滑出或滑回可见范围 */
    fun setVideoPlaying(playing: Boolean) {
        // Returns early when the state has not changed, so repeated scroll callbacks do not call
        // resume or pause again.
        if (videoVisible == playing) return
        videoVisible = playing
        if (playing && resumed) playManager.resume() else playManager.pause()
    }

    fun onScrollIdle() {
        if (videoVisible && resumed) playManager.resume()
    }

    /** 打开播放页前停止列表内播放，播放页使用自己的播放器 */
    fun stopVideo() {
        playManager.pause()
        // Replaces the shared DynamicSource.playManager with a new instance; this binder keeps its
        // own playManager.
        DynamicSource.playManager = DynamicVideoPlayManager.newInstance(context)
    }

    fun resume() {
        resumed = true
        // Resumes only if the video is on screen; otherwise playback waits for
        // setVideoPlaying(true) or onScrollIdle.
        if (videoVisible) playManager.resume()
    }

    fun pause() {
        resumed = false
        playManager.pause()
    }

    fun release() {
        playManager.release()
        itemView = null
    }

    class DetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
