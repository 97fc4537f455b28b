/*
 * Plays a selected local video and, when the intent type is 0 and the video runs longer than 30
 * seconds, shows a trimming strip of 3-second thumbnails under a range seek bar. Scrolling the
 * strip or dragging the range updates offsetX, leftTimeMs and rightTimeMs and calls seekToPlay.
 * seekToPlay picks a start time, starts playback and runs a ValueAnimator that slides positionIcon
 * across the selected range for the selected duration. pauseVideo records where the icon stopped
 * so the next run resumes with a proportionally shorter animation, while pauseAndResetVideo,
 * scrolls and range changes reset that pause point to the start. Completing compresses the file
 * and posts OnVideoReadyEvent with the output path, and deleting posts it with null.
 */
package com.lormedex.feizao.dynamic.activity

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.orhanobut.logger.Logger
import com.lormedex.feizao.dynamic.CoverPathProvider
import com.lormedex.feizao.dynamic.event.OnVideoReadyEvent
import com.lormedex.feizao.dynamic.model.VideoFrameModel
import com.lormedex.feizao.dynamic.ui.RangeSeekBar
import com.lormedex.feizao.dynamic.viewbinder.VideoFrameBinder
import com.feizao.videolive.R
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.ui.dialog.ConfirmDialog
import com.tencent.ugc.TXVideoEditer
import com.tencent.ugc.TXVideoInfoReader
import com.vincent.videocompressor.VideoCompress
import tv.zenlemex.core.util.ToastUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_selected_video.*

import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

/**
 * Registered with ARouter under this path; callers pass the video file as the "path" extra and
 * optionally an int "type".
 */
@Route(path = "/chat/SelectedVideoActivity")
class SelectedVideoActivity : BaseMFragmentActivity() {

    /**
     * Upper bound in milliseconds for the seek bar range; videos longer than this enter trim mode.
     */
    private val maxTime = 30 * 1000L

    private val minTime = 5 * 1000L

    /**
     * Default selection of 15000 ms, used for the initial seek bar thumb, rightTimeMs and the
     * first icon animation.
     */
    private val defaultMax = maxTime / 2

    /**
     * Length in ms of the current icon animation; seekToPlay shortens it after a pause and
     * pauseAndResetVideo restores it to rightTimeMs - leftTimeMs.
     */
    private var during = defaultMax
    //一帧代表多长时间
    private val perFrameTime = 3 * 1000
    private var multiTypeAdapter: MultiTypeAdapter? = null

    private var mTotalFrameSize: Int = 0

    /**
     * Inset in px on each side of the strip. frameWidth is (360dp - 2 * 41dp) * 3000 / 30000, a
     * tenth of the remaining width, so at one px per dp it is 278 * 3000 / 30000, which truncates
     * to 27.
     */
    private val marginHorizontal = ToastUtils.dpToPx(41)

    //每帧宽度=可用宽度*每帧时长/最大时长
    private val frameWidth: Int by lazy { (((ToastUtils.dpToPx(360) - marginHorizontal * 2) * perFrameTime) / maxTime).toInt() }

    //选中视频的路径
    private val path by lazy { intent.getStringExtra("path") }

