/*
 * Shares one ShareEntity from one activity to five platforms. Each public method builds that
 * platform's share target and passes it to share. share checks that the app is installed, starts
 * the share with a wrapping callback, and on success reports the optional event tag before
 * forwarding to the caller.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.gj.basemodule.common.OperationHelper
import com.lormedex.feizao.R
import com.umeng.socialize.UMShareAPI
import tv.zenlemex.core.util.ToastUtils

/**
 * 分享到各平台：平台应用未安装时提示并返回 false，否则开始分享并返回 true
 */
class ShareHelper(private val activity: Activity, private val shareData: ShareEntity, umShareAPI: UMShareAPI?) {

    /**
     * A null argument falls back to UMShareAPI.get for this activity.
     */
    private val umShareAPI: UMShareAPI = umShareAPI ?: UMShareAPI.get(activity)

    /** 分享成功时上报的事件，为空时不上报 */
    private var eventTag: String? = null

    /**
     * The tag is read when a share succeeds, so changing it after a share starts still affects
     * that pending share.
     */
    fun setEventTag(eventTag: String?) {
        this.eventTag = eventTag
    }

    fun shareToWeChat(callback: ShareCallback?) = share(WechatShare(activity, umShareAPI, shareData), callback)

    fun shareToMoments(callback: ShareCallback?) = share(WechatCircleShare(activity, umShareAPI, shareData), callback)

    fun shareToWeibo(callback: ShareCallback?) = share(SinaShare(activity, umShareAPI, shareData), callback)

    fun shareToQQ(callback: ShareCallback?) = share(QQShare(activity, umShareAPI, shareData), callback)

    fun shareToQzone(callback: ShareCallback?) = share(QZoneShare(activity, umShareAPI, shareData), callback)

    /**
     * Returns false and starts nothing when the platform app is missing. The callback may be null,
     * in which case only the event tag is reported.
     */
    private fun share(target: IShareInterface, callback: ShareCallback?): Boolean {
        if (!target.isAppInstall()) {
            ToastUtils.showToast(R.string.share_app_not_installed)
            return false
        }
        target.start(object : ShareCallback {
            override fun onShareStart(platform: Int) {
                callback?.onShareStart(platform)
            }

            override fun onShareSuccess(platform: Int) {
                // Reported only on success, and before the caller hears of the success.
                eventTag?.let { OperationHelper.build().onEvent(it) }
                callback?.onShareSuccess(platform)
            }

            override fun onShareError(platform: Int, t: Throwable?) {
                callback?.onShareError(platform, t)
            }

            override fun onShareCancel(platform: Int) {
                callback?.onShareCancel(platform)
            }
        })
        return true
    }
}
