/*
 * Drives the live room's widgets one at a time under Robolectric. Each widget is added to the Host
 * activity's root frame or shown over it, with the backend from AppTestSupport. Tests seed the
 * backend's maps before a widget loads, then do one of two things. For asynchronous answers they
 * poll with waitUntil. For countdowns and animations they advance the main looper's clock with
 * idleFor. The layout and drag helpers give views fixed sizes and synthetic touch sequences, so
 * pixel positions and ratios in assertions are known numbers. tearDown clears the login state that
 * the medal tests create.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.live.model.LiveBoxBean;
import com.lormedex.feizao.live.model.LiveHotRank;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnTicketProgress;
import com.lormedex.feizao.live.model.PairInfo;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.HotRankView;
import com.lormedex.feizao.live.ui.LiveActivityLayout;
import com.lormedex.feizao.live.ui.LiveAudienceDialog;
import com.lormedex.feizao.live.ui.LiveDriverLayout;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.ui.RippleBackground;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.ui.TypeTextView;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The live room's widgets, each hosted in a plain screen (the room itself is not built yet). */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomWidgetsTest {

    /**
     * Fetched in setUp. Tests seed its maps, keyed by room id or by the logged-in user's id,
     * before the widget under test loads. Some tests read those maps back afterwards to see what
     * the widget changed.
     */
    private BackendServer backend;
    /**
     * Resumed activity whose root frame receives the added widgets. The dialog and popup tests use
     * its fragment manager and root as anchors.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // setup() takes the activity through create, start and resume, so root exists and
        // fragments can be shown right away.
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both the session flag and the stored user info are cleared, so a user logged in by the
        // medal tests is not seen by a later test.
        LoginSession.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
    }

    /** The audience list shows the viewers the backend has in the room. */
    @Test
    public void audienceDialogListsTheRoomsViewers() throws Exception {
        JsonArray viewers = new JsonArray();
        viewers.add(viewer("7001", "观众甲"));
        viewers.add(viewer("7002", "观众乙"));
        viewers.add(viewer("7003", "观众丙"));
        // Keyed by the room id the dialog is created with. Room 9302 in the next test has no
        // entry, which is how its empty room is made.
        backend.roomAudiences.put("9301", viewers);

        LiveAudienceDialog.newInstance("9301").show(host.getSupportFragmentManager(), "LiveOnlineUsersDialog");
        View dialog = waitForDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_audience);
        // The list fills only after the backend answers, so the adapter count is polled rather
        // than checked at once.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        // A RecyclerView creates no child rows until it is measured and laid out. The assertions
        // below expect rows 0 and 2 to exist after this layout.
        layout(list, 480, 1600);
        assertEquals("观众甲", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("观众丙", ((TextView) list.getChildAt(2).findViewById(R.id.tvNickname)).getText().toString());
        // The title carries the viewer count, here 3, inside full-width parentheses.
        assertEquals("在线观众（3）", ((TextView) dialog.findViewById(R.id.tv_audience_title)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_audience_empty).getVisibility());
    }

    /** A room nobody is in shows the empty state. */
    @Test
    public void audienceDialogOfAnEmptyRoomShowsItsEmptyState() throws Exception {
        LiveAudienceDialog.newInstance("9302").show(host.getSupportFragmentManager(), "LiveOnlineUsersDialog");
        View dialog = waitForDialog();
        TextView empty = dialog.findViewById(R.id.tv_audience_empty);
        // Visibility is polled because the empty state appears only after the backend's empty
        // answer arrives.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂时没有观众", empty.getText().toString());
        assertEquals(0, ((RecyclerView) dialog.findViewById(R.id.rv_audience)).getAdapter().getItemCount());
    }

    /** The hot rank popup shows the rank it is given; "-1" is not ranked. */
    @Test
    public void hotRankShowsTheRank() {
        HotRankView rankView = new HotRankView(host);
        // The popup is shown first so that release() can be checked to dismiss it at the end.
        rankView.showAtLocation(host.root, android.view.Gravity.CENTER, 0, 0);
        LiveHotRank rank = new LiveHotRank();
        rank.rank = "3";
        rankView.updateRank(rank, "9301");
        TextView rankText = rankView.getContentView().findViewById(R.id.tv_hot_rank);
        assertEquals("第 3 名", rankText.getText().toString());
        // A rank of "-1" replaces the place text with the not-ranked wording instead of showing a
        // negative place.
        rank.rank = "-1";
        rankView.updateRank(rank, "9301");
        assertEquals("暂未上榜", rankText.getText().toString());
        rankView.release();
        assertFalse(rankView.isShowing());
    }

    /**
     * The fans medal panel lists my medals from the backend; a tap wears one (or takes the worn one
     * off) at the backend, then the room hears of it.
     */
    @Test
    public void fansMedalPanelListsMyMedalsAndWearsOne() throws Exception {
        // login returns the id that the backend keys this user's medals by.
        String me = AppTestSupport.login("13600000001");
        JsonArray mine = new JsonArray();
        mine.add(medalJson("8001", "小甜心", "medal/a.png", false));
        mine.add(medalJson("8002", "守护者", "medal/b.png", true));
        backend.fansMedals.put(me, mine);
        LiveFansMedalLayout panel = new LiveFansMedalLayout(host);
        List<Integer> selected = new ArrayList<>();
        // This listener feeds the loaded list back into setData and passes each selection to
        // updateMedal, so the panel's rows change through these callbacks.
        panel.setFansEmblemCallBack(new LiveFansMedalLayout.FansMedalListener() {
            @Override
            public void updateFansMedal(FansMedalListBean bean) {
                panel.setData(bean);
            }

            @Override
            public void onFansMedalSelected(FansMedalBean bean, int position) {
                selected.add(position);
                panel.updateMedal(bean, position);
            }
        });
        host.root.addView(panel);

        LinearLayout rows = panel.findViewById(R.id.ll_fans_medal_list);
        // the panel loads the medals as it is attached and shown: a row is tapped once both have answered
        AppTestSupport.settle();
        assertEquals(2, rows.getChildCount());
        assertEquals("小甜心", rowText(rows, 0, R.id.tv_fans_medal_name));
        assertEquals("佩戴", rowText(rows, 0, R.id.tv_fans_medal_state));
        // The second medal, stored with isUse true, is the one whose state shows the take-off
        // label.
        assertEquals("卸下", rowText(rows, 1, R.id.tv_fans_medal_state));

        // After this tap the worn flag moves from the second medal to the first, both in the rows
        // and in the backend's JSON. The assertions on mine read that JSON back. The selected list
        // records the position values the panel passes, compared through the list's string form.
        rows.getChildAt(0).performClick();
        waitUntil(() -> selected.size() == 1);
        assertEquals("[1]", selected.toString());
        assertEquals("卸下", rowText(rows, 0, R.id.tv_fans_medal_state));
        assertEquals("佩戴", rowText(rows, 1, R.id.tv_fans_medal_state));
        assertTrue(mine.get(0).getAsJsonObject().get("isUse").getAsBoolean());
        assertFalse(mine.get(1).getAsJsonObject().get("isUse").getAsBoolean());

        // A second tap on the now worn first row takes it off, leaving no medal worn in the
        // backend's JSON.
        rows.getChildAt(0).performClick();
        waitUntil(() -> selected.size() == 2);
        assertEquals("[1, 0]", selected.toString());
        assertEquals("佩戴", rowText(rows, 0, R.id.tv_fans_medal_state));
        assertFalse(mine.get(0).getAsJsonObject().get("isUse").getAsBoolean());

        // reset empties the rows and brings back the empty-state label.
        panel.reset();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.tv_fans_medal_empty).getVisibility());
    }

    /** Wearing a medal the backend no longer has tells why and changes nothing. */
    @Test
    public void fansMedalWearRefusedChangesNothing() throws Exception {
        String me = AppTestSupport.login("13600000002");
        JsonArray mine = new JsonArray();
        mine.add(medalJson("8001", "小甜心", "medal/a.png", false));
        backend.fansMedals.put(me, mine);
        LiveFansMedalLayout panel = new LiveFansMedalLayout(host);
        List<Integer> selected = new ArrayList<>();
        panel.setFansEmblemCallBack(new LiveFansMedalLayout.FansMedalListener() {
            @Override
            public void updateFansMedal(FansMedalListBean bean) {
                panel.setData(bean);
            }

            @Override
            public void onFansMedalSelected(FansMedalBean bean, int position) {
                // Unlike the previous test, this listener does not call updateMedal, so the row's
                // label is left as the panel itself sets it.
                selected.add(position);
            }
        });
        host.root.addView(panel);
        LinearLayout rows = panel.findViewById(R.id.ll_fans_medal_list);
        AppTestSupport.settle();
        assertEquals(1, rows.getChildCount());

        // Removing the medal from the backend's array after the rows are built makes the next wear
        // request name a medal the backend no longer lists.
        mine.remove(0);
        rows.getChildAt(0).performClick();
        // The refusal shows only as a toast, so the test waits for its text. The listener is never
        // called and the row keeps its wear label.
        waitUntil(() -> "你还没有该勋章".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(selected.isEmpty());
        assertEquals("佩戴", rowText(rows, 0, R.id.tv_fans_medal_state));
    }

    /** The welfare entry shows the backend's welfare and opens its page; without one it stays hidden. */
    @Test
    public void welfareEntryOpensItsPage() throws Exception {
        // These four backend fields configure the entry. dialogHeight 2 comes back through the
        // click listener unchanged, as the expected string shows.
        backend.welfare.addProperty("show", true);
        backend.welfare.addProperty("title", "新人福利");
        backend.welfare.addProperty("url", "http://127.0.0.1/welfare");
        backend.welfare.addProperty("dialogHeight", 2);
        LiveWelfareLayout welfare = new LiveWelfareLayout(host);
        List<String> opened = new ArrayList<>();
        welfare.setOnWelfareClickListener((url, dialogHeight) -> opened.add(url + " " + dialogHeight));
        host.root.addView(welfare);
        // The entry is polled until the backend's show flag makes it visible.
        waitUntil(() -> welfare.getVisibility() == View.VISIBLE);
        assertEquals("新人福利", ((TextView) welfare.findViewById(R.id.tv_welfare_title)).getText().toString());
        welfare.performClick();
        assertEquals("[http://127.0.0.1/welfare 2]", opened.toString());
        // Participation state 2 is expected to make the state label visible; other values are not
        // exercised here.
        welfare.setParticipationState(2);
        assertEquals(View.VISIBLE, welfare.findViewById(R.id.tv_welfare_state).getVisibility());

        // Flipping show to false and calling refresh hides the entry again and leaves its web
        // config null.
        backend.welfare.addProperty("show", false);
        welfare.refresh();
        waitUntil(() -> welfare.getVisibility() == View.GONE);
        assertNull(welfare.getWebConfig());
    }

    /** A box opens once its countdown is over: the gift goes to the package and the box goes away. */
    @Test
    public void boxOpensAfterItsCountdown() throws Exception {
        // The backend's box carries the gift name that the success toast names. The bean passed to
        // updateBoxes carries only the id and the time, so the countdown starts from the bean.
        JsonArray boxes = new JsonArray();
        JsonObject box = new JsonObject();
        box.addProperty("boxId", "b1");
        box.addProperty("time", 2);
        box.addProperty("gift", "玫瑰");
        boxes.add(box);
        backend.roomBoxes.put("9301", boxes);
        LiveBoxLayout boxLayout = new LiveBoxLayout(host);
        host.root.addView(boxLayout);
        List<String> packageRefreshed = new ArrayList<>();
        boxLayout.setAnchorAndRoomId("8301", "9301");
        boxLayout.setOnGetBoxPackageGiftListener(() -> packageRefreshed.add("refresh"));
        LiveBoxBean bean = new LiveBoxBean();
        bean.boxId = "b1";
        bean.time = 2;
        boxLayout.updateBoxes(Collections.singletonList(bean));
        View item = boxLayout.getChildAt(0);
        // A time of 2 seconds is shown as minutes and seconds, 00:02.
        assertEquals("00:02", ((TextView) item.findViewById(R.id.tv_box_time)).getText().toString());

        // A tap during the countdown is answered with a toast instead of opening the box.
        item.performClick();
        assertEquals("倒计时结束后可开启", ShadowToast.getTextOfLatestToast());
        // Each idleFor advances the main looper's clock by one second. Two seconds become 00:01,
        // then at zero the label switches to the open wording instead of 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) item.findViewById(R.id.tv_box_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("开启", ((TextView) item.findViewById(R.id.tv_box_time)).getText().toString());

        // Opening has four effects: the item view is removed, a toast names the backend's gift,
        // the package listener is called once, and the box is removed from the backend's list for
        // room 9301.
        item.performClick();
        waitUntil(() -> boxLayout.getChildCount() == 0);
        assertEquals("获得玫瑰", ShadowToast.getTextOfLatestToast());
        assertEquals("[refresh]", packageRefreshed.toString());
        assertEquals(0, backend.roomBoxes.get("9301").size());
    }

    /** A box someone else took is refused by the backend and goes away without a package refresh. */
    @Test
    public void boxAlreadyTakenGoesAway() throws Exception {
        LiveBoxLayout boxLayout = new LiveBoxLayout(host);
        host.root.addView(boxLayout);
        List<String> packageRefreshed = new ArrayList<>();
        boxLayout.setAnchorAndRoomId("8301", "9301");
        boxLayout.setOnGetBoxPackageGiftListener(() -> packageRefreshed.add("refresh"));
        LiveBoxBean bean = new LiveBoxBean();
        // No box with this id is seeded for the room, and time is never set, so the first tap is
        // expected to reach the backend and be refused.
        bean.boxId = "gone";
        boxLayout.updateBoxes(Collections.singletonList(bean));
        boxLayout.getChildAt(0).performClick();
        waitUntil(() -> boxLayout.getChildCount() == 0);
        assertEquals("宝箱已被领取", ShadowToast.getTextOfLatestToast());
        // A refused box leaves the layout like an opened one, but the package listener is not
        // called.
        assertTrue(packageRefreshed.isEmpty());
    }

    /** The activity entries show each activity's progress as the room's messages update it. */
    @Test
    public void activityEntriesFollowTheirProgress() {
        LiveActivityLayout activities = new LiveActivityLayout(host);
        host.root.addView(activities);
        List<String> clicked = new ArrayList<>();
        activities.setOnItemClickListener(activity -> clicked.add(activity.activityId));
        // A target of 10 shows as count over target, 5/10. A target of -1 shows the count alone,
        // 7.
        activities.setData(Arrays.asList(activity("a1", 5, 10), activity("a2", 7, -1)));
        assertEquals("5/10", progress(activities, 0));
        assertEquals("7", progress(activities, 1));

        LiveRoomActivityBean sent = activity("a2", 9, -1);
        // updateActivity matches on activityId, so the existing a2 entry takes the new count 9.
        activities.updateActivity(sent);
        assertEquals("9", progress(activities, 1));
        // An update for an id not on screen adds no entry, so the child count stays 2.
        activities.updateActivity(activity("other", 99, 100));
        assertEquals(2, activities.getChildCount());

        // only the pairs' progress: the count stays
        LiveRoomActivityBean pairsOnly = new LiveRoomActivityBean();
        pairsOnly.activityId = "a1";
        pairsOnly.pairInfos = Collections.singletonList(pair(2, 5));
        // When pairInfos are set, the entry shows each pair's num over its targetNum instead of
        // the activity count.
        activities.updateActivity(pairsOnly);
        assertEquals("2/5", progress(activities, 0));
        OnActivityPairInfo pairInfo = new OnActivityPairInfo();
        pairInfo.activityId = "a1";
        pairInfo.pairInfos = Arrays.asList(pair(3, 5), pair(1, 4));
        // updatePairInfo replaces the pairs for a1. Two pairs are joined with a space, giving 3/5
        // 1/4.
        activities.updatePairInfo(pairInfo);
        assertEquals("3/5 1/4", progress(activities, 0));

        // The click listener receives the activity of the tapped entry, so the second child yields
        // a2.
        activities.getChildAt(1).performClick();
        assertEquals("[a2]", clicked.toString());
        // reset removes every entry view.
        activities.reset();
        assertEquals(0, activities.getChildCount());
    }

    /** The ticket's countdown runs by the second; when the round ends the layout shrinks away and says so. */
    @Test
    public void driverTicketCountsDownAndShrinksAway() {
        LiveDriverLayout driver = new LiveDriverLayout(host);
        host.root.addView(driver);
        List<String> events = new ArrayList<>();
        // The adapter passed in is notified when the shrink animation ends, which is how the test
        // sees the layout shrink away.
        driver.setAnimatorAdapter(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                events.add("shrunk");
            }
        });
        driver.setOnCloseDriverLayoutListener(() -> events.add("closed"));
        TextView countdown = driver.findViewById(R.id.tv_driver_countdown);

        // prepareProgress is called before the countdown starts, in the order the layout is driven
        // here.
        driver.prepareProgress();
        // 65 seconds is shown as 01:05. One second of looper time takes one off, giving 01:04.
        driver.startCountdown(65);
        assertEquals("01:05", countdown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:04", countdown.getText().toString());
        OnTicketProgress progress = new OnTicketProgress();
        progress.progress = 40;
        // The bar takes the message's progress field, 40 here.
        driver.updateProgress(progress);
        assertEquals(40, ((android.widget.ProgressBar) driver.findViewById(R.id.pb_driver)).getProgress());

        // finishProgress starts the shrink. One more second of looper time lets the animation end
        // and notify the adapter once.
        driver.finishProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[shrunk]", events.toString());
        // Once the animation has ended, the horizontal scale is expected to read 1, not a shrunk
        // value.
        assertEquals(1f, driver.getScaleX(), 0f);
        // The close button reports to its own listener, separately from the animation end.
        driver.findViewById(R.id.iv_driver_close).performClick();
        assertEquals("[shrunk, closed]", events.toString());
    }

    /** A ticket can be looked up only while it has an id that is not "0" (the id once it was looked up). */
    @Test
    public void driverTicketIdRules() {
        LiveDriverLayout driver = new LiveDriverLayout(host);
        assertFalse(driver.hasTicketId());
        driver.setTicketId("t-1");
        assertTrue(driver.hasTicketId());
        // "0" and the empty string both count as no id, so only a non-empty id other than "0"
        // passes.
        driver.setTicketId("0");
        assertFalse(driver.hasTicketId());
        driver.setTicketId("");
        assertFalse(driver.hasTicketId());
        // hasNewResult follows the large unread marker set through setLargeUnreadVisible.
        assertFalse(driver.hasNewResult());
        driver.setLargeUnreadVisible(true);
        assertTrue(driver.hasNewResult());
    }

    /** Swiping right past a third of the width closes the room; less springs back; a tap (or any touch while swiping is off) stays a click. */
    @Test
    public void swipeBackClosesPastAThird() {
        SwipeBackLayout swipe = new SwipeBackLayout(host);
        View content = new View(host);
        // The content child is the view the swipe moves, so its translation shows whether it
        // sprang back.
        swipe.addView(content, new FrameLayout.LayoutParams(480, 800));
        host.root.addView(swipe);
        swipe.attachToActivity(host);
        List<String> clicks = new ArrayList<>();
        swipe.setOnClickListener(v -> clicks.add("click"));
        // A width of 480 puts the one-third close threshold at 160 pixels.
        layout(swipe, 480, 800);

        // This drag moves 90 pixels, under 160, so the content returns to 0, the activity stays
        // open, and no click is recorded.
        drag(swipe, 10, 100);
        assertFalse(host.isFinishing());
        assertEquals(0f, content.getTranslationX(), 0f);

        // A press and lift at the same spot with no moves counts as a click.
        drag(swipe, 10, 10);
        assertEquals("[click]", clicks.toString());

        // With scrolling off, even a 290 pixel drag, past the threshold, is treated as a click and
        // the activity stays open.
        swipe.setScrollEnable(false);
        drag(swipe, 10, 300);
        assertFalse(host.isFinishing());
        assertEquals("[click, click]", clicks.toString());

        swipe.setScrollEnable(true);
        // With scrolling on again, the same 290 pixel drag passes 160 and finishes the activity,
        // and no click is added.
        drag(swipe, 10, 300);
        assertTrue(host.isFinishing());
        assertEquals("[click, click]", clicks.toString());
    }

    /** The ripple shows its circles while it runs and hides them when stopped. */
    @Test
    public void rippleStartsAndStops() {
        RippleBackground ripple = new RippleBackground(host);
        host.root.addView(ripple);
        // The first child is a ripple circle. It is invisible until the animation starts and again
        // after it stops.
        View circle = ripple.getChildAt(0);
        assertEquals(View.INVISIBLE, circle.getVisibility());
        ripple.startRippleAnimation();
        assertEquals(View.VISIBLE, circle.getVisibility());
        ripple.stopRippleAnimation();
        assertEquals(View.INVISIBLE, circle.getVisibility());
    }

    /** Text is typed one character per interval after the delay, then the listener hears it finished. */
    @Test
    public void typeTextTypesThenFinishes() {
        TypeTextView text = new TypeTextView(host);
        host.root.addView(text);
        List<String> events = new ArrayList<>();
        text.setOnTypeViewListener(new TypeTextView.TypeTextListener() {
            @Override
            public void onTypeStart() {
                events.add("start");
            }

            @Override
            public void onTypeFinished() {
                events.add("finished");
            }
        });
        // The arguments are the text, a per-character interval of 80 ms and a start delay of 350
        // ms, as the timings below show.
        text.typeText("升级啦", 80, 350);
        // At 350 ms the delay has passed: the first character is typed and the start event fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals("升", text.getText().toString());
        assertEquals("[start]", events.toString());
        // Two more intervals, 160 ms, type the remaining two characters.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(160));
        assertEquals("升级啦", text.getText().toString());
        // The finished event comes one interval after the last character, at 590 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
        assertEquals("[start, finished]", events.toString());
    }

    /** A heart floats up and is removed when it has floated away. */
    @Test
    public void favorHeartFloatsAway() {
        FavorLayout favor = new FavorLayout(host);
        host.root.addView(favor);
        // The layout gets a fixed 300 by 600 size before any heart is added.
        layout(favor, 300, 600);
        // Each call adds one child view, so two calls give two.
        favor.addFavor();
        favor.addFavor();
        assertEquals(2, favor.getChildCount());
        // Four seconds of looper time lets both hearts' animations end, and each heart's view is
        // removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, favor.getChildCount());
    }

    /** A tap on the picture is a screen touch; a sideways drag reports the share of the width slid. */
    @Test
    public void cameraPreviewTellsTapsFromSlides() {
        CameraPreviewRelativeView preview = new CameraPreviewRelativeView(host);
        // The width of 400 is the divisor for the slide ratio.
        layout(preview, 400, 800);
        List<String> events = new ArrayList<>();
        preview.setListener(new CameraPreviewRelativeView.CameraPreviewListener() {
            @Override
            public boolean onScreenTouch(MotionEvent event) {
                events.add("touch");
                return false;
            }

            @Override
            public boolean onSlide(float ratio) {
                events.add("slide " + ratio);
                return false;
            }
        });
        // A drag with equal ends sends only a press and a lift, which is reported as a screen
        // touch.
        drag(preview, 100, 100);
        // The moves land 50, 100, 150 and 200 pixels from the press. Over 400 pixels that is
        // 0.125, 0.25, 0.375 and 0.5. The expected list holds one touch, from the earlier tap.
        drag(preview, 100, 300);
        assertEquals("[touch, slide 0.125, slide 0.25, slide 0.375, slide 0.5]", events.toString());
    }

    /** The guard row lays its items out left to right and a tap names the item under it. */
    @Test
    public void horizontalListClicksTheItemTapped() {
        HorizontalListView list = new HorizontalListView(host);
        host.root.addView(list);
        // The anonymous adapter subclass fixes each item at 100 by 100 pixels, so item positions
        // are known.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(host, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("甲", "乙", "丙"))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // The params are set on every returned view, reused or not, so all items keep the
                // same size.
                view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                return view;
            }
        };
        list.setAdapter(adapter);
        List<Integer> clicked = new ArrayList<>();
        list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        // 300 pixels fit three 100-pixel items side by side, so the third starts at 200.
        layout(list, 300, 100);
        assertEquals(3, list.getChildCount());
        assertEquals(200, list.getChildAt(2).getLeft());
        // A tap at 250 lands inside the third item's 200 to 300 span, so position 2 is reported.
        drag(list, 250, 250);
        assertEquals("[2]", clicked.toString());
        // Adding to the adapter and laying out again at 400 pixels wide gives room for a fourth
        // item.
        adapter.add("丁");
        layout(list, 400, 100);
        assertEquals(4, list.getChildCount());
    }

    /**
     * Idling the main looper lets the show transaction run. The fragment is then found by the same
     * tag passed to show, and its view is polled until it exists.
     */
    private View waitForDialog() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        LiveAudienceDialog dialog = (LiveAudienceDialog) host.getSupportFragmentManager().findFragmentByTag("LiveOnlineUsersDialog");
        waitUntil(() -> dialog.getView() != null);
        return dialog.getView();
    }

    /**
     * Measuring with exact specs and laying out at the origin gives the view a fixed size and
     * position.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Presses at fromX, moves to toX in four steps and lifts there, at mid height. */
    private static void drag(View view, float fromX, float toX) {
        // Every event uses the press time as its down time. The moves are 10 ms apart and the lift
        // comes at 60 ms.
        long down = SystemClock.uptimeMillis();
        float y = 50;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Equal ends skip the moves, so the sequence is a plain tap.
        if (toX != fromX) {
            for (int i = 1; i <= 4; i++) {
                // Step i puts the pointer i quarters of the way, so a drag from 10 to 100 moves
                // through 32.5, 55, 77.5 and 100.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                        fromX + (toX - fromX) * i / 4, y, 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, toX, y, 0));
        // Idling afterwards runs whatever the view posted while handling the gesture, such as a
        // spring-back or a click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of one view inside one row of the medal list.
     */
    private static String rowText(LinearLayout rows, int index, int id) {
        return ((TextView) rows.getChildAt(index).findViewById(id)).getText().toString();
    }

    /**
     * Reads the progress label of one activity entry.
     */
    private static String progress(LiveActivityLayout activities, int index) {
        return ((TextView) activities.getChildAt(index).findViewById(R.id.tv_activity_progress)).getText().toString();
    }

    /**
     * Builds an activity with only the id, count and target filled, which are the fields the
     * progress labels use.
     */
    private static LiveRoomActivityBean activity(String id, int count, int target) {
        LiveRoomActivityBean activity = new LiveRoomActivityBean();
        activity.activityId = id;
        activity.activityPropertyCount = count;
        activity.targetNum = target;
        return activity;
    }

    private static PairInfo pair(int num, int target) {
        PairInfo pair = new PairInfo();
        pair.num = num;
        pair.targetNum = target;
        return pair;
    }

    private static JsonObject viewer(String uid, String nickname) {
        JsonObject viewer = new JsonObject();
        viewer.addProperty("uid", uid);
        viewer.addProperty("nickname", nickname);
        return viewer;
    }

    /**
     * Each medal gets the fields the panel reads. isUse marks the worn one, and the nickname is
     * built from the medal id.
     */
    private static JsonObject medalJson(String mid, String name, String pic, boolean worn) {
        JsonObject medal = new JsonObject();
        medal.addProperty("mid", mid);
        medal.addProperty("nickname", "主播" + mid);
        medal.addProperty("medalName", name);
        medal.addProperty("medalPic", pic);
        medal.addProperty("isUse", worn);
        return medal;
    }

    /** A plain screen to host the widgets. */
    public static class Host extends FragmentActivity {
        /**
         * Set in onCreate and used as the parent for widgets and as the anchor for the popup.
         */
        FrameLayout root;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place before any view is created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            setContentView(root);
        }
    }
}
