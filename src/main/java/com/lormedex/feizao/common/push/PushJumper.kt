/*
 * Logs the push type and whether the app was running, then hands the tapped message to
 * PushMessageDelegate.clickPush.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import com.orhanobut.logger.Logger

/**
 * 系统推送点击后的跳转：交给推送类型对应的处理
 */
class PushJumper {

    /**
     * @param isInApp 点击时应用是否已在运行，仅记录
     */
    fun jump(context: Context, message: PushMessage, isInApp: Boolean) {
        Logger.d("push jump: type=${message.type}, inApp=$isInApp")
        PushMessageDelegate().clickPush(context, message)
    }
}
