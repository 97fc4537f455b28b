/*
 * Picks a handler from message.type and passes it either the arrival (proceed) or the tap
 * (clickPush); each call builds a new handler.
 */
package com.lormedex.feizao.common.push

import android.content.Context

/**
 * 推送消息的代理
 */
class PushMessageDelegate {
    fun proceed(context: Context, message: PushMessage) {
        val delegate = getDelegate(context, message)
        delegate?.proceed()
    }

    private fun getDelegate(context: Context, message: PushMessage): IPushInterface? {
        when (message.type) {
            PushType.LIVE -> return LivePush(context, message)
            PushType.URL -> return UrlPush(context, message)
            PushType.IM -> return IMPush(context, message)
            PushType.DEFAULT -> return DefaultPush(context, message)
        }
        // Unmapped types, such as 3, give null, so both entry points then do nothing.
        return null
    }

    fun clickPush(context: Context, data: PushMessage) {
        val delegate = getDelegate(context, data)
        delegate?.onClickPush(context, data)
    }
}
