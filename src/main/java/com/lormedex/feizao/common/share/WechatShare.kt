/*
 * Shares the entity's web media to WeChat chat through the UMeng ShareAction builder, with the
 * availability check delegated to ShareUtils.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class WechatShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity) : BaseShareImpl(shareData) {
    override fun isAppInstall(): Boolean {
        return ShareUtils.isAppInstalled(activity, umShareAPI)
    }

    /**
     * Same chain as the Moments share except for the platform, so the two only differ in where the
     * content lands.
     */
    override fun start(callback: ShareCallback?) {
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(ShareListenerAdapter(callback))
                .withMedia(web)
                .share()
    }
}
