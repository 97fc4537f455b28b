/*
 * Base push handler: proceed posts a notification with the app logo, and the notification's tap
 * intent targets PushNotificationClickReceiver with the message under "extra_push_message".
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import com.lormedex.feizao.R
import com.lormedex.feizao.receiver.PushNotificationClickReceiver

abstract class AbsPushDelegate(private val context: Context, private val message: PushMessage) : IPushInterface {

    override fun proceed() {
        val intent = this.intent
        NotificationHelper.showNotification(context, intent, message.title, message.content, BitmapFactory.decodeResource(context.resources, R.drawable.icon_logo))
    }

    /**
     * Built lazily, so every read of intent returns this same Intent; subclasses still have to
     * implement onClickPush.
     */
    private val intentDelegate by lazy { Intent(context, PushNotificationClickReceiver::class.java).apply { putExtra("extra_push_message", message) } }

    val intent: Intent get() = intentDelegate
}
