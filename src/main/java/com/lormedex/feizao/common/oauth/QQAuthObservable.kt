/*
 * Turns one umeng authorization into an Observable. Each subscription builds its own
 * OAuthListener, which serves as the observer's disposable and as the listener given to
 * doOauthVerify.
 */
package com.lormedex.feizao.common.oauth

import android.app.Activity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable
import io.reactivex.Observer

/**
 * desc   : 发起umeng授权，结果交给OAuthListener
 */
internal class QQAuthObservable(
        private val umShareAPI: UMShareAPI,
        private val platform: SHARE_MEDIA,
        private val activity: Activity
) : Observable<OAuthResult>() {

    override fun subscribeActual(observer: Observer<in OAuthResult>) {
        val listener = OAuthListener(umShareAPI, observer)
        // The observer gets its disposable before the authorization starts, so it holds it before
        // any result can arrive.
        observer.onSubscribe(listener)
        umShareAPI.doOauthVerify(activity, platform, listener)
    }
}
