/*
 * Handles a tap on a push notification the app itself showed: it reads the PushMessage carried in
 * the intent and passes it to PushMessageDelegate.clickPush, which does the routing.
 */
package com.lormedex.feizao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageDelegate;

/**
 * 点击应用自己显示的推送通知：按推送类型跳转
 */
public class PushNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushMessage message = (PushMessage) intent.getSerializableExtra("extra_push_message");
        // A broadcast without the "extra_push_message" extra has nothing to route, so it is
        // dropped.
        if (message == null) {
            return;
        }
        new PushMessageDelegate().clickPush(context, message);
    }
}
