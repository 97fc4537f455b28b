/*
 * Robolectric tests that drive the app's messaging screens against the shared stub backend and IM
 * client: the conversation screen, the message list, the main-screen remind popup, the live-room
 * chat panel, the room chat adapter and the link movement method. Most tests sign in, have
 * messages delivered or typed into the UI, then compare what lists show as plain strings. signIn
 * switches the current user held by UserInfoConfig, so a test that signs in twice acts as whoever
 * signed in last. rows, texts and find flatten a laid-out view tree into those strings. send and
 * rows idle the main looper, so queued UI updates land before each check.
 */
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
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.model.IMUserInfo;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.rongcloud.act.ConversationActivity;
import com.lormedex.feizao.rongcloud.act.MessageActivity;
import com.lormedex.feizao.rongcloud.act.RongCloudLiveConversationListFragment;
import com.lormedex.feizao.rongcloud.remind.ChatRemindPopup;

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

    /**
     * Set in setUp. Used to start conversations and to read the activities, popups and clipboard
     * recorded on the application.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The backend is reached before any sign-in so the stub server is there for the login
        // screens; the returned server is not kept here.
        AppTestSupport.backend();
        app = RuntimeEnvironment.getApplication();
    }

    /** Signs in on the login screens with a phone of its own per name; returns the user id. */
    private static String signIn(String name) throws Exception {
        // Each name gives its own phone, e.g. "6200" gives "13800006200", so tests do not share
        // accounts. The id is read after sign-in, so it is the user who just signed in.
        AppTestSupport.signIn("1380000" + name);
        return UserInfoConfig.getInstance().id;
    }

    /** Opens the conversation with targetId the way the app does (RongIM's rong:// intent). */
    private ActivityController<ConversationActivity> openConversation(String targetId, String title) {
        // Under Robolectric the start is only recorded, so the next started intent is taken from
        // the application and checked to be a rong: URI before it is handed to the activity.
        RongIM.getInstance().startConversation(app, Conversation.ConversationType.PRIVATE, targetId, title);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("rong", intent.getData().getScheme());
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test reads them.
        return Robolectric.buildActivity(ConversationActivity.class, intent).setup();
    }

    /**
     * Walks the tree depth first and collects, in child order, the text of visible, non-empty
     * TextViews. EditText and Button are TextView subclasses and are skipped, so an input field or
     * send button never appears in a row's string.
     */
    private static List<String> texts(ViewGroup group, List<String> out) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) texts((ViewGroup) child, out);
            else if (child instanceof TextView && !(child instanceof EditText) && !(child instanceof Button)
                    && child.getVisibility() == View.VISIBLE && ((TextView) child).length() > 0) {
                out.add(((TextView) child).getText().toString());
            }
        }
        return out;
    }

    /**
     * Depth first, the root itself included; returns the first match or null. Callers such as send
     * use the result without a null check, so the screen must hold an EditText and a Button.
     */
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
        // Pending adapter updates posted by IM callbacks are applied first. A ListView only
        // creates child rows after measure and layout, so the list is sized exactly to 720x1280,
        // and only rows that fit on that screen are returned.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row's hidden or empty texts drop out, so a read conversation shows as "主播戊|吃了吗"
            // with no count part. A row that is a bare TextView yields its text alone.
            rows.add(row instanceof ViewGroup ? String.join("|", texts((ViewGroup) row, new ArrayList<>())) : ((TextView) row).getText().toString());
        }
        return rows;
    }

    /**
     * Fills the first EditText, clicks the first Button, then idles the looper so the send and any
     * list refresh are applied before the caller checks.
     */
    private static void send(View screen, String text) {
        find(screen, EditText.class).setText(text);
        find(screen, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another user's device sends text to userId (the IM server delivers it). */
    private static void otherSideSends(String from, String userId, String... texts) {
        for (String text : texts) {
            // One delivery per text, in order, so the last text becomes the conversation's latest
            // message and each adds one to its unread count.
            RongIMClient.getInstance().deliver(from, userId, io.rong.message.TextMessage.obtain(text));
        }
    }

    /** Signed in on the login screens, the IM is connected as me: what others send is listed, and a row opens under its name. */
    @Test
    public void messageListShowsEachConversationWithItsUnreadCountAndOpensIt() throws Exception {
        // Gives sender 6202 a profile with a nickname; 6201 gets none, so the list can show both a
        // named sender and a bare id.
        AppTestSupport.backend().addAnchor(6202, 96202, "主播戊", false);
        String me = signIn("6200");
        otherSideSends("6201", me, "早");
        otherSideSends("6202", me, "晚上好", "吃了吗");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        assertEquals("消息", ((TextView) messages.findViewById(com.kuaikanhaozb.tv.R.id.tvTitle)).getText().toString());
        ListView list = messages.findViewById(R.id.conversation_list);
        // Polled, since the name for 6202 can arrive after the first rows. Newest conversation
        // first: 6202 sent last and has two unread.
        AppTestSupport.waitUntil(() -> rows(list).equals(List.of("主播戊|吃了吗|2", "6201|早|1")));
        assertEquals(View.GONE, messages.findViewById(R.id.conversation_empty).getVisibility());

        // a sender without a profile shows, and opens, as its id
        list.performItemClick(list.getChildAt(1), 1, 1);
        // With no profile, the title passed to the conversation falls back to the sender id.
        assertEquals("6201", shadowOf(messages).getNextStartedActivity().getData().getQueryParameter("title"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals("6202", open.getData().getQueryParameter("targetId"));
        assertEquals("主播戊", open.getData().getQueryParameter("title"));
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        assertEquals("主播戊", ((TextView) chat.findViewById(com.kuaikanhaozb.tv.R.id.tvTitle)).getText().toString());

        // A message arriving while the list is shown updates it.
        otherSideSends("6201", me, "在吗");
        // The new message moves 6201 to the top with two unread ("早" and "在吗"). 主播戊 has lost its
        // count because its conversation was opened above.
        assertEquals(List.of("6201|在吗|2", "主播戊|吃了吗"), rows(list));
    }

    @Test
    public void messageListWithoutConversationsShowsEmptyHint() throws Exception {
        signIn("6299");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // A user with no conversations gets no rows, and the empty hint is shown instead.
        assertEquals(List.of(), rows(messages.findViewById(R.id.conversation_list)));
        assertEquals(View.VISIBLE, messages.findViewById(R.id.conversation_empty).getVisibility());
    }
    @Test
    public void conversationOpensOnATurkishDevice() throws Exception {
        // The receiver signs in first only to obtain its id; the later sign-in makes 5302 the
        // current user who opens the chat.
        String receiver = signIn("5301");
        signIn("5302");
        java.util.Locale locale = java.util.Locale.getDefault();
        java.util.Locale.setDefault(new java.util.Locale("tr", "TR"));
        try {
            ConversationActivity chat = openConversation(receiver, "小丙").get();
            assertEquals("小丙", ((TextView) chat.findViewById(com.kuaikanhaozb.tv.R.id.tvTitle)).getText().toString());
        } finally {
            java.util.Locale.setDefault(locale);
        }
    }

    @Test
    public void sentMessageShowsInConversationAndInReceiversListWithUnreadCount() throws Exception {
        // The receiver signs in first for its id; 5101 then becomes the sender.
        String receiver = signIn("5102");
        signIn("5101");
        ConversationActivity chat = openConversation(receiver, "小乙").get();
        assertEquals("小乙", ((TextView) chat.findViewById(com.kuaikanhaozb.tv.R.id.tvTitle)).getText().toString());
        assertEquals(View.VISIBLE, chat.findViewById(com.kuaikanhaozb.tv.R.id.rlRightImage).getVisibility());
        // The root view holds the whole window, so both the input bar and the message list can be
        // found from it.
        View content = chat.findViewById(R.id.conversation).getRootView();
        send(content, "你好");
        // A whitespace-only text is sent as well; the list check below expects only the two real
        // messages.
        send(content, "   ");
        send(content, "在吗");
        assertEquals(List.of("你好", "在吗"), rows(find(content, ListView.class)));

        // The other side opens its messages (the screen a chat push opens) and sees one conversation with 2 unread.
        signIn("5102");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.conversation_list);
        AppTestSupport.waitUntil(() -> rows(list).equals(List.of("用户5101|在吗|2")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(messages).getNextStartedActivity();
        ConversationActivity reply = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        View replyContent = reply.findViewById(R.id.conversation).getRootView();
        // The receiver's view of the conversation shows both messages in the order sent.
        assertEquals(List.of("你好", "在吗"), rows(find(replyContent, ListView.class)));
        // Opened conversation counts as read.
        assertEquals(List.of("用户5101|在吗"), rows(list));
        send(replyContent, "在的");
        // The receiver's own reply becomes the latest message and adds no unread count.
        assertEquals(List.of("用户5101|在的"), rows(list));
    }

    @Test
    public void conversationOpenedWithoutDataShowsNothingAndSendsNothing() throws Exception {
        signIn("5201");
        // An Intent with no data carries no target, so the screen has no one to send to.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, new Intent()).setup().get();
        View content = chat.findViewById(R.id.conversation).getRootView();
        send(content, "喂");
        assertEquals(List.of(), rows(find(content, ListView.class)));
        // The assertion sits in onSuccess, so it runs only if the client reports success; an error
        // is ignored.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                assertTrue(list.isEmpty());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    @Test
    public void longPressedMessageCanBeCopiedAndDeleted() throws Exception {
        signIn("5301");
        ConversationActivity chat = openConversation("5302", "小丁").get();
        View content = chat.findViewById(R.id.conversation).getRootView();
        send(content, "第一句");
        send(content, "第二句");
        ListView messages = find(content, ListView.class);
        // Called only so the list is laid out and getChildAt returns rows.
        rows(messages);
        // Long-pressing the second row (第二句) opens the menu, taken as the latest popup shown on
        // the application.
        assertTrue(messages.getChildAt(1).performLongClick());
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.copy).performClick();
        assertFalse(menu.isShowing());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("第二句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The menu is checked again through the same variable, so the second long press on the
        // first row shows that same popup.
        assertTrue(messages.getChildAt(0).performLongClick());
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.delete).performClick();
        assertFalse(menu.isShowing());
        // Delete removes 第一句 from the list and leaves the copied message.
        assertEquals(List.of("第二句"), rows(messages));
    }

    /** On the main screen a private message pops up a remind; a tap on it opens the messages. */
    @Test
    public void messageArrivingOnTheMainScreenShowsTheRemindPopupThatOpensMessages() throws Exception {
        // Here sign-in returns the intent for the main screen, which is built so its remind
        // handling is active.
        Intent mainIntent = AppTestSupport.signIn("13800005401");
        Robolectric.buildActivity(CalMainActivity.class, mainIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        io.rong.message.TextMessage text = io.rong.message.TextMessage.obtain("有空吗");
        // The attached UserInfo supplies the name shown in the remind text.
        text.setUserInfo(new io.rong.imlib.model.UserInfo("5402", "小丙", null));
        RongIMClient.getInstance().deliver("5402", UserInfoConfig.getInstance().id, text);
        // The popup is fetched through getInstance(app) and must already be showing after the
        // delivery.
        ChatRemindPopup popup = ChatRemindPopup.getInstance(app);
        assertTrue(popup.isShowing());
        TextView remind = popup.getContentView().findViewById(R.id.tv_head_message);
        assertEquals("小丙 给你发来一条私信", remind.getText().toString());

        // Tapping the remind hides it and restarts the main screen. That main screen then starts
        // MessageActivity.
        remind.performClick();
        assertFalse(popup.isShowing());
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CalMainActivity.class.getName(), again.getComponent().getClassName());
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, again).setup().get();
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void liveRoomChatPanelListsTheAnchorOnTopOpensAndIgnoresUnread() throws Exception {
        String me = signIn("6300");
        otherSideSends("6302", me, "主播好");
        otherSideSends("6303", me, "你好", "在吗");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RongCloudLiveConversationListFragment panel = new RongCloudLiveConversationListFragment();
        // The anchor, 6301, has no conversation with this user.
        LiveRoomModeratorBean anchor = new com.google.gson.Gson().fromJson(
                "{\"id\":\"6301\",\"nickname\":\"主播甲\"}", LiveRoomModeratorBean.class);
        panel.setAnchorInfo(anchor);
        // commitNow attaches the panel at once, so its view exists before openConversationList.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.openConversationList();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = panel.getView().findViewById(R.id.conversation_list);
        // The anchor's row comes first and holds only its name. The others follow newest first,
        // each with its count.
        assertEquals(List.of("主播甲", "6303|在吗|2", "6302|主播好|1"), rows(list));

        // Ignore clears every unread count but keeps the rows.
        panel.getView().findViewById(R.id.live_ignore_chat).performClick();
        assertEquals(List.of("主播甲", "6303|在吗", "6302|主播好"), rows(list));

        // Opening a row switches the panel to the conversation view inside the same fragment
        // rather than starting an activity.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("主播甲", ((TextView) panel.getView().findViewById(R.id.live_conversation_target_name)).getText().toString());
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.live_conversation_title_layout).getVisibility());
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.live_conversation_person).getVisibility());
        send(panel.getView().findViewById(R.id.live_rong_content), "主播晚上好");

        // The first back returns from the conversation to the list and is consumed. The anchor row
        // now shows the sent message. A second back at list level returns false, so the host
        // handles it.
        assertTrue(panel.onBackPressed());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.live_conversation_list_title_layout).getVisibility());
        assertEquals(List.of("主播甲|主播晚上好", "6303|在吗", "6302|主播好"), rows(list));
        assertFalse(panel.onBackPressed());
    }

    @Test
    public void reopenedChatPanelAsksTheServerForChatRightsAndCachesThem() throws Exception {
        String me = signIn("6400");
        otherSideSends("6402", me, "你好");
        otherSideSends("6403", me, "晚上好");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RongCloudLiveConversationListFragment panel = new RongCloudLiveConversationListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.openConversationList();
        shadowOf(Looper.getMainLooper()).idle();
        // After the first opening, nothing is stored yet for 6402.
        assertNull(AppDatabase.getDatabase().getImUserInfoDao().getUserInfo("6402"));

        // Only after the panel is opened a second time does it store what the server returns for
        // both senders.
        panel.openConversationList();
        AppTestSupport.waitUntil(() -> AppDatabase.getDatabase().getImUserInfoDao().getUserInfo("6403") != null
                && AppDatabase.getDatabase().getImUserInfoDao().getUserInfo("6402") != null);
        IMUserInfo auth = AppDatabase.getDatabase().getImUserInfoDao().getUserInfo("6402");
        assertTrue(auth.canChat);
        assertTrue(auth.canRead);
        assertFalse(auth.messageCardAvailable);
        assertEquals(List.of("6403|晚上好|1", "6402|你好|1"), rows(panel.getView().findViewById(R.id.conversation_list)));
    }

    @Test
    public void roomChatKeepsTheLatest200RowsAndShowsQuickSendOnlyForItsRows() {
        // A one-element array so the lambda can count clicks. The lambda returns kotlin.Unit
        // because the adapter takes a Kotlin function.
        int[] quickSends = {0};
        com.lormedex.feizao.adapters.ChatRecyclerViewAdapter adapter =
                new com.lormedex.feizao.adapters.ChatRecyclerViewAdapter(() -> { quickSends[0]++; return kotlin.Unit.INSTANCE; });
        // 201 rows go in; only the last has type "100". With a cap of 200, "第0条" is dropped, so
        // item 0 is "第1条", index 199 is "第200条" and index 200 is out of range.
        for (int i = 0; i < 201; i++) {
            java.util.Map<String, CharSequence> row = new java.util.HashMap<>();
            row.put("content", "第" + i + "条");
            row.put("type", i == 200 ? "100" : "1");
            adapter.insertData(row);
        }
        assertEquals(200, adapter.getItemCount());
        assertEquals("第1条", adapter.getItem(0).get("content"));
        assertNull(adapter.getItem(200));

        android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
        // One holder is rebound to different positions, so the check at index 0 also shows that
        // binding resets the quick-send visibility.
        com.lormedex.feizao.adapters.ChatRecyclerViewAdapter.TextHolder last = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(last, 199);
        TextView quickSend = last.getContainerView().findViewById(R.id.tvQuickSend);
        assertEquals("第200条", ((TextView) last.getContainerView().findViewById(R.id.tvContent)).getText().toString());
        // Quick send shows for the type "100" row and its click reaches the adapter's callback
        // once.
        assertEquals(View.VISIBLE, quickSend.getVisibility());
        quickSend.performClick();
        assertEquals(1, quickSends[0]);
        adapter.onBindViewHolder(last, 0);
        assertEquals(View.GONE, quickSend.getVisibility());
    }

    @Test
    public void linkInMessageOpensOnlyOnAQuickTap() throws Exception {
        int[] clicks = {0};
        // The span covers the whole text, and the touch at (1,1) falls on its first character once
        // the view is laid out at 400x100.
        TextView text = new TextView(app);
        text.setLayoutParams(new ViewGroup.LayoutParams(400, 100));
        android.text.SpannableString content = new android.text.SpannableString("点这里");
        content.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks[0]++;
            }
        }, 0, content.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(content, TextView.BufferType.SPANNABLE);
        text.setMovementMethod(com.lormedex.feizao.rongcloud.utils.LinkClickMovementMethod.getSharedInstance());
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 400, 100);
        // Both events share one timestamp, so the down and up form a tap with no hold between
        // them.
        long now = android.os.SystemClock.uptimeMillis();
        text.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        text.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1, clicks[0]);

        // Held longer than 500 ms: no click.
        text.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The events still carry the same time; the 600 ms pass only on the clock between the two
        // calls, and the span must not fire.
        Thread.sleep(600);
        text.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(1, clicks[0]);
    }

    @Test
    public void listNamesSendersByTheirProfileAndCachesItForIm() throws Exception {
        // addAnchor returns the added entry, so exactly that entry can be removed afterwards.
        com.lormedex.stub.BackendServer backend = AppTestSupport.backend();
        com.google.gson.JsonObject anchor = backend.addAnchor(6501, 96501, "主播丁", false);
        try {
            namesSendersByProfile();
        } finally {
            // The backend is shared by all test classes: leave its anchor list as it was.
            backend.anchors.remove(anchor);
        }
    }

    private void namesSendersByProfile() throws Exception {
        String me = signIn("6500");
        otherSideSends("6501", me, "晚安");
        otherSideSends("6509", me, "路过");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.conversation_list);
        // Polled, since the list shows the name only once the profile has been fetched.
        AppTestSupport.waitUntil(() -> rows(list).contains("主播丁|晚安|1"));
        // A sender the server doesn't know keeps showing as its id.
        assertEquals(List.of("6509|路过|1", "主播丁|晚安|1"), rows(list));
        // Once fetched, the profile for 6501 is also cached in UserInfoDatabase; 6509 has nothing
        // stored.
        assertEquals("主播丁", com.lormedex.feizao.database.UserInfoDatabase.getUserInfo(app, "6501").nickName);
        assertNull(com.lormedex.feizao.database.UserInfoDatabase.getUserInfo(app, "6509"));
    }
}
