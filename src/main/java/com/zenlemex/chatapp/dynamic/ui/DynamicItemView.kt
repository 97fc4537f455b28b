package com.zenlemex.chatapp.dynamic.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lormedex.feizao.activities.CalMainActivity
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.dynamic.interfaces.OnDynamicViewClickListener
import com.lormedex.feizao.dynamic.interfaces.OnVideoActionListener
import com.lormedex.feizao.dynamic.model.DynamicBean
import com.lormedex.feizao.onevone.activity.OVOOtherActivity
import com.feizao.videolive.R
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.lormedex.feizao.imageloader.ImageLoader
import tv.zenlemex.core.image.callback.ImageLoadListener
import com.gj.basemodule.utils.ScreenUtils
import com.orhanobut.logger.Logger
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.dynamic_item_view.view.*
import tv.zenlemex.core.util.CountFormatter
import tv.zenlemex.core.util.ToastUtils

class DynamicItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * 列表
         */
        const val TYPE_LIST = 1

        /**
         * 详情
         */
        const val TYPE_DETAIL = 2

        const val TYPE_MINE = 3
        const val TYPE_MINE_DETAIL = 4

        /**
         * 播放状态
         */
        const val STATUS_PLAY = 1

        /**
         * 正常状态
         */
        const val STATUS_NORMAL = 0

    }

    private var mVideoListener: OnVideoActionListener? = null
    private var mListener: OnDynamicViewClickListener? = null
    private var mViewType = 0
    private var mData: DynamicBean? = null
    var autoStartPlay: Boolean = false
    var renderMode = 0
    private var playStatus = 0
    private var playingUrl: String? = null
    private var isInDetailPlay = false
    private var currentPosition = 0
    fun setType(type: Int) {
        mViewType = type
    }

    /**
     * 设置动态卡片及视频点击监听
     */
    fun setOnDynamicClickListener(listener: OnDynamicViewClickListener?) {
        mListener = listener
    }

    fun setVideoActionListener(l: OnVideoActionListener) {
        mVideoListener = l
    }

    /**
     * Media is rebuilt only when the new bean differs from the previous one and, for videos, its
     * URL changed. Text and counters are always refreshed first, so an equal bean only updates
     * text.
     */
    fun setData(data: DynamicBean) {
        val dataBackUp = mData
        mData = data

        refreshView()

        mData?.let { d ->
            if (dataBackUp == d) {
                //刷新数据，不更新媒体
            } else {
                if (d.videoInfo == null) {
                    //图片动态
                    refreshVideoAndImageView(d)
                } else {
                    // Same video URL: the thumbnail and player are kept, and only the review label
                    // follows the new status.
                    if (!isSameVideo(mData, dataBackUp)) {
                        //视频动态
                        refreshVideoAndImageView(d)
                    } else {
                        d.videoInfo?.apply {
                            // Status 0 shows the "checking" label; any other status hides it.
                            if (status == 0) {
                                tvVideoChecking.visibility = View.VISIBLE
                            } else {
                                tvVideoChecking.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否为同一视频
     */
    private fun isSameVideo(data: DynamicBean?, dataBackUp: DynamicBean?): Boolean {
        // Returns false when either bean or either videoInfo is null, so switching between image
        // and video posts always rebuilds the media. Two null URLs count as equal.
        if (data == null || dataBackUp == null) {
            return false
        } else if (data.videoInfo == null || dataBackUp.videoInfo == null) {
            return false
        } else {
            return TextUtils.equals(data.videoInfo!!.videoUrl, dataBackUp.videoInfo!!.videoUrl)
        }
    }

    fun setCurrentIsDetail(isDetail: Boolean) {
        isInDetailPlay = true
    }

    fun setPosition(position: Int) {
        currentPosition = position
    }

    fun getPosition(): Int {
        return currentPosition
    }

    /**
     * 绑定文字内容等
     */
    private fun refreshView() {
        mData?.let { data ->

            tvContent.text = data.content
            if (TextUtils.isEmpty(data.content)) {
                tvContent.visibility = View.GONE
                tvContentAll.visibility = View.GONE
            } else {
                when (mViewType) {
                    TYPE_MINE,
                    TYPE_MINE_DETAIL-> {
                        // Own posts show the whole text with no line limit, so the "full text"
                        // link is never needed.
                        tvContent.maxLines = Integer.MAX_VALUE
                        tvContent.visibility = View.VISIBLE
                        tvContentAll.visibility = View.GONE
                        tvContent.text = data.content
                    }
                    else -> {
                        tvContent.maxLines = 5
                        tvContent.visibility = View.VISIBLE
                        tvContent.text = data.content
                        // The 100 ms delay lets the TextView lay out first. Before layout,
                        // tvContent.layout can be null, and the catch absorbs that. An ellipsis
                        // count above zero on the last visible line means the five-line limit cut
                        // the text, so the "full text" link is shown.
                        tvContent.postDelayed( {
                            try {
                                val layout = tvContent.layout
                                val lines = layout.getEllipsisCount(tvContent.lineCount - 1)
                                if (lines > 0) {
                                    tvContentAll.visibility = View.VISIBLE
                                } else {
                                    tvContentAll.visibility = View.GONE
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        },100)
                    }
                }
            }
            //判断性别颜色
            val genderDrawable = if (data.sex == 1) {
                // Only sex == 1 picks the male assets; every other value, including unknown ones,
                // gets the female assets.
                R.drawable.icon_boy_social
            } else {
                R.drawable.icon_girl_social
            }
            val genderBackground = if (data.sex == 1) {
                R.drawable.bg_user_male
            } else {
                R.drawable.bg_user_female
            }


            // setCompoundDrawables draws with the drawable's own bounds, so bounds must be set
            // first or the icon has zero size.
            val drawable = context.resources.getDrawable(genderDrawable)
            val backgroundDrawable = context.resources.getDrawable(genderBackground)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

            tvGender.setCompoundDrawables(drawable, null, null, null)
            tvGender.setBackgroundDrawable(backgroundDrawable)
            tvGender.text = data.age.toString()

            val defaultRes = if (data.sex == 1) {
                R.drawable.btn_login_man_pre
            } else {
                R.drawable.btn_login_girl_pre
            }

            ImageLoader.getInstance().loadImage(context, ivAvatar, data.headPicUrl, defaultRes, defaultRes)
            tvNickName.text = data.nickname
            val level = data.level
            val levelSpannableString = SpannableStringBuilder()
            // Level is expected to be a numeric string, because toInt() throws on anything else.
            // When it is empty, tvUserLevel is cleared.
            if(!TextUtils.isEmpty(level)) {
                val heightValue = resources.getDimension(R.dimen.icon_level_height).toInt()
                val levelNum = level.toInt()
                levelSpannableString.append(" ")
                        .append(Utils.getImageToSpannableString(tvUserLevel,
                                Utils.getLevelImageResourceUri(Constants.USER_LEVEL_PIX, level), heightValue))
            }
            tvUserLevel.text = levelSpannableString

            if(data.isLike) {
                ivIsLike.setImageResource(R.drawable.btn_moments_like_pre)
            }else {
                ivIsLike.setImageResource(R.drawable.btn_moments_like_nor)
            }

            //地理位置
            llLocation.visibility = if (data.city.isNullOrEmpty() && data.distance.isNullOrEmpty()) View.GONE else View.VISIBLE
            tvLocation.text = data.city
            // Zero or negative counts use INVISIBLE rather than GONE, so the row keeps its
            // spacing.
            if(data.likeNum <= 0) {
                tvLikeCount.visibility = View.INVISIBLE
            }else {
                tvLikeCount.visibility = View.VISIBLE
                tvLikeCount.text = CountFormatter.format(data.likeNum)
            }

            if(data.replyNum <= 0) {
                tvCommentCount.visibility = View.INVISIBLE
            }else {
                tvCommentCount.visibility = View.VISIBLE
                tvCommentCount.text = CountFormatter.format(data.replyNum)
            }

            // With no view count, only the time is shown; otherwise both go into one formatted
            // string.
            if (TextUtils.isEmpty(data.viewNum)) {
                tvTime.text = data.addTime
            } else {
                tvTime.text = ToastUtils.getString(R.string.dynamic_viewer_count, data.addTime, data.viewNum)
            }
            // Only TYPE_MINE can show the follow button, and only while the author is not yet
            // followed. Every other type hides both delete and follow.
            when (mViewType) {
                TYPE_LIST -> {
                    ivDeleteDynamic.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                }
                TYPE_DETAIL -> {
                    ivDeleteDynamic.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                }
                TYPE_MINE -> {
                    ivDeleteDynamic.visibility = View.GONE
                    ivFollow.visibility = View.VISIBLE
                    if(data.isAttention){
                        ivFollow.visibility = View.GONE
                    }else{
                        ivFollow.visibility = View.VISIBLE
                    }
                }
                TYPE_MINE_DETAIL -> {
                    ivDeleteDynamic.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                    ivFollow.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 定位点赞动画的位置
     */
    private fun updateThumbupViewLocation() {
        val arr = IntArray(2)
        ivIsLike.getLocationOnScreen(arr)
        // The animation's left margin comes from the like icon's screen x, moved 23 dp to the
        // left.
        val leftMargin = arr[0] - ToastUtils.dp2px(23)
        val layoutParams = ivThumbUpAnim.layoutParams as MarginLayoutParams
        layoutParams.leftMargin = leftMargin
        ivThumbUpAnim.layoutParams = layoutParams
    }

    /**
     *
     * 绑定动态配图或者视频
     */
    private fun refreshVideoAndImageView(dynamicBean: DynamicBean) {

        dynamicBean.apply {
            // An empty video URL is treated like having no video, and the post is shown as an
            // image grid. playingUrl is cleared because nothing plays here.
            if (videoInfo == null || TextUtils.isEmpty(videoInfo!!.videoUrl)) {
                //纯图片
                if (pics.isNullOrEmpty()) {
                    nineGridLayout.visibility = GONE
                } else {
                    nineGridLayout.visibility = VISIBLE
                }
                // Images are passed to the grid even when the list is empty or null, so the grid
                // drops any earlier pictures.
                nineGridLayout.setImagesData(pics)
                tvVideoChecking.visibility = View.GONE
                rlVideo.visibility = GONE
                playingUrl = null
            } else {
                nineGridLayout.visibility = GONE
                rlVideo.visibility = VISIBLE
                videoInfo?.apply {
                    if (status == 0) {
                        tvVideoChecking.visibility = View.VISIBLE
                    } else {
                        tvVideoChecking.visibility = View.GONE
                    }
                }

                ImageLoader.getInstance().loadDrawable(context, videoInfo!!.thumbUrl, object : ImageLoadListener {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        val lp = ivThumb.layoutParams
                        // A failed thumbnail falls back to the portrait box: 40% of the screen
                        // width, with the height 1.78 times that. For a 1080 px screen this is 432
                        // × 768.
                        lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                        lp.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                        ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                        ivThumb.layoutParams = lp
                        ivThumb.setImageResource(R.drawable.normal_video_thumb)
                        rlVideo.setBackgroundColor(ToastUtils.getColor(R.color.black))
                    }

                    override fun onLoadFinished(resource: Drawable?) {
                        setVideoThumb(resource)
                        rlVideo.setBackgroundColor(ToastUtils.getColor(R.color.black))
                    }

                    override fun onLoadCleared(placeholderDrawable: Drawable?) {

                    }
                })

                // Playback restarts on rebind only when auto-play is on and the view is in
                // STATUS_PLAY; otherwise the playing URL is forgotten.
                if (autoStartPlay && STATUS_PLAY == playStatus) {
                    playVideo(videoInfo!!.videoUrl)
                } else {
                    playingUrl = null
                }
            }
        }
    }

    /**
     * The analytics event depends on the hosting activity; other hosts send no event but still
     * request playback.
     */
    private fun playVideo(videoUrl: String?) {
        if (context is CalMainActivity) {
            OperationHelper.build().onEvent("PlayVideo_InMomentsList")
        } else if (context is OVOOtherActivity) {
            OperationHelper.build().onEvent("PlayVideo_InProfilePageMomentsList")
        }
        mVideoListener?.onPlayVideo(videoUrl)
    }

    private fun loadVideoThumb(thumb: String?) {
        if (TextUtils.isEmpty(thumb)) {
            return
        }
        Glide.with(context).load(thumb).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                ivThumb?.setImageResource(R.drawable.normal_video_thumb)
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                setVideoThumb(resource)
                return true
            }
        }).preload()
    }

    private fun setVideoThumb(resource: Drawable?) {
        if (resource == null) {
            ivThumb.setImageResource(R.drawable.normal_video_thumb)
        } else {
            // A taller-than-wide thumbnail gives renderMode 0 and the fixed portrait box.
            // Otherwise, including square images, it gives renderMode 1, and the height follows
            // the aspect ratio. For example, a 1920 × 1080 image on a 1080 px screen becomes 432
            // wide and 1080 / 1920 × 432 = 243 high.
            if (resource.intrinsicHeight > resource.intrinsicWidth) {
                renderMode = 0
                if (mData?.videoInfo != null) {
                    // The listener gets the mode with the current video URL, or an empty string
                    // when the bean has no video.
                    mVideoListener?.onRenderModeChanged(renderMode, mData?.videoInfo?.videoUrl)
                } else {
                    mVideoListener?.onRenderModeChanged(renderMode, "")
                }
                val lp = ivThumb.layoutParams
                lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                lp.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = lp
            } else {
                renderMode = 1
                if (mData?.videoInfo != null) {
                    mVideoListener?.onRenderModeChanged(renderMode, mData?.videoInfo?.videoUrl)
                } else {
                    mVideoListener?.onRenderModeChanged(renderMode, "")
                }
                val lp = ivThumb.layoutParams
                lp.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
                lp.height = (resource.intrinsicHeight.toFloat() / resource.intrinsicWidth * lp.width).toInt()
                ivThumb.scaleType = ImageView.ScaleType.CENTER_CROP
                ivThumb.layoutParams = lp
            }
            ivThumb.setImageDrawable(resource)
        }
    }

    fun getVideoLayout(): FrameLayout? {
        return videoViewLayout
    }

    /**
     * This only shows the thumbnail and play button again. Removing the player view is done
     * separately by destroyView.
     */
    fun stopPlay() {
        ivThumb.visibility = View.VISIBLE
        ivButton.visibility = View.VISIBLE
    }

    fun destroyView() {
        val l = videoViewLayout
        l?.removeAllViews()
    }

    /**
     * Hides the thumbnail and play button so the player in videoViewLayout is visible. It does not
     * start playback itself.
     */
    fun startPlay() {
        ivThumb.visibility = View.GONE
        ivButton.visibility = View.GONE
    }

    /**
     * 隐藏点赞和评论按钮
     */
    fun hideThumbupAndCountView() {
        llComment.visibility = View.GONE
        llLike.visibility = View.GONE
        ivThumbUpAnim.visibility = View.GONE
    }


    init {

        val a = context.obtainStyledAttributes(attrs, R.styleable.DynamicItemView)
        // The XML viewType attribute sets the initial type, defaulting to TYPE_LIST. setType can
        // replace it later.
        mViewType = a.getInt(R.styleable.DynamicItemView_viewType, TYPE_LIST)
        a.recycle()
        // Inflation must come before the listener setup below, because each listener refers to
        // views from this layout.
        LayoutInflater.from(context).inflate(R.layout.dynamic_item_view, this)

        ivAvatar.setOnClickListener {
            mData?.also {
                mListener?.onUserClick(it.userId)
            }
        }

        ivAvatar.setOnClickListener {
            mData?.also {
                mListener?.onUserClick(it.userId)
            }
        }

        tvNickName.setOnClickListener {
            mData?.also {
                mListener?.onUserClick(it.userId)
            }
        }

        tvTime.setOnClickListener {
            mData?.also {
                mListener?.onDynamicClick(it)
            }
        }

        tvContent.setOnClickListener {
            mData?.also {
                mListener?.onDynamicClick(it)
            }
        }

        setOnClickListener {
            mData?.also {
                mListener?.onDynamicClick(it)
            }
        }

        tvContentAll.setOnClickListener {
            mData?.also {
                mListener?.onDynamicClick(it)
            }
        }

        // When the post is already liked, no new animation starts. The listener is still notified
        // below in both cases.
        llLike.setOnClickListener {
            mData?.also { d ->
                if (d.isLike) {
                    //已经点过赞了
                    if (ivThumbUpAnim.isAnimating()) {
                        ivThumbUpAnim.stopAnimation()
                    }
                } else {
                    //开始动画
                    Logger.d("开始动画")
                    updateThumbupViewLocation()
                    val parser = SVGAParser(context)
                    parser.parse("thumbup.svga", object : SVGAParser.ParseCompletion {
                        override fun onError() {

                        }

                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            ivThumbUpAnim.setVideoItem(videoItem)
                            ivThumbUpAnim.startAnimation()
                            ivIsLike.visibility = View.INVISIBLE
                        }

                    })
                    // The icon is hidden at once instead of waiting for the asset to parse. The
                    // callback registered next is where it becomes visible again.
                    ivIsLike.visibility = View.INVISIBLE
                    ivThumbUpAnim.setCallback(object : SVGACallback {
                        override fun onFinished() {
                            ivIsLike.visibility = View.VISIBLE
                        }
                        override fun onStep(frame: Int, percentage: Double) {}
                        override fun onPause() {}

                        override fun onRepeat() {}
                    })
                }
                // Any like-button click is forwarded; the listener decides whether it means like
                // or unlike.
                mListener?.onLikeClick(d)
            }
        }

        llComment.setOnClickListener {
            mData?.also { d ->
                mListener?.onCommentClick(d)
            }
        }

        rlVideo.setOnClickListener {

            mData?.also { d ->
                mListener?.onVideoClick(d, this)
            }
        }

        nineGridLayout.setOnItemClickListener { parent, view, position, id ->
            mData?.also { d ->

                if (d.pics[position].imgUrl.isNullOrEmpty() &&
                        d.pics[position].thumbUrl.isNullOrEmpty()) {
                    return@setOnItemClickListener
                }
                mListener?.onImageClick(d, d.pics[position])
            }
        }

        ivDeleteDynamic.setOnClickListener {
            mData?.also {
                mListener?.onDeleteDynamic(it)
            }
        }

        ivFollow.setOnClickListener {
            mData?.also {
                // Passes the opposite of the current attention flag, so one button both follows
                // and unfollows.
                mListener?.onFollowClick(it.userId, !it.isAttention)
            }
        }

        // The video container starts at the same portrait box as the fallback thumbnail: 0.4 ×
        // screen width wide and 1.78 times that high.
        val videoLayoutParams = rlVideo.layoutParams
        videoLayoutParams.width = (ScreenUtils.getScreenWidth(context) * 0.4).toInt()
        videoLayoutParams.height = (ScreenUtils.getScreenWidth(context) * 0.4 * 1.78).toInt()
        rlVideo.layoutParams = videoLayoutParams
    }

}
