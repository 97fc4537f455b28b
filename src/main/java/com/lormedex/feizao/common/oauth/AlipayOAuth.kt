/*
 * Runs Alipay authorization as one Rx chain and reports whether the account is certified. The
 * repository supplies the auth string, and AuthTask runs it on io. The result is checked on the
 * main thread, then its auth code goes to the certify request. The certified flag is emitted in an
 * OAuthResult on the main thread.
 */
package com.lormedex.feizao.common.oauth

import android.app.Activity
import com.alipay.sdk.app.AuthTask
import com.lormedex.feizao.common.Utils
import com.lormedex.feizao.common.io
import com.lormedex.feizao.common.ui
import com.lormedex.feizao.common.utils.ShareUtils
import com.lormedex.feizao.model.AlipayResult
import com.lormedex.feizao.user.data.UserRepository
import io.reactivex.Observable
import tv.zenlemex.core.util.CoreUtils

/**
 * desc   : 支付宝认证
 */
class AlipayOAuth(private val activity: Activity) : IOAuthInterface {


    override fun isAppInstall(): Boolean {
        return ShareUtils.isAppInstall
    }

    override fun start(): Observable<OAuthResult> {
        return UserRepository.getInstance().requestAlipayData()
                .map { AuthTask(activity).auth(it.str, true) }
                .subscribeOn(io)
                .observeOn(ui)
                .map {
                    AlipayResult(it)
                }
                .filter {
                    // Only status "9000" continues; any other shows its memo as a toast and emits
                    // nothing.
                    if (it.resultStatus == "9000") {
                        true
                    } else {
                        CoreUtils.showToast(it.memo)
                        false
                    }
                }
                .observeOn(io)
                .map {
                    it.result.let {
                        val s = "auth_code="
                        // E.g. result "a=1&auth_code=xy9&b=2": start is just after "auth_code=",
                        // end is the next "&", giving "xy9".
                        it.substring(it.indexOf(s) + s.length, it.indexOf("&", it.indexOf(s)))
                    }
                }
                .flatMap {
                    UserRepository.getInstance().requestAlipayCertify(it)
                }
                .map { Utils.getBooleanFlag(it.isCertified) }
                .map {
                    OAuthResult().apply {
                        isCertified = it
                    }
                }
                .observeOn(ui)
    }
}