    /**
     * Absolute horizontal scroll of the thumbnail strip, summed from onScrolled deltas.
     */
    private var offsetX: Int = 0
    /**
     * Offset seen at the previous scroll callback, used to skip callbacks that did not move the
     * strip.
     */
    private var lastOffsetX: Int = 0
    /**
     * Full pixel width of all thumbnails (mTotalFrameSize * frameWidth); it stays 0 until
     * initVideoFrame runs.
     */
    private var totalOffset: Int = 0
    /**
     * Seek bar selection in ms, added to the scroll-derived position rather than measured from the
     * video start.
     */
    private var leftTimeMs = 0L
    private var rightTimeMs = defaultMax
    /**
     * Intent extra: 0 enables trimming and hides the delete button, and any other value hides the
     * bottom bar.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }

    override fun getLayoutRes() = R.layout.activity_selected_video

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initWidgets() {
        // Without the file nothing can be played or read, so the screen closes at once.
        if (!File(path).exists()) {
            Toast.makeText(this, "视频不存在", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        videoView.setVideoPath(path)

        if (type == 0) {
            // Trimming is offered only for videos longer than maxTime; shorter ones simply play.
            if (videoInfo.duration > maxTime) {
                //如果视频长度比可选长度长,也就是需要裁剪,默认选中15秒
                playAnimation(defaultMax)
                rlTop.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
                rlBottom.setBackgroundColor(ToastUtils.getColor(R.color.black))
                //画面区域变小
                val lp = videoView.layoutParams as RelativeLayout.LayoutParams
                lp.apply {
                    topMargin = ToastUtils.dpToPx(44)
                    rightMargin = ToastUtils.dpToPx(25)
                    bottomMargin = ToastUtils.dpToPx(122)
                    leftMargin = ToastUtils.dpToPx(25)
                }
                rlTop.layoutParams = lp
                flPreview.visibility = View.VISIBLE
                rvPre.let {
                    it.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
                }
                rvPre.addOnScrollListener(onScrollListener)
                multiTypeAdapter = MultiTypeAdapter()
                multiTypeAdapter?.register(VideoFrameModel::class.java, VideoFrameBinder(frameWidth))
                rvPre.adapter = multiTypeAdapter
                // Pads only the first item on the left and the last item on the right by
                // marginHorizontal, matching the stub views, so the strip ends can line up with
                // them; because of the else-if, a one-item list gets only the left pad.
                rvPre.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        if (parent.getChildLayoutPosition(view) == 0) {
                            outRect.left = marginHorizontal
                        } else if (parent.getChildLayoutPosition(view) == parent.adapter!!.itemCount - 1) {
                            outRect.right = marginHorizontal
                        }
                    }
                })
                tvCutTips.visibility = View.VISIBLE
                tvCutTips.postDelayed({
                    tvCutTips.visibility = View.GONE
                }, 5000)

                //占位view长度
                vLeftStub.layoutParams = vLeftStub.layoutParams.also {
                    it.width = marginHorizontal
                }
                vRightStub.layoutParams = vRightStub.layoutParams.also {
                    it.width = marginHorizontal
                }

                //读取视频帧数据
                initVideoFrame()
            }
            // The delete button is hidden for type 0 whether or not trimming is shown.
            ivDel.visibility = View.GONE
        } else {
            rlBottom.visibility = View.GONE
        }
    }

    /**
     * Read lazily from the file on first use; its duration is compared with the millisecond limits
     * above.
     */
    private val videoInfo by lazy {
        TXVideoInfoReader.getInstance().getVideoFileInfo(path)
    }
    private val txVideoEditor by lazy {
        TXVideoEditer(mActivity)
    }

    /**
     * Thumbnails in arrival order; the whole list is rebound to the adapter after each one.
     */
    private val videoFrameList: ArrayList<VideoFrameModel> by lazy { ArrayList<VideoFrameModel>() }

    private fun initVideoFrame() {

        // Adds one timestamp per perFrameTime while time remains. A 31000 ms video gives 0, 3000,
        // ..., 30000, which is eleven entries, because the final partial 1000 ms still counts.
        val frameList = ArrayList<Long>().apply {
            var i = 0L
            var time = videoInfo.duration
            while (time > 0) {
                add(i)
                time -= perFrameTime
                i += perFrameTime
            }
        }
        mTotalFrameSize = frameList.size
        // Scrollable content width used by seekToPlay; eleven frames at 27 px give 297.
        totalOffset = mTotalFrameSize * frameWidth

        Log.e("mmmm", "视频长度:${videoInfo.duration}, 帧数组大小${frameList.size}")

        txVideoEditor.setVideoPath(path)

        txVideoEditor.getThumbnail(frameList, 200, 200, false, object : TXVideoEditer.TXThumbnailListener {
            override fun onThumbnail(index: Int, timeMs: Long, bitmap: Bitmap?) {
                Log.e("mmmm", "视频帧:$index, bitmap:$bitmap")
                val frameModel = VideoFrameModel(timeMs, index, bitmap)
                // The list and adapter are changed inside videoView.post, so they are touched only
                // on the view's thread.
                videoView.post {
                    videoFrameList.add(frameModel)
                    multiTypeAdapter?.setItems(videoFrameList)
                    multiTypeAdapter?.notifyDataSetChanged()
                }
            }
        })


        // The bar spans 0..maxTime, with its selection preset to 0..defaultMax to match the
        // initial leftTimeMs and rightTimeMs.
        val seekBar = RangeSeekBar(this, 0L, maxTime).also {
            it.setSelectedMinValue(0L)
            it.setSelectedMaxValue(defaultMax)
            it.setMin_cut_time(minTime)
            it.setNotifyWhileDragging(true)
            it.setOnRangeSeekBarChangeListener(mOnRangeSeekBarChangeListener)
        }
        seekBarLayout.addView(seekBar)
    }


