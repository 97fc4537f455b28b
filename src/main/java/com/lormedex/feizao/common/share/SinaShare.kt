/*
 * Shares to Sina, adjusting the base web card before sending: it sets the thumbnail from the image
 * URL when one is present and puts the link into the description.
 */
package com.lormedex.feizao.common.share

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

class SinaShare(private val activity: Activity, private val umShareAPI: UMShareAPI, shareData: ShareEntity): BaseShareImpl(shareData) {

    override fun isAppInstall(): Boolean = ShareUtils.isSinaInstalled(activity, umShareAPI)

    @Suppress("DEPRECATION")
    override fun start(callback: ShareCallback?) {
        web.apply {
            if (!shareData.imageUrl.isNullOrEmpty()) setThumb(UMImage(activity, shareData.imageUrl))
            // Content and url are joined with no separator, so "Hi" and "u" give "Hiu"; the text
            // is rebuilt from shareData on each call.
            setDescription(shareData.content + shareData.url)
        }
        ShareAction(activity)
                .setPlatform(SHARE_MEDIA.SINA)
                .setCallback(ShareListenerAdapter(callback))
                .withMedia(web)
                .share()
    }
}
