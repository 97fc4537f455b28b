/*
 * Shows the end-of-live screen. On start it shows the current user's avatar, blurred, as the
 * cover, and requests the live statistics for this broadcast. When the statistics arrive they fill
 * the text views. The income value decides which of two view groups is visible. The back button
 * closes the screen, and both strategy links open the same web page after a double-tap guard.
 */
package com.lormedex.feizao.live.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.base.BaseFragmentActivity
import com.lormedex.feizao.common.observer.ResponseObserver
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.live.data.LiveRepository
import com.lormedex.feizao.live.model.CurrentLiveData
import com.gj.basemodule.common.OperationHelper
import com.lormedex.feizao.common.WebConstants
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.TimeUtils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlinx.android.synthetic.main.activity_live_finished.*
import tv.zenlemex.core.util.ToastUtils

/**
 * desc: 直播结束页面
 */
class LiveFinishedActivity : BaseFragmentActivity() {

    override fun getLayoutRes() = R.layout.activity_live_finished

    /**
     * The cover depends only on local user info, so it is drawn at once without waiting for the
     * statistics request.
     */
    override fun initData(savedInstanceState: Bundle?) {
        showCover()
        getLiveData()
    }

    /**
     * 获取数据统计
     */
    private fun getLiveData() {
        // The subscription is disposed when the activity reaches ON_DESTROY, so refreshUI is never
        // called on views of a destroyed activity.
        LiveRepository.getInstance().liveData
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<CurrentLiveData>() {
                    // Only the success case is overridden here.
                    override fun onSuccess(t: CurrentLiveData) {
                        refreshUI(t)
                    }
                })
    }

    /**
     * 看完数据，刷新UI
     */
    private fun refreshUI(data: CurrentLiveData) {
        // The raw liveTime is passed through TimeUtils.formatTime and shown after the localized
        // label and a space.
        tvLiveTime.text = ToastUtils.getString(R.string.live_time) + " " + TimeUtils.formatTime(data.liveTime)
        tvAudienceCount.text = data.maxOnlineNum
        tvNewFansCount.text = data.fansNum
        tvWatchCoverCount.text = data.viewLogoNum
        tvClickCoverCount.text = data.clickLogoNum
        tvCoverClickPercent.text = data.clickLogoRate
        tvEnterRoomCount.text = data.enterRoomNum
        tvSpeakCount.text = data.talkNum
        tvSpeakPercent.text = data.talkRate
        // Only an income of exactly 0 shows the no-stars group with its hint link. Any other value
        // shows the stars group, so an income of 120 is displayed as "120".
        if (data.income == 0L) {
            groupStars.visibility = View.GONE
            groupNoStars.visibility = View.VISIBLE
        } else {
            groupStars.visibility = View.VISIBLE
            groupNoStars.visibility = View.GONE
            tvStarsCount.text = data.income.toString()
        }
    }

    private fun showCover() {
        Glide.with(this)
                .load(UserInfoConfig.getInstance().headPic)
                .apply(RequestOptions()
                        .transforms(CenterCrop(), BlurTransformation(30, 3)))
                .into(ivAvatar)
    }

    override fun setEventsListeners() {
        tvBack.setOnClickListener {
            OperationHelper.build().onEvent("Click_BackBT_InLiveEndedPage")
            finish()
        }
        tvStrategy.setOnClickListener {
            go2StrategyUI()
        }
        tvNoStarsHint2.setOnClickListener {
            go2StrategyUI()
        }
    }

    private fun go2StrategyUI() {
        // Rapid repeated taps are ignored, so a double tap on either strategy link opens only one
        // web page.
        if (Utils.isFastDoubleClick()) return
        OperationHelper.build().onEvent("Click_LiveGuide_InLiveEndedPage")
        val fullWebMDomain = WebConstants.getFullWebMDomain(WebConstants.LIVE_STRATEGY)
        UrlActivity.actionStart(mActivity, fullWebMDomain)
    }

    companion object {
        @JvmStatic
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, LiveFinishedActivity::class.java))
        }
    }

    override fun initWidgets() {
    }
}
