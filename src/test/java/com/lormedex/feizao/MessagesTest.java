package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.rongcloud.act.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** Messages: a conversation, the conversation list with unread counts, the live room's chat panel. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs in to IM as uid (the IM stand-in's token is the user id). */
    private static void signIn(String uid) {
        UserInfoConfig.getInstance().id = uid;
        RongIMClient.connect(uid, null);
    }

    private static List<String> texts(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) texts((ViewGroup) child, out);
            else if (child instanceof TextView && !(child instanceof EditText) && !(child instanceof Button)
                    && child.getVisibility() == View.VISIBLE) out.add(((TextView) child).getText().toString());
        }
        return out;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The rows a list shows, each as its visible texts joined by "|". */
    private static List<String> rows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row instanceof ViewGroup ? String.join("|", texts((ViewGroup) row, new ArrayList<>())) : ((TextView) row).getText().toString());
        }
        return rows;
    }

    private static void send(View screen, String text) {
        find(screen, EditText.class).setText(text);
        find(screen, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user's device sends text to targetId. */
    private static void otherSideSends(String from, String targetId, String... texts) {
        signIn(from);
        for (String text : texts) {
            RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, targetId,
                    io.rong.message.TextMessage.obtain(text), null, null, null);
        }
    }

    @Test
    public void messageListShowsEachConversationWithItsUnreadCountAndOpensIt() {
        otherSideSends("6201", "6200", "早");
        otherSideSends("6202", "6200", "晚上好", "吃了吗");
        signIn("6200");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("消息", ((TextView) messages.findViewById(com.kuaikanhaozb.tv.R.id.tvTitle)).getText().toString());
        ListView list = messages.findViewById(R.id.conversation_list);
        assertEquals(List.of("6202|吃了吗|2", "6201|早|1"), rows(list));
        assertEquals(View.GONE, messages.findViewById(R.id.conversation_empty).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("rong://com.lormedex.feizao/conversation/private?targetId=6201&title", open.getDataString().replaceAll("title=.*", "title"));

        // A message arriving while the list is shown updates it.
        otherSideSends("6201", "6200", "在吗");
        signIn("6200");
        assertEquals(List.of("6201|在吗|2", "6202|吃了吗|2"), rows(list));
    }

    @Test
    public void messageListWithoutConversationsShowsEmptyHint() {
        signIn("6299");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals(List.of(), rows(messages.findViewById(R.id.conversation_list)));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.conversation_empty).getVisibility());
    }
}