    override fun setEventsListeners() {
        ivBack.setOnClickListener {
            finish()
        }

        ivStart.setOnClickListener {
            ivStart.visibility = View.GONE
            // In trim mode, playback restarts through seekToPlay so the start time and the icon
            // follow the current selection; otherwise the whole video plays.
            if (type == 0 && videoInfo.duration > maxTime) {
                seekToPlay()
            } else {
                videoView.startPlay()
            }
        }

        videoView.setOnClickListener {
            animator?.cancel()
            pauseVideo()
        }
        tvComplete.setOnClickListener {
            if (ToastUtils.isFastClick()) {
                return@setOnClickListener
            }

            // Together with the fast-click check, this keeps a second compression from starting
            // while one runs.
            if (isCompressing) {
                return@setOnClickListener
            }
            startCompress()
        }
        ivDel.setOnClickListener {
            ConfirmDialog.Builder(mActivity)
                .setMessage(R.string.video_delete_comfirm)
                .setMessageGravity(Gravity.CENTER)
                .setNegativeText(R.string.keep)
                .setPositiveText(R.string.delete)
                .setPositiveListener {
                    OperationHelper.build().onEvent("Click_DeleteBT_InPreviewVideoPage")
                    EventBus.getDefault().post(OnVideoReadyEvent(null))
                    setResult(RESULT_OK)
                    finish()
                }
                .build()
                .show()
        }
        // Cancels the editor and the compression task before closing, but shows the cancel toast
        // only when a compression was running.
        tvCancel.setOnClickListener {
            if (isCompressing) {
                txVideoEditor.cancel()
                compressVideoTask?.cancel(true)
                ToastUtils.showToast(R.string.video_compress_cancel)
            }
            finish()
        }
        // An empty listener makes the progress overlay clickable, so taps on it do not reach the
        // controls underneath.
        flProgress.setOnClickListener { }
    }

    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            offsetX += dx

            // Any scroll discards a recorded pause point, so the next animation starts from the
            // left end of the range.
            animationPauseX = animationStartX

