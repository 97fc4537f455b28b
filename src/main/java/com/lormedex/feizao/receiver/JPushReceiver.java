/*
 * Handles JPush SDK broadcasts and dispatches on the intent action. For a custom message, the
 * extra JSON is parsed into a PushMessage, which is completed with the title, message and
 * registration id from the bundle and passed to PushMessageDelegate.clickPush. A new registration
 * id is sent to the server only when three conditions all hold. A received notification clears all
 * notifications. Any exception during handling is logged and swallowed, so the broadcast still
 * completes.
 */
package com.lormedex.feizao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.lormedex.feizao.common.api.ServerApi;
import com.lormedex.feizao.common.push.PushMessage;
import com.lormedex.feizao.common.push.PushMessageDelegate;
import com.gj.basemodule.common.AppConfig;
import com.lonzh.lib.network.ApiHelper;
import com.lonzh.lib.network.MiniApiObserver;
import com.orhanobut.logger.Logger;

import tv.zenlemex.core.util.JsonUtil;

public class JPushReceiver extends BroadcastReceiver {
    /**
     * Built once per receiver in the constructor; it is used only for the registration call.
     */
    private ServerApi serverApi;

    public JPushReceiver() {
        this.serverApi = new ServerApi();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        // Intents without extras are dropped before anything is logged.
        if(bundle == null) return;
        try {
            Logger.d("onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
                // The three assignments below overwrite these fields from the bundle whatever the
                // JSON contained.
                PushMessage pushMessage = JsonUtil.getInstance().fromJson(data, PushMessage.class);

                pushMessage.title = bundle.getString(JPushInterface.EXTRA_TITLE);
                pushMessage.message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                pushMessage.registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                PushMessageDelegate delegate = new PushMessageDelegate();
                delegate.clickPush(context, pushMessage);
            } else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String registerId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d((Object) ("接收Registration Id : " + registerId));
                // Registration needs a non-empty PHPSESSID cookie, a non-empty id and the
                // AppConfig jpushRegisted flag; if any check fails, the id is only logged.
                if (!TextUtils.isEmpty(ApiHelper.getInstance().getCookie("PHPSESSID")) && !TextUtils.isEmpty(registerId)
                        && AppConfig.getInstance().jpushRegisted)
                    serverApi.registerPush(registerId).subscribe(new MiniApiObserver(false));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {

                // As soon as one notification arrives, all JPush notifications are removed.
                JPushInterface.clearAllNotifications(context);
            }
        } catch (Exception e) {
            Logger.e(e, "onReceive - failed to handle " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int and the connection-change flag as a boolean,
            // so each is read with the matching getter; all other keys are read with getString.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {

                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
