/*
 * Bridges Umeng authorization callbacks into an Rx observer, turning the returned map into an
 * OAuthResult or an error. Disposing it releases the UMShareAPI, and each callback checks
 * isDisposed so nothing is delivered afterwards.
 */
package com.lormedex.feizao.common.oauth

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

/**
 * desc   : umeng授权监听器
 */
internal class OAuthListener (
        private val umShareApi: UMShareAPI,
         private val observer: Observer<in OAuthResult>?,
        private val isDeleteOAuth:Boolean = false
) : MainThreadDisposable(), UMAuthListener {

    override fun onStart(platform: SHARE_MEDIA?) {

    }

    override fun onDispose() {
        umShareApi.release()
    }


    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: MutableMap<String, String>?) {
        if (!isDisposed) {
            OAuthResult().let {

                // When deleting authorization, an empty OAuthResult is emitted as a bare signal.
                if (!isDeleteOAuth) {
                    it.apply {
                        openId = data?.get("openid")
                        accessToken = data?.get("access_token")
                        expiresIn = data?.get("expires_in")
                        this.platform = platform
                    }
                    // WeChat adds union id and refresh token; Sina reads uid, prefers
                    // "accessToken" over "access_token", and takes expiresIn from "expiration".
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        it.apply {
                            unionId = data?.get("unionid")
                            refreshToken = data?.get("refresh_token")
                        }

                    } else if (platform == SHARE_MEDIA.SINA) {
                        it.apply {
                            uid = data?.get("uid")
                            accessToken = data?.get("accessToken") ?: data?.get("access_token")
                            expiresIn = data?.get("expiration")
                        }
                    }
                }
                // With a null observer the result is dropped.
                observer?.onNext(it)
            }
        }
    }


    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        if (!isDisposed) {
            // Cancellation arrives in onError, not as an empty result.
            observer?.onError(Exception("Canceled!!"))
        }
    }

    override fun onError(platform: SHARE_MEDIA?, action: Int, error: Throwable?) {
        if (!isDisposed) {
            // A null error still ends the stream, with a generic Exception.
            observer?.onError(error ?: Exception())
        }
    }
}
