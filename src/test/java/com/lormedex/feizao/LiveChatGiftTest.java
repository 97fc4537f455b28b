/*
 * Drives the live room's chat fragment, gift panel, user action card and danmaku channels under
 * Robolectric, each attached to a plain FragmentActivity rebuilt before every test. Chat tests
 * feed messages straight into the fragment and read the rows back from its RecyclerView adapter.
 * Gift and card tests log in against the stub backend, seed anchors, gifts and coin balances
 * there, wait for the asynchronous replies, then check both the views and what the backend
 * recorded. The danmaku test scales animator durations to zero so that scroll time moves only when
 * the test idles the main looper.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lormedex.feizao.adapters.ChatRecyclerViewAdapter;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuManager;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuMessage;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveChatFragment;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The live room's chat list, gift panel and danmaku channels, hosted in a plain activity (the room itself is not built yet). */
@RunWith(RobolectricTestRunner.class)
public class LiveChatGiftTest {

    /**
     * Static, so the counter keeps rising across every test in the class and each login() builds a
     * different phone number; the first call yields 138100 + 1001 + 00, that is 138100100100.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(1000);

    /**
     * Stub backend from AppTestSupport; tests seed its anchors, gifts and coin map and read back
     * what the app sent through giftsSent and coins.
     */
    private BackendServer backend;
    private FragmentActivity host;

    /**
     * A fresh backend handle and a fully set-up host activity per test; every fragment or view
     * under test is attached to this host.
     */
    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // region chat

    private LiveChatFragment chat(List<String> clicked) {
        // The listener records each name tap as nickname/uid, so a test can assert which user a
        // clickable span opened.
        LiveChatFragment fragment = new LiveChatFragment((nickname, uid) -> clicked.add(nickname + "/" + uid));
        // commitNow attaches synchronously, so getView() is non-null as soon as chat returns;
        // replace on android.R.id.content leaves a single chat fragment in the host.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Reaches the adapter through the fragment's view, so it only works once the fragment is
     * attached.
     */
    private static ChatRecyclerViewAdapter rows(LiveChatFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_live_chat);
        return (ChatRecyclerViewAdapter) list.getAdapter();
    }

    /**
     * Rows are maps whose content entry may be a Spanned; toString drops the styling and leaves
     * plain text to compare.
     */
    private static String row(LiveChatFragment fragment, int position) {
        return rows(fragment).getItem(position).get("content").toString();
    }

    @Test
    public void chatShowsMessagesAndTheSendersNameOpensTheUser() {
        List<String> clicked = new ArrayList<>();
        LiveChatFragment fragment = chat(clicked);
        OnSendMsgBean message = new Gson().fromJson(
                "{\"fromUid\":\"501\",\"fromNickname\":\"小鱼\",\"fromLevel\":3,\"msg\":\"主播好\"}", OnSendMsgBean.class);

        // The chat message goes through addMessage and the system greeting through appendMessage;
        // both land in order, giving two rows.
        fragment.addMessage(fragment.buildChatMessage(false, message));
        fragment.appendMessage(fragment.formatSystemMessage("欢迎来到直播间"));

        assertEquals(2, rows(fragment).getItemCount());
        // The row text is built from fromLevel, fromNickname and msg, giving a level prefix, the
        // name and the message.
        assertEquals("Lv3 小鱼: 主播好", row(fragment, 0));
        assertEquals("系统消息：欢迎来到直播间", row(fragment, 1));
        // The first row's content carries a ClickableSpan for the sender; clicking it must hand
        // the listener the nickname together with fromUid.
        Spanned first = (Spanned) rows(fragment).getItem(0).get("content");
        first.getSpans(0, first.length(), ClickableSpan.class)[0].onClick(fragment.getView());
        assertEquals("小鱼/501", clicked.get(0));
    }

    @Test
    public void enteringUsersReplaceEachOtherAndResetEmptiesTheChat() {
        LiveChatFragment fragment = chat(new ArrayList<>());
        OnLoginBean a = new Gson().fromJson("{\"uid\":\"1\",\"nickname\":\"甲\"}", OnLoginBean.class);
        OnLoginBean b = new Gson().fromJson("{\"uid\":\"2\",\"nickname\":\"乙\"}", OnLoginBean.class);

        // Two TYPE_ENTER messages in a row collapse into one row holding the later one, so only
        // the second user is left.
        fragment.addMessage(fragment.buildEnterMessage(a, " 来了"), LiveChatFragment.TYPE_ENTER);
        fragment.addMessage(fragment.buildEnterMessage(b, " 来了"), LiveChatFragment.TYPE_ENTER);
        assertEquals(1, rows(fragment).getItemCount());
        assertEquals("乙 来了", row(fragment, 0));

        // The tip breaks the run of enter messages, so the next enter message is appended instead
        // of replacing a row, which makes three.
        fragment.addMessage(fragment.buildTipMessage("连接已恢复"));
        fragment.addMessage(fragment.buildEnterMessage(a, " 来了"), LiveChatFragment.TYPE_ENTER);
        assertEquals(3, rows(fragment).getItemCount());
        // an empty system message adds no row
        fragment.addSystemMessage("");
        assertEquals(3, rows(fragment).getItemCount());

        // reset drops every row, whatever its type.
        fragment.reset();
        assertEquals(0, rows(fragment).getItemCount());
    }

