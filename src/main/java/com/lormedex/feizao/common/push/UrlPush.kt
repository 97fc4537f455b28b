/*
 * Routes a tapped URL push by login and phone-binding state. A bound phone opens the URL page with
 * a share entity built from the push; on the logged-out, bound path the phone-binding helper is
 * called first and the page is flagged as opened from a push. Logged-in unbound users go to the
 * live room launcher, and everyone else gets the welcome screen.
 */
package com.lormedex.feizao.common.push

import android.content.Context
import android.content.Intent
import com.lormedex.feizao.FeizaoApp
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.activities.AppWelcomeActivity
import com.lormedex.feizao.android.util.LiveRoomLauncher
import com.lormedex.feizao.common.share.ShareEntity
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity

class UrlPush(context: Context, message: PushMessage) : AbsPushDelegate(context, message) {
    override fun onClickPush(context: Context, message: PushMessage) {
        // Passed to UrlActivity.start as whether the current activity is the live camera stream
        // screen.
        val isAtLiveCompoundActivity = FeizaoApp.getCurrentActivityRef().get() is LiveCameraStreamActivity
        var url = message.url
        val shareEntity = ShareEntity().apply {
            title = message.title
            content = message.content
            imageUrl = message.imageUrl
            this.url = message.targetUrl
        }
        if (PushUtils.isLogin()) {
            if (PushUtils.isBindPhone()) UrlActivity.start(context, url, isAtLiveCompoundActivity, -1, shareEntity)
            else LiveRoomLauncher.launch(context, false)
        } else {
            if (PushUtils.isBindPhone()) {
                PushUtils.bindPhone(context)
                UrlActivity.start(context, url, isAtLiveCompoundActivity, -1, shareEntity, isFromPush = true)
            } else {
                val intent = Intent(context, AppWelcomeActivity::class.java)
                // Android requires this flag when an activity is started from a non-activity
                // context, and this context may be one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }
}
