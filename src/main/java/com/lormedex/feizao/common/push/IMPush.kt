/*
 * Handles IM pushes: the inherited proceed posts the notification, and a tap is routed by login
 * state and IM readiness to the message screen, the main screen or the welcome screen.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.activities.AppWelcomeActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.rongcloud.act.MessageActivity

class IMPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage) {
        if (NotificationHelper.isLoggedIn()) {
            if (NotificationHelper.isImReady()) {
                toMessageActivity(context)
            } else {
                // Logged in but IM not ready: open the main screen instead of the message list.
                LiveRoomLauncher.openMain(context, false)
            }
        } else {
            if (NotificationHelper.isImReady()) {
                // Not logged in but IM ready: connect IM first, then open the messages.
                NotificationHelper.connectIm(context)
                toMessageActivity(context)
            } else {
                val intent = Intent(context, AppWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * SINGLE_TOP reuses a MessageActivity already on top instead of adding another; NEW_TASK
     * allows starting from a non-Activity context.
     */
    private fun toMessageActivity(context: Context) {
        val intent = Intent()
        intent.setClass(context, MessageActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        context.startActivity(intent)
    }
}
