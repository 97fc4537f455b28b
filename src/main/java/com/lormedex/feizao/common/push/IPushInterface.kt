/*
 * Push handlers implement proceed to post and onClickPush for taps.
 */
package com.lormedex.feizao.common.push

import android.content.Context

interface IPushInterface {

    fun onClickPush(context: Context, message: PushMessage)

    fun proceed()
}
