/*
 * Maps each UMShareListener callback through umSharePlatformToPlatform to the int platform and
 * forwards it. With a null callback, every method does nothing.
 */
package com.lormedex.feizao.common.share

import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 把友盟的分享回调转成 ShareCallback，callback 为空时不回调
 */
class ShareListenerAdapter(private val callback: ShareCallback?) : UMShareListener {

    override fun onStart(platform: SHARE_MEDIA) {
        callback?.onShareStart(umSharePlatformToPlatform(platform))
    }

    /**
     * umeng's onResult means success, so it is forwarded as onShareSuccess.
     */
    override fun onResult(platform: SHARE_MEDIA) {
        callback?.onShareSuccess(umSharePlatformToPlatform(platform))
    }

    override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
        callback?.onShareError(umSharePlatformToPlatform(platform), t)
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        callback?.onShareCancel(umSharePlatformToPlatform(platform))
    }
}
