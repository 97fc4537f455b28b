/*
 * Shares the base class's web card to QZone, wrapping the given callback in a listener adapter.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

class QZoneShare(private val activity: Activity, private val umShareAPI: UMShareAPI,  shareData: ShareEntity) : BaseShareImpl(shareData) {

    /**
     * QZone sharing is gated on the QQ install check, not on a separate QZone check.
     */
    override fun isAppInstall(): Boolean =  ShareUtils.isQQInstalled(activity, umShareAPI)

    @Suppress("DEPRECATION")
    override fun start(callback: ShareCallback?) {
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(ShareListenerAdapter(callback))
                .withMedia(web)
                .share()

    }
}
