/*
 * Contract for an authorization provider: install check plus an Observable of results.
 */
package com.lormedex.feizao.common.oauth

import io.reactivex.Observable

/**
 * desc   : OAuth接口
 */
interface IOAuthInterface {

    fun isAppInstall(): Boolean
    fun start():Observable<OAuthResult>
}
