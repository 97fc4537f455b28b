/*
 * Binds DynamicBean items to DynamicItemView rows in a multitype RecyclerView and keeps one
 * DynamicVideoPlayManager shared by all rows. The host sets playIndex and forwards onPause,
 * onResume and onDestroy. On scrollStop it asks the adapter to rebind rows. onBindViewHolder then
 * starts, resumes or pauses the video for the row at playIndex. setStaticPlayer hands a manager to
 * DynamicSource, which lets another screen keep the same playback going.
 */
package com.lormedex.feizao.dynamic.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.utils.DensityUtils
import com.lormedex.feizao.dynamic.DynamicSource
import com.lormedex.feizao.dynamic.DynamicVideoPlayManager
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.interfaces.OnVideoActionListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.dynamic.model.DynamicVideoBean
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.kuaikanhaozb.tv.R
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_dynamic_list.view.dynamicItemView
import me.drakeet.multitype.ItemViewBinder

class UserDynamicBinder(private val context: Activity, private val listener: OnDynamicViewClickListener?) : ItemViewBinder<DynamicBean, UserDynamicBinder.DynamicHolder>() {

    private var playManager: DynamicVideoPlayManager
    /**
     * Adapter position of the row whose video should play; -1 means no row is chosen.
     */
    private var playIndex = -1
    // 1: resumed, 2: paused
    private var viewLife: Int = 0
    /**
     * Last row view bound at playIndex; scrollStop reads its position to find the row that was
     * playing before.
     */
    private var currentView: DynamicItemView? = null
    /**
     * When 2, the last row gets extra bottom padding; the default is 1.
     */
    private var dynamicType = 1

    init {
        playManager = DynamicVideoPlayManager.newInstance(context)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): DynamicHolder {
        val view = inflater.inflate(R.layout.item_dynamic_list, parent, false)
        return DynamicHolder(view, context)
    }

    override fun onBindViewHolder(holder: DynamicHolder, dynamic: DynamicBean) {
        holder.itemView.dynamicItemView.setType(dynamicType)
        holder.itemView.dynamicItemView.setData(dynamic)
        holder.itemView.dynamicItemView.setOnDynamicClickListener(listener)
        holder.itemView.dynamicItemView.setPosition(getPosition(holder))
        // Recycled holders keep old padding, so every bind sets it again. With 10 items and type
        // 2, position 9 gets 58dp and positions 0 to 8 get 0.
        if (dynamicType == 2) {
            if (getPosition(holder) == adapter.itemCount - 1) {
                holder.itemView.setPadding(0, 0, 0, DensityUtils.dp2px(58))
            } else {
                holder.itemView.setPadding(0, 0, 0, 0)
            }
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }
        // A new listener is set on each bind, so play and render-mode requests from any row go to
        // the shared manager.
        holder.itemView.dynamicItemView.setVideoActionListener(object : OnVideoActionListener {
            override fun onPlayVideo(video: String?) {
                playManager.play(video, true)
            }

            override fun onRenderModeChanged(playIndex: Int, url: String?) {
                playManager.setRenderMode(playIndex, url)
            }
        })

        val videoInfo: DynamicVideoBean? = dynamic.getVideoInfo()
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.videoUrl)) {
            // When viewLife is 2 (paused), the row is bound but only paused, so a rebind while
            // paused does not start playback.
            if (getPosition(holder) == playIndex) {
                currentView = holder.itemView.dynamicItemView
                playManager.bindView(currentView!!, currentView!!.getVideoLayout())
                if (viewLife == 2) {
                    playManager.pause()
                } else {
                    playManager.play(videoInfo.videoUrl, true)
                }
            } else if (playManager.playingPosition == getPosition(holder)) {
                playManager.pause()
            }
        }

    }

    fun setDynamicType(type: Int) {
        dynamicType = type
    }

    fun setPlayIndex(index: Int) {
        playIndex = index
    }

    /**
     * Recording 2 before pausing keeps later binds at playIndex from calling play.
     */
    fun onPause() {
        viewLife = 2
        playManager.pause()
    }

    fun onDestroy() {
        playManager.release()
    }

    fun onResume() {
        viewLife = 1
        playManager.resume()
    }

    fun getPlayIndex(): Int {
        return playIndex
    }

    /**
     * 绑定静态播放器
     * check 列表播放内容是否就是当前的页面内容
     */
    fun setStaticPlayer(dynamic: DynamicBean) {
        // If this item's video URL equals the URL now playing, the running manager is reused so
        // playback carries on. Otherwise a fresh manager is created.
        if (dynamic.hasVideo() && TextUtils.equals(dynamic.getVideoInfo().videoUrl, playManager.getPlayingUrl())) {
            DynamicSource.playManager = playManager
        } else {
            DynamicSource.playManager = DynamicVideoPlayManager.newInstance(context)
        }
    }

    /**
     * 滚动停止时，刷新当前视图和播放位置对应的视图
     */
    fun scrollStop() {
        // Cases: if the current row is still at playIndex, only that row is rebound. If playIndex
        // is -1, playback pauses with no rebind. Otherwise both the old row and the new row are
        // rebound, so the old one pauses and the new one plays.
        if (currentView != null && currentView!!.getPosition() == playIndex) {
            adapter.notifyItemChanged(playIndex)
        } else if (currentView != null && playIndex == -1) {
            playManager.pause()
        } else {
            if (currentView != null) {
                adapter.notifyItemChanged(currentView!!.getPosition())
            }
            adapter.notifyItemChanged(playIndex)
        }
    }

    class DynamicHolder(override val containerView: View, val context: Activity) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            // Rows fill the list width and wrap their content height.
            containerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }

}
