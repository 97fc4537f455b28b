/*
 * Posts push notifications on one channel and offers the login and IM checks used when a push is
 * tapped. Each notification takes the next counter value as both its notification id and its
 * broadcast request code. So notifications stack instead of replacing each other, and each
 * PendingIntent keeps its own intent extras. Tapping a notification sends its intent as a
 * broadcast.
 */
package com.lormedex.feizao.common.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.session.LoginSession
import com.lormedex.feizao.R
import com.orhanobut.logger.Logger
import io.rong.imkit.RongIM

/**
 * 推送通知的显示，以及点击时的登录、IM 状态
 */
object NotificationHelper {

    private const val CHANNEL_ID = "push"

    /**
     * The counter is held in process memory and starts at 1, so ids repeat after the app process
     * restarts.
     */
    private var notificationId = 1

    /**
     * 显示一条通知，点击时把 intent 广播出去
     */
    @JvmStatic
    fun showNotification(context: Context, intent: Intent, title: String?, content: String?, largeIcon: Bitmap?) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists leaves that channel in place, so this
            // runs on every notification.
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = notificationId++
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        // FLAG_IMMUTABLE exists from API 23 and is required when targeting Android 12 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }
        // The intent must reach a broadcast receiver. With FLAG_UPDATE_CURRENT, a repeated request
        // code would overwrite the extras of an earlier notification.
        val pendingIntent = PendingIntent.getBroadcast(context, id, intent, flags)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_logo)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
        manager.notify(id, notification)
    }

    /** 是否已登录 */
    @JvmStatic
    fun isLoggedIn(): Boolean = LoginSession.getInstance().loggedIn

    /** IM 是否可用：本地保存着用户身份 */
    @JvmStatic
    fun isImReady(): Boolean = !TextUtils.isEmpty(UserInfoConfig.getInstance().id)

    /** 以本地保存的用户身份连接 IM（token 为用户 id） */
    @JvmStatic
    fun connectIm(context: Context) {
        Logger.d("connect im: " + UserInfoConfig.getInstance().id)
        // The stored user id is passed as the connect token with no callback, so success or
        // failure is not observed here.
        RongIM.connect(UserInfoConfig.getInstance().id, null)
    }
}