            //回到起点或未移动时不处理
            if (offsetX != 0 && offsetX != lastOffsetX) {
                seekToPlay()
            }
            lastOffsetX = offsetX
        }
    }

    /**
     * 左右滑动改变控件信息
     */
    private val mOnRangeSeekBarChangeListener = object : RangeSeekBar.OnRangeSeekBarChangeListener {
        // Margins reported by the seek bar are shifted by marginHorizontal into positionIcon's
        // coordinates, and all three actions seek the same way.
        override fun onRangeChanged(leftTime: Long, rightTime: Long, action: Int, leftMargin: Int, rightRef: Int) {
            leftTimeMs = leftTime
            rightTimeMs = rightTime
            animationStartX = marginHorizontal + leftMargin
            animationEndX = marginHorizontal + rightRef
            animationPauseX = animationStartX

            when (action) {
                0 -> {
                    seekToPlay()
                }
                1 -> {
                    seekToPlay()
                }
                2 -> {
                    seekToPlay()
                }
            }
        }
    }

    /**
     * 开始压缩视频
     */
    private var isCompressing = false
    private var compressVideoTask: VideoCompress.VideoCompressTask? = null
    private fun startCompress() {
        // The output is always a file named video.mp4 in the cover directory.
        val outputPath = CoverPathProvider.getDirectory() + File.separator + "video.mp4"
        tvCancel.visibility = View.VISIBLE
        isCompressing = true
        flProgress.visibility = View.VISIBLE
        compressVideoTask = VideoCompress.compressVideoMedium(path, outputPath, object : VideoCompress.CompressListener {
            override fun onSuccess() {
                EventBus.getDefault().post(OnVideoReadyEvent(outputPath))
                setResult(RESULT_OK)
                finish()
            }

            override fun onStart() {
            }

            // Clearing isCompressing and hiding the overlay lets Complete be tapped again.
            override fun onFail() {
                isCompressing = false
                flProgress.visibility = View.GONE
                Toast.makeText(this@SelectedVideoActivity, "视频压缩失败", Toast.LENGTH_SHORT).show()
            }

            override fun onProgress(percent: Float) {
                progress.setProgress(percent.toInt())
            }
        })
    }

    override fun onBackPressed() {
        if (isCompressing) {
            txVideoEditor.cancel()
            compressVideoTask?.cancel(true)
            ToastUtils.showToast(R.string.video_compress_cancel)
        }
        super.onBackPressed()
    }

    /**
     * Since txVideoEditor is lazy, this access creates an editor if none was made yet.
     */
    override fun onDestroy() {
        compressVideoTask?.cancel(true)
        txVideoEditor.cancel()
        txVideoEditor.release()
        animator?.cancel()
        super.onDestroy()
    }

    private var startTime = 0L

    private var animator: ValueAnimator? = null

    /**
     * Icon x positions in px: the left and right ends of the selection, and where a pause left the
     * icon.
     */
    private var animationStartX = marginHorizontal
    private var animationPauseX = animationStartX
    /**
     * The initial right end drops the width of the 5 frames between defaultMax and maxTime, for
     * example 360 - 41 - 5 * 27 = 184 px at one px per dp.
     */
    private var animationEndX = ToastUtils.dpToPx(360) - marginHorizontal - (frameWidth * ((maxTime / perFrameTime) - (defaultMax / perFrameTime)).toInt())

    /**
     * 根据滚动位置和seekbar的位置，跳转到指定位置播放
     */
    private fun seekToPlay() {
        // Fraction of the strip scrolled past the left edge; anything outside 0..1 skips the seek.
        // 54 px of 297 gives about 0.18, so for a 31000 ms video with leftTimeMs 2000 the start is
        // about 7636 ms.
        val ratio = offsetX * 1f / totalOffset.toFloat()
        if (ratio < 0 || ratio > 1) {
            return
        }
        if (!videoView.isPlaying()) {
            videoView.startPlay()
            ivStart.visibility = View.GONE
        }
        //裁剪模式
        startTime = (ratio * videoInfo.duration + leftTimeMs).toLong()

        //计算播放时长
        during = rightTimeMs - leftTimeMs

        //左右滑动改变during,不需要考虑暂停的情况,回退过程我们取暂停情况to终点距离/原来的走完的距离,保证运行相同的速度
        val playTime = if (animationPauseX <= animationStartX) {
            during
        } else {
            //可选区域宽度
            val range = animationEndX - animationStartX
            //剩余宽度
            val rangeReal = animationEndX - animationPauseX
            //计算播放时间
            during * (1000 * rangeReal / range) / 1000
        }

        // After a pause, the time is scaled by the unplayed share of the track in thousandths.
        // With a 200 px range and 50 px left the share is 250, so 15000 ms becomes 3750 ms.
        during = playTime
        Logger.d("从" + startTime + " mills开始，播放时间:${during} mills")
        // A paused run continues with startPlay instead of playFrom, so startTime is not applied.
        if (animationPauseX > animationStartX) {
            videoView.startPlay()
        } else {
            videoView.playFrom(startTime)
        }

        playAnimation(playTime)
    }

    /**
     * 执行播放进度动画
     */
    private fun playAnimation(during: Long) {
        // Resumes from the recorded pause point if it lies right of the start; otherwise it starts
        // from the range start.
        val start = if (animationPauseX <= animationStartX) {
            animationStartX
        } else {
            animationPauseX
        }
        // Stops 2dp short of the right edge, and the end test below uses this same value.
        val end = animationEndX - ToastUtils.dpToPx(2)
        //执行属性动画,距离右边减去2dp
        animator?.cancel()
        // Any running animator is cancelled first, so only one drives the icon.
        animator = ValueAnimator.ofInt(start, end).setDuration(during)
        animator?.let {
            it.interpolator = LinearInterpolator()
            it.addUpdateListener {
                val lp = positionIcon.layoutParams as FrameLayout.LayoutParams
                lp.leftMargin = it.animatedValue as Int
                positionIcon.layoutParams = lp
                // At the end, seekToPlay runs once more and then pauseAndResetVideo pauses,
                // cancels this animator and moves the icon back.
                if (lp.leftMargin >= end) {
                    seekToPlay()
                    pauseAndResetVideo()
                }
            }
        }
        animator?.start()
    }

    /**
     * 暂停并且重置播放
     */
    private fun pauseAndResetVideo() {
        // While still playing, this re-seeks first; the animator it starts is cancelled just
        // below.
        if (videoView.isPlaying()) {
            seekToPlay()
        }
        videoView.pause()
        animator?.cancel()
        //重置播放位置
        val lp = positionIcon.layoutParams as FrameLayout.LayoutParams
        lp.leftMargin = animationStartX
        positionIcon.layoutParams = lp
        // Clearing the pause point makes the next seekToPlay play the full selection from
        // startTime.
        animationPauseX = animationStartX
        ivStart.visibility = View.VISIBLE

        //还原播放时间为可选区间时长
        during = rightTimeMs - leftTimeMs
    }

    /**
     * 执行暂停
     */
    private fun pauseVideo() {
        videoView.pause()
        animator?.cancel()
        //记录暂停位置
        val lp = positionIcon.layoutParams as FrameLayout.LayoutParams
        // The icon's current left margin becomes the pause point that seekToPlay and playAnimation
        // resume from.
        animationPauseX = lp.leftMargin
        ivStart.visibility = View.VISIBLE
    }

    /**
     * Leaving the screen pauses playback and keeps the icon position for resuming.
     */
    override fun onStop() {
        super.onStop()
        pauseVideo()
    }
}
