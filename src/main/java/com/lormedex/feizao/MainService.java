/*
 * Listens on the shared message center for "onChatMatch" messages from onCreate until onDestroy
 * and reacts to each chat match. When any activity is counted as alive, the match opens the voice
 * chat screen with its data; otherwise only its chat id goes to the match helper.
 */
package com.lormedex.feizao;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.annotation.Nullable;

import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.model.ResultBean;
import com.lormedex.feizao.voicechat.activity.VoiceChatActivity;
import com.lormedex.feizao.voicechat.helper.ChatMatchHelper;
import com.lormedex.feizao.voicechat.model.OnChatMatchBean;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageListener;

public class MainService extends Service implements MessageListener {
    private static final String TAG = "MainService";


    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate ----- ");

        MessageCenter.getInstance().register(
                "onChatMatch", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must use the same key and listener as the register call in onCreate, or this service
        // stays subscribed after it is destroyed.
        MessageCenter.getInstance().unregister(
                "onChatMatch", this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so clients cannot bind to this service.
        return null;
    }

    @Override
    public void onMessageReceive(MessageInfo messageInfo) {
        Logger.d(TAG, "onMessageReceive  messageInfo ----- " + messageInfo.targetId);
        // Unchecked cast: the payload of an onChatMatch message is assumed to be a ResultBean
        // wrapping an OnChatMatchBean.
        ResultBean<OnChatMatchBean> onChatMatchBeanResult = (ResultBean<OnChatMatchBean>) messageInfo.data;
        if (FeizaoApp.activityCount > 0) {
            VoiceChatActivity.start(this, 3, onChatMatchBeanResult.data);
        } else {
            ChatMatchHelper.getInstance().handleChatMatch(onChatMatchBeanResult.data.chatId);
        }

    }

    class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgType = msg.what;
        }
    }
}
