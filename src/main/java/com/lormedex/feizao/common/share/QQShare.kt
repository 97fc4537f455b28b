/*
 * Shares the base class's web card to QQ, wrapping the given callback in a listener adapter;
 * whether QQ is installed is decided by ShareUtils.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class QQShare(private val activity: Activity, private val umShareAPI: UMShareAPI,  shareData: ShareEntity) : BaseShareImpl(shareData) {

    /**
     * The QZone share uses this same QQ check.
     */
    override fun isAppInstall() = ShareUtils.isQQInstalled(activity, umShareAPI)

    @Suppress("DEPRECATION")
    override fun start(callback: ShareCallback?) {
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QQ)
                .setCallback(ShareListenerAdapter(callback))
                .withMedia(web)
                .share()
    }
}
