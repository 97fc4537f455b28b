/*
 * Handles default pushes: the inherited proceed posts the notification, and a tap does something
 * only when the user is not logged in.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.activities.AppWelcomeActivity

class DefaultPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {

    override fun onClickPush(context: Context, message: PushMessage) {
        // A logged-in user gets nothing; otherwise the welcome screen opens, with NEW_TASK because
        // the context may not be an Activity.
        if (!NotificationHelper.isLoggedIn()) {
            val intent = Intent(context, AppWelcomeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
