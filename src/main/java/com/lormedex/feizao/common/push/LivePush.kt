/*
 * Handles live-room pushes: proceed loads the push image and posts the notification with it as the
 * picture, and a tap opens the room given by message.rid. Tap routing follows the same login and
 * IM-readiness checks as IMPush, but first closes any LiveMediaPlayerActivity that is in front.
 */
package com.lormedex.feizao.common.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.AppWelcomeActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity
import tv.zenlemex.core.image.ImageRequest
import tv.zenlemex.core.image.callback.ImageLoadListener
import com.orhanobut.logger.Logger
import java.util.HashMap

class LivePush(private val context: Context, private val message: PushMessage) : AbsPushDelegate(context, message) {

    /**
     * Replaces the base proceed, which uses the app logo: the notification is posted only in
     * onLoadFinished and only when the result is a BitmapDrawable, so a failed or non-bitmap load
     * posts nothing.
     */
    override fun proceed() {
        try {
            ImageRequest.getInstance().builder().load(message.imageUrl).options(intArrayOf(2)).listener(object : ImageLoadListener {
                override fun onLoadStarted(drawable: Drawable?) {
                }

                override fun onLoadFailed(drawable: Drawable?) {
                }

                override fun onLoadFinished(drawable: Drawable?) {
                    Logger.d("加载完成:$drawable")
                    if (drawable is BitmapDrawable) {
                        NotificationHelper.showNotification(this@LivePush.context, intent, message.title, message.content, drawable.bitmap)
                    }
                }

                override fun onLoadCleared(drawable: Drawable?) {
                }
            }).into(context, null)
        } catch (e: Exception) {
            // Errors thrown while building or starting the request are logged, and no notification
            // is posted.
            Logger.e(e, e.message ?: "null")
        }
    }

    override fun onClickPush(context: Context, message: PushMessage) {
        if (NotificationHelper.isLoggedIn()) {
            if (NotificationHelper.isImReady()) {
                // The live player currently in front is finished before the new room starts, so
                // the new room replaces it.
                if (FeizaoApp.getCurrentActivityRef().get() is LiveMediaPlayerActivity) {
                    (FeizaoApp.getCurrentActivityRef().get()!! as Activity).finish()
                }
                toLiveMedialPlayerActivity(message, context)
            } else {
                LiveRoomLauncher.openMain(context, false)
            }
        } else {
            if (NotificationHelper.isImReady()) {
                NotificationHelper.connectIm(context)
                toLiveMedialPlayerActivity(message, context)
            } else {
                val intent = Intent(context, AppWelcomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The room id goes in under key "rid", and isAlternateRoom chooses the alternate launcher.
     */
    private fun toLiveMedialPlayerActivity(message: PushMessage, context: Context) {
        val map: HashMap<String, String> = hashMapOf()
        map["rid"] = message.rid
        if (message.isAlternateRoom) {
            LiveRoomLauncher.startAlternateLiveRoom(context, map)
        } else {
            LiveRoomLauncher.startLiveRoom(context, map)
        }
    }
}
