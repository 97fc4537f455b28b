/*
 * Plays one video chosen from a list passed in through an Intent, and keeps the screen awake while
 * it does. actionStart packs the list with a clamped index. initMembers builds the player with a
 * disk cache, initWidgets binds it to videoView, and initData starts the chosen item with
 * auto-play. The player listener rewinds at the end so the video loops, and it shows or hides the
 * loading overlay. resumePending, exitingTeenMode and the visibility of ivStatePause decide
 * whether leaving the screen pauses playback and whether returning resumes it.
 */
package com.lormedex.feizao.teenmode.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.teenmode.model.TeenModeEvent
import com.lormedex.feizao.teenmode.model.TeenModeVideo
import com.gj.basemodule.utils.LogUtil
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer

import kotlinx.android.synthetic.main.activity_teen_mode_video_play.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.zenlemex.core.util.UIUtils

/**
 * 青少年模式视频播放界面
 */
class TeenModeVideoPlayActivity : BaseFragmentActivity() {

    /**
     * 离开界面时暂停了播放，回到界面时需要恢复
     */
    private var resumePending = false

    /**
     * 点击了退出青少年模式，标识正常返回
     */
    private var exitingTeenMode = false

    /**
     * Created in initMembers, so that must run before initWidgets, setEventsListeners and
     * initData, which all use it.
     */
    private lateinit var videoPlayer: TXVodPlayer
    private lateinit var config: TXVodPlayConfig

    private lateinit var data: ArrayList<TeenModeVideo>
    private var currentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Paired with unregister in onDestroy; onEvent is delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun initMembers() {
        config = TXVodPlayConfig()
        config.setCacheFolderPath("${UIUtils.getContext().filesDir.absolutePath}/teemModeCache")
        // Cached files go to a folder under the app's files directory, and at most 10 items are
        // kept.
        config.setMaxCacheItems(10)
        videoPlayer = TXVodPlayer(this@TeenModeVideoPlayActivity)
        videoPlayer.config = config
    }

    override fun initWidgets() {
        videoPlayer.setPlayerView(videoView)
        videoPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
        // Looping is off in the player; the progress handler restarts the video itself.
        videoPlayer.isLoop = false
    }

    /**
     * 关闭界面事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TeenModeEvent) {
        // Any other type is ignored; stopPlay(true) here is followed by another stopPlay in
        // finish.
        if (event.type == 1001) {
            videoPlayer.stopPlay(true) // true代表清除最后一帧画面
            finish()
        }
    }

    override fun getLayoutRes(): Int {
        return com.kuaikanhaozb.tv.R.layout.activity_teen_mode_video_play
    }

    override fun setEventsListeners() {
        tvClose.setOnClickListener { finish() }

        tvExitTeenMode.setOnClickListener {
            // Set so that onPause neither pauses nor marks a pending resume while the close screen
            // is open; onStart clears it.
            exitingTeenMode = true
            CloseTeenModeActivity.actionStart(this@TeenModeVideoPlayActivity)
        }
        videoView.setOnClickListener {
            if (videoPlayer != null) {
                if (videoPlayer.isPlaying) {
                    videoPlayer.pause()
                    // ivStatePause being visible is how onPause knows the user paused, so a user
                    // pause is not undone on return.
                    ivStatePause.visibility = View.VISIBLE
                } else {
                    videoPlayer.resume()
                    ivStatePause.visibility = View.GONE
                }
            }
        }
        videoPlayer.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
                when (event) {
                    TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                        val playProcess = param?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
                        val playDur = param?.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                        // 播放到结尾时从头重新播放
                        if (playProcess == playDur){
                            videoPlayer.seek(0)
                            videoPlayer.resume()
                        }
                        LogUtil.log("TeenModeVideoPlayActivity", "play progress ${playProcess}\nduration:${playDur}")
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END ->
                        LogUtil.log("TeenModeVideoPlayActivity", "play end")

                    // Either event hides the overlay; PLAY_EVT_PLAY_LOADING shows it again when
                    // buffering starts.
                    TXLiveConstants.PLAY_EVT_VOD_LOADING_END, TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        //播放开始，去掉加载
                        rlLoading.visibility = View.GONE
                    }
                    TXLiveConstants.PLAY_ERR_NET_DISCONNECT -> UIUtils.showToast(com.lormedex.feizao.R.string.video_play_error_net_inviable)
                    TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                        rlLoading.visibility = View.VISIBLE
                    }
                }
            }

            override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {

            }
        })

    }

    override fun initData(savedInstanceState: Bundle?) {
        data = intent.getParcelableArrayListExtra<TeenModeVideo>("data")
        currentIndex = intent.getIntExtra("index", 0)
        // If the index is not below the list size, nothing is started.
        if (data.size > currentIndex) {
            videoPlayer.setAutoPlay(true)
            val path = data[currentIndex].url
            com.orhanobut.logger.Logger.d("青少年模式播放的 url:$path")
            videoPlayer.startPlay(path)
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.onPause()
        // For example, if the user paused first, resumePending stays false and onStart leaves the
        // video paused.
        if (exitingTeenMode.not() && ivStatePause.visibility != View.VISIBLE) {
            resumePending = true
            videoPlayer.pause()
        }
    }

    override fun onStart() {
        super.onStart()
        if (resumePending) {
            videoPlayer.resume()
            resumePending = false
        }
        // Reset here so that a later onPause pauses normally.
        exitingTeenMode = false
    }

    override fun onResume() {
        super.onResume()
        videoView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (videoPlayer.isPlaying) {
            videoPlayer.stopPlay(true)
        }
        EventBus.getDefault().unregister(this)
    }

    override fun finish() {
        super.finish()

        // Stops playback as soon as the screen closes through tvClose or the 1001 event, before
        // onDestroy runs.
        videoPlayer.stopPlay(true)
    }

    companion object {
        /**
         * 开始进入青少年模式视频播放
         * @param videoList 包含播放地址的数据
         * @param currentIndex 点击播放的元素位置索引
         */
        fun actionStart(context: Context, videoList: ArrayList<TeenModeVideo>, currentIndex: Int) {
            if (videoList.isEmpty()) {
                return
            }
            val intent = Intent(context, TeenModeVideoPlayActivity::class.java)
            intent.putParcelableArrayListExtra("data", videoList)
            // An index outside 0 until size falls back to 0; for example, size 3 with index 5 or
            // -1 starts item 0.
            intent.putExtra("index", if (currentIndex >= videoList.size || currentIndex < 0) 0 else currentIndex)
            context.startActivity(intent)
        }
    }

}
