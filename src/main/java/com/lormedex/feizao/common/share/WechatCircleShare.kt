/*
 * Shares the entity's web media to the WeChat Moments platform through the UMeng ShareAction
 * builder, with the availability check delegated to ShareUtils.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatCircleShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData) {
    override fun isAppInstall(): Boolean {
        return ShareUtils.isAppInstalled(activity, umShareAPI)
    }

    /**
     * The optional callback is wrapped in ShareListenerAdapter so the UMeng share listener can
     * report back to it.
     */
    override fun start(callback: ShareCallback?) {
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(ShareListenerAdapter(callback))
                .withMedia(web)
                .share()
    }
}
