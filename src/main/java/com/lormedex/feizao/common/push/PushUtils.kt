/*
 * isLogin reports login state, isBindPhone reports whether a local user id exists, and bindPhone
 * connects IM with that id.
 */
package com.lormedex.feizao.common.push

import android.content.Context

/**
 * 网页推送用到的状态判断，与 NotificationHelper 相同
 */
object PushUtils {

    fun isLogin(): Boolean = NotificationHelper.isLoggedIn()

    fun isBindPhone(): Boolean = NotificationHelper.isImReady()

    fun bindPhone(context: Context) = NotificationHelper.connectIm(context)
}