    // endregion

    // region gifts

    private String login() throws Exception {
        // Each call logs in as a different user, so one test's coins and sent gifts are not those
        // of another.
        return AppTestSupport.login("138100" + PHONES.incrementAndGet() + "00");
    }

    /**
     * imgUrl is empty so no image has to load; price is in the same units as the coin balance, as
     * a 10-priced gift taking 100 to 90 shows.
     */
    private static JsonObject gift(String id, String name, int price) {
        JsonObject gift = new JsonObject();
        gift.addProperty("id", id);
        gift.addProperty("name", name);
        gift.addProperty("imgUrl", "");
        gift.addProperty("price", price);
        return gift;
    }

    /** The panel as the room opens it: bound to the room, its gifts and the (empty) backpack loaded, the balance shown. */
    private GiftPanelView openPanel(String balance) throws Exception {
        // Registers anchor 21001 in room 3101 plus two gifts priced 10 and 500; the JSON bound
        // below uses the same room and anchor ids.
        backend.addAnchor(21001, 3101, "唱歌主播", true);
        backend.liveGifts.add(gift("1", "玫瑰", 10));
        backend.liveGifts.add(gift("2", "跑车", 500));
        GiftPanelView panel = new GiftPanelView(host);
        host.setContentView(panel);
        // Binding fixes the room and anchor a gift goes to, which is why the recorded send ends in
        // ->21001.
        panel.bind(new Gson().fromJson("{\"id\":\"3101\",\"moderator\":{\"id\":\"21001\"}}", LiveRoomInfoBean.class), null, null);
        panel.loadGifts();
        LinearLayout list = panel.findViewById(R.id.ll_gift_list);
        TextView backpack = panel.findViewById(R.id.tv_gift_package_count);
        // The gift list and the backpack count load asynchronously; waiting for two gift rows and
        // a count of 0 means both loads are done before the balance is set.
        waitUntil(() -> list.getChildCount() == 2 && "0".contentEquals(backpack.getText()));
        // The balance is the shown string, not read from the backend; tests pass the same value
        // they put into backend.coins.
        panel.setBalance(balance);
        return panel;
    }

    /**
     * Reads the name label of the gift row at a position in ll_gift_list; positions follow the
     * order the backend lists the gifts.
     */
    private static String giftName(GiftPanelView panel, int position) {
        LinearLayout list = panel.findViewById(R.id.ll_gift_list);
        return ((TextView) list.getChildAt(position).findViewById(R.id.tv_gift_panel_name)).getText().toString();
    }

