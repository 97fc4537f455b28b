package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.widget.TextView;

import com.lormedex.feizao.activities.OnePxActivity;
import com.lormedex.feizao.model.ResultBean;
import com.lormedex.feizao.voicechat.activity.VoiceChatActivity;
import com.lormedex.feizao.voicechat.helper.ChatMatchHelper;
import com.lormedex.feizao.voicechat.model.OnChatMatchBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import tv.zenlemex.core.message.MessageCenter;
import tv.zenlemex.core.message.MessageInfo;

/** Push, the main service and the common code of issue 13. */
@RunWith(RobolectricTestRunner.class)
public class PushAndCommonTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static MessageInfo chatMatch(String chatId, String nickname) {
        OnChatMatchBean match = new OnChatMatchBean();
        match.chatId = chatId;
        match.nickname = nickname;
        ResultBean<OnChatMatchBean> result = new ResultBean<>();
        result.cmd = "onChatMatch";
        result.data = match;
        return new MessageInfo("onChatMatch", chatId, result);
    }

    @Test
    public void chatMatchWhileInAppOpensVoiceChat() {
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        ActivityController<OnePxActivity> onScreen = Robolectric.buildActivity(OnePxActivity.class).create();

        MessageCenter.getInstance().post(chatMatch("c1", "小红"));

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceChatActivity.class.getName(), next.getComponent().getClassName());
        VoiceChatActivity chat = Robolectric.buildActivity(VoiceChatActivity.class, next).setup().get();
        assertEquals("已匹配到 小红", ((TextView) chat.findViewById(R.id.tvNickname)).getText().toString());
        chat.findViewById(R.id.tvHangUp).performClick();
        assertTrue(chat.isFinishing());

        // after the service is gone no match reaches it
        service.destroy();
        MessageCenter.getInstance().post(chatMatch("c2", "小蓝"));
        assertNull(shadowOf(app).getNextStartedActivity());
        onScreen.destroy();
    }

    @Test
    public void chatMatchInBackgroundIsKeptForLater() {
        FeizaoApp.activityCount = 0; // no screen of the app is alive
        ServiceController<MainService> service = Robolectric.buildService(MainService.class).create();
        ChatMatchHelper.getInstance().takePendingChatId();

        MessageCenter.getInstance().post(chatMatch("c3", "小绿"));

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("c3", ChatMatchHelper.getInstance().takePendingChatId());
        service.destroy();
    }

    @Test
    public void onePxActivityStaysOnlyWhileScreenIsOff() {
        PowerManager power = app.getSystemService(PowerManager.class);
        shadowOf(power).setIsInteractive(false);
        OnePxActivity onePx = Robolectric.buildActivity(OnePxActivity.class).setup().get();
        assertFalse(onePx.isFinishing());
        assertEquals(1, onePx.getWindow().getAttributes().width);

        shadowOf(power).setIsInteractive(true);
        OnePxActivity screenOn = Robolectric.buildActivity(OnePxActivity.class).setup().get();
        assertTrue(screenOn.isFinishing());
    }
}
