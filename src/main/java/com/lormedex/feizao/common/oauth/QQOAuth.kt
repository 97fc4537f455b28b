/*
 * QQ provider for IOAuthInterface: the install check passes the activity and UMShareAPI to
 * ShareUtils, and start returns a QQAuthObservable for SHARE_MEDIA.QQ.
 */
package com.lormedex.feizao.common.oauth

import android.app.Activity
import com.lormedex.feizao.common.utils.ShareUtils
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.Observable

/**
 * desc   : qq授权
 */
class QQOAuth(private val activity: Activity, private val umShareAPI: UMShareAPI) : IOAuthInterface {

    override fun isAppInstall(): Boolean {
        return ShareUtils.isAppInstall(activity, umShareAPI)
    }

    override fun start(): Observable<OAuthResult> {
        return QQAuthObservable(umShareAPI, SHARE_MEDIA.QQ, activity)
    }
}