    @Test
    public void panelLoadsTheRoomsGiftsAndSendingOnePaysForIt() throws Exception {
        String me = login();
        backend.coins.put(me, 100);
        GiftPanelView panel = openPanel("100");
        assertEquals("玫瑰", giftName(panel, 0));
        assertEquals("跑车", giftName(panel, 1));

        LinearLayout list = panel.findViewById(R.id.ll_gift_list);
        // Clicking a gift row selects it; the send button then acts on the selected gift.
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).isSelected());
        panel.findViewById(R.id.btn_gift_send).performClick();

        // Sending is asynchronous; 100 minus the rose's price of 10 gives 90, and that must show
        // in the panel, the backend's coin map and the shared UserInfoConfig.
        waitUntil(() -> "90".equals(panel.balanceText.getText().toString()));
        assertEquals(90, (int) backend.coins.get(me));
        assertEquals("90", UserInfoConfig.getInstance().coin);
        // The backend records sender->anchor:giftId x count, so one tap sends gift 1 once.
        assertEquals(me + "->21001:1 x 1", backend.giftsSent.get(0));
        assertTrue(panel.isComboSending());
    }

    @Test
    public void aGiftBeyondTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        String me = login();
        backend.coins.put(me, 100);
        GiftPanelView panel = openPanel("100");
        LinearLayout list = panel.findViewById(R.id.ll_gift_list);
        // Row 1 is the 500-priced gift, more than the 100 coins held, so the backend refuses it.
        list.getChildAt(1).performClick();
        panel.findViewById(R.id.btn_gift_send).performClick();

        // The toast shows the server's refusal text; balance, coins and the sent list stay as they
        // were, and combo sending does not start.
        waitUntil(() -> "余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100", panel.balanceText.getText().toString());
        assertEquals(100, (int) backend.coins.get(me));
        assertTrue(backend.giftsSent.isEmpty());
        assertFalse(panel.isComboSending());
    }

    @Test
    public void sendingWithoutAChosenGiftAsksForOne() throws Exception {
        login();
        GiftPanelView panel = openPanel("100");
        panel.findViewById(R.id.btn_gift_send).performClick();
        // With no row selected the panel answers with a toast, so idling the main looper is enough
        // here, unlike the send tests that wait.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.chatgift_select_gift), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.giftsSent.isEmpty());
    }

    // endregion

    // region user card

    @Test
    public void theAnchorsCardOffersFollowUntilFollowed() throws Exception {
        login();
        backend.addAnchor(21001, 3101, "唱歌主播", true);
        List<String> actions = new ArrayList<>();
        // The arguments are positional; this card and the second one differ only in the name,
        // which is null there.
        cn.lormedex.feizao.ui.dialog.UserActionDialog card = new cn.lormedex.feizao.ui.dialog.UserActionDialog(
                host, "唱歌主播", "2", "21001", "21001", true);
        // Each action is logged as view id and tag; the follow is expected to arrive as
        // item_focus:true.
        card.setOnActionClickListener(v -> actions.add(v.getId() + ":" + v.getTag()));
        card.showDialog();
        android.view.View follow = card.findViewById(R.id.item_focus);
        // The follow item becomes visible only after the card's asynchronous load, hence the wait.
        waitUntil(() -> follow.getVisibility() == android.view.View.VISIBLE);
        // only the anchor manages others
        assertEquals(android.view.View.GONE, card.findViewById(R.id.item_user_manage).getVisibility());

        // Following reports the action and hides the item; the second card below then has to show
        // the anchor as already followed.
        follow.performClick();
        waitUntil(() -> !actions.isEmpty());
        assertEquals(R.id.item_focus + ":true", actions.get(0));
        assertEquals(android.view.View.GONE, follow.getVisibility());

        // opened again (from a name-less message), the card fills the name and knows the anchor is followed
        cn.lormedex.feizao.ui.dialog.UserActionDialog again = new cn.lormedex.feizao.ui.dialog.UserActionDialog(
                host, null, "2", "21001", "21001", true);
        // With a null name the card has to fetch the anchor's name itself, so the test waits for
        // the label to fill.
        again.showDialog();
        waitUntil(() -> "唱歌主播".equals(((TextView) again.findViewById(R.id.tv_user_action_name)).getText().toString()));
        assertEquals(android.view.View.GONE, again.findViewById(R.id.item_focus).getVisibility());
    }

    // endregion

    // region danmaku

    @Test
    public void danmakuScrollsInAFreeChannelAndTheNextWaitsForOne() throws Exception {
        // the scroll is drawn by an animator; without it the test's clock moves only as idled
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // Each channel gets its own manager: the regular manager owns danA and the broadcast
        // manager owns only the broadcast channel.
        LinearLayout layout = new LinearLayout(host);
        DanmakuChannel danA = new DanmakuChannel(host);
        BroadcastDanmakuChannel broadcast = new BroadcastDanmakuChannel(host);
        layout.addView(danA, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        layout.addView(broadcast, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 80));
        host.setContentView(layout);
        DanmakuManager manager = new DanmakuManager();
        manager.addChannel(danA);
        DanmakuManager broadcasts = new DanmakuManager();
        broadcasts.addChannel(broadcast);

        JSONObject first = new JSONObject("{\"btype\":0,\"uid\":\"7\",\"nickname\":\"阿强\",\"msg\":\"前排\"}");
        JSONObject second = new JSONObject("{\"btype\":6,\"uid\":\"8\",\"nickname\":\"小美\",\"msg\":\"666\"}");
        // With one channel, the first message takes it at once and the second is queued, so the
        // pending count is 1.
        manager.addDanmaku(new DanmakuMessage(first));
        manager.addDanmaku(new DanmakuMessage(second));
        // The btype 3 broadcast has no uid and goes only to the broadcast manager's channel.
        broadcasts.addDanmaku(new DanmakuMessage(new JSONObject("{\"btype\":3,\"nickname\":\"土豪\",\"msg\":\"全站广播\"}")));

        // the channel shows the first; its tag is what a tap hands to the room
        assertEquals("阿强", ((TextView) danA.findViewById(R.id.danmu_nickname)).getText().toString());
        assertEquals("前排", ((TextView) danA.findViewById(R.id.danmu_content)).getText().toString());
        // The channel's tag is the very JSONObject passed in, which is why assertSame holds.
        assertSame(first, danA.getTag());
        assertEquals(1, manager.getPendingCount());
        assertEquals("全站广播", ((TextView) broadcast.findViewById(R.id.danmu_content)).getText().toString());

        // once the first has scrolled past, the second takes the channel
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 5 seconds the first message is still scrolling; after 2 more, 7 in all, it has gone
        // and the queued message fills the channel, emptying the queue.
        assertSame(first, danA.getTag());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("小美", ((TextView) danA.findViewById(R.id.danmu_nickname)).getText().toString());
        assertSame(second, danA.getTag());
        assertEquals(0, manager.getPendingCount());

        // clear empties the channel's views and drops its tag, so a later tap finds no old
        // message.
        manager.clear();
        assertEquals(0, danA.getChildCount());
        assertNull(danA.getTag());
    }

    // endregion
}
