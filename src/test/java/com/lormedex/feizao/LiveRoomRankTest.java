/*
 * Drives the rank screens against the stub BackendServer, whose roomRanks map holds the users for
 * each room and period under keys such as "88:day". Tests open LiveRankActivity with its three
 * period pages, or add a single LiveRankFragment for the fans, empty and error cases, then poll
 * with waitUntil until the network results reach the lists. Rows exist only after the manual
 * measure and layout done by the row helper, and load-more is triggered by calling the refresh
 * layout's listener directly. The backend is shared, so roomRanks is cleared before each test.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.activities.LiveRankActivity;
import com.lormedex.feizao.live.fragment.LiveStarRankFragment;
import com.lormedex.feizao.live.fragment.SocialLiveRankFragment;
import com.lormedex.feizao.live.ui.LiveRankFragment;
import com.lormedex.feizao.ui.widget.SuperLoadingLayout;
import com.lormedex.stub.BackendServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The live room's rank panels: the room's day/week/all lists and the fans rank, from the backend. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomRankTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // One backend instance serves every test, so its state carries over between them.
        backend = AppTestSupport.backend();
        // Cleared so ranks put by earlier tests don't show up under the same keys.
        backend.roomRanks.clear();
    }

    @Test
    public void roomRankLoadsDayThenSwitchingTabLoadsWeekAndEmptyAll() throws Exception {
        // Twelve day users: the first load shows 10 of them and the load-more brings the other 2.
        backend.roomRanks.put("88:day", users("日", 12));
        backend.roomRanks.put("88:week", users("周", 2));
        Application app = RuntimeEnvironment.getApplication();
        // start() only fires the intent; the activity is then built from that same intent so it
        // carries the room id and tab index.
        LiveRankActivity.start(app, 0, "88");
        Intent intent = shadowOf(app).getNextStartedActivity();
        LiveRankActivity activity = Robolectric.buildActivity(LiveRankActivity.class, intent).setup().get();
        LiveStarRankFragment star = (LiveStarRankFragment) activity.getSupportFragmentManager().findFragmentById(R.id.live_rank_container);
        // Three period pages: day, week and all.
        assertEquals(3, star.viewPager.getAdapter().getCount());

        RecyclerView day = list(star, 0);
        // Results arrive asynchronously, so the item count is polled.
        waitUntil(() -> day.getAdapter().getItemCount() == 10);
        // users() numbers nicknames from 0, so the first row reads 日0.
        assertEquals("日0", nickname(day, 0));
        // load more brings the second page
        pullUp(panel(star, 0).getView().findViewById(R.id.refreshLayout));
        waitUntil(() -> day.getAdapter().getItemCount() == 12);

        star.tabLayout.getTabAt(1).select();
        RecyclerView week = list(star, 1);
        // Right after the tab switch the week list may not have an adapter yet, so that is checked
        // first.
        waitUntil(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 2);
        assertEquals("周1", nickname(week, 1));

        star.tabLayout.getTabAt(2).select();
        // No all-period ranks are put for room 88, so that page ends in the empty state showing
        // rank_no_data.
        waitUntil(() -> panel(star, 2) != null && loading(panel(star, 2)).getState() == SuperLoadingLayout.STATE_EMPTY);
        assertEquals(activity.getString(R.string.rank_no_data),
                ((TextView) panel(star, 2).getView().findViewById(R.id.tvEmpty)).getText().toString());
    }

    @Test
    public void fansRankShowsNoMedalBottomAndTapOpensUser() throws Exception {
        backend.roomRanks.put("88:fans", users("粉", 3));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRankFragment fans = LiveRankFragment.newInstance("88", "fans");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fans).commitNow();
        RecyclerView list = fans.getView().findViewById(R.id.recyclerView);
        // Three fans with uids 300, 301 and 302.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
        View bottom = fans.getView().findViewById(R.id.rlBottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(activity.getString(R.string.rank_fans_no_medal),
                ((TextView) fans.getView().findViewById(R.id.tvMyFansRank)).getText().toString());
        assertEquals("粉丝勋章数：3", ((TextView) fans.getView().findViewById(R.id.tvMyFansMedal)).getText().toString());
        // Each generated fan carries a fansMedal, and the first row shows the medal view.
        assertNotNull(row(list, 0).findViewById(R.id.ivFansMedal));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, 2).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.USER_PAGE_ACTIVITY, opened.getComponent().getClassName());
        // Row 2 holds uid 300 + 2, passed on as the string extra USER_ID.
        assertEquals("302", opened.getStringExtra("USER_ID"));
    }

    @Test
    public void signedInFanSeesTheirPlace() throws Exception {
        String phone = "13900007777";
        java.util.concurrent.atomic.AtomicReference<String> uid = new java.util.concurrent.atomic.AtomicReference<>();
        // Signs in through the code login: the stub records the code it sends, which is read back
        // with codeFor once it exists.
        com.lormedex.feizao.user.api.UserApi.getInstance().getLoginVerifyCode(phone).subscribe();
        waitUntil(() -> backend.codeFor(phone) != null);
        com.lormedex.feizao.user.api.UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone))
                .subscribe(response -> uid.set(response.rawData.getAsJsonObject().get("uid").getAsString()));
        waitUntil(() -> uid.get() != null);
        JsonArray fansList = users("粉", 3);
        // The signed-in uid replaces the second fan's, so the one-based place shown is 2.
        fansList.get(1).getAsJsonObject().addProperty("uid", Long.parseLong(uid.get()));
        backend.roomRanks.put("91:fans", fansList);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRankFragment fans = LiveRankFragment.newInstance("91", "fans");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fans).commitNow();
        TextView myRank = fans.getView().findViewById(R.id.tvMyFansRank);
        // The place text is filled only after the load, so the test waits until it is non-empty.
        waitUntil(() -> myRank.getText().length() > 0);
        assertEquals("我的排名：2", myRank.getText().toString());
    }

    @Test
    public void emptyFansRankShowsNoFansMessage() throws Exception {
        // Nothing is put for room 89, so the fans list ends in the empty state with
        // rank_no_fans_data.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRankFragment fans = LiveRankFragment.newInstance("89", "fans");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fans).commitNow();
        waitUntil(() -> loading(fans).getState() == SuperLoadingLayout.STATE_EMPTY);
        assertEquals(activity.getString(R.string.rank_no_fans_data),
                ((TextView) fans.getView().findViewById(R.id.tvEmpty)).getText().toString());
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoads() throws Exception {
        backend.roomRanks.put("90:day", users("日", 2));
        // The app reads the server address from this property; nothing listens on port 1 of
        // localhost, so the first load fails.
        String server = System.getProperty("feizao.server");
        System.setProperty("feizao.server", "http://127.0.0.1:1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRankFragment day = LiveRankFragment.newInstance("90", "day");
        try {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
            waitUntil(() -> loading(day).getState() == SuperLoadingLayout.STATE_ERROR);
        } finally {
            // Restored in finally so a failed wait can't leave later tests pointed at the dead
            // address, and so the retry reaches the stub.
            System.setProperty("feizao.server", server);
        }
        // Retry reloads against the restored address and gets room 90's two day users.
        day.getView().findViewById(R.id.tvLoadingRetry).performClick();
        RecyclerView list = day.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(SuperLoadingLayout.STATE_CONTENT, loading(day).getState());
    }

    /** The pull-up gesture: SmartRefreshLayout hands it to the load-more listener the fragment set. */
    private static void pullUp(SmartRefreshLayout layout) throws Exception {
        // The listener sits in a private field; it is read and called directly because Robolectric
        // runs no drag gesture.
        java.lang.reflect.Field field = SmartRefreshLayout.class.getDeclaredField("mLoadMoreListener");
        field.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnLoadMoreListener) field.get(layout)).onLoadMore(layout);
    }

    private static SuperLoadingLayout loading(Fragment panel) {
        // Each rank fragment reports its state through this SuperLoadingLayout: content, empty or
        // error.
        return panel.getView().findViewById(R.id.loadingPager);
    }

    /** The rank list inside a period page, once the page has put it in. */
    private static LiveRankFragment panel(LiveStarRankFragment star, int position) {
        // The page fragment comes from the pager's adapter, and its rank list is a child fragment
        // that exists only once the page is added, so this returns null until then and callers
        // poll it.
        SocialLiveRankFragment page = (SocialLiveRankFragment) ((FragmentPagerAdapter) star.viewPager.getAdapter()).getItem(position);
        return page.isAdded() ? (LiveRankFragment) page.getChildFragmentManager().findFragmentById(R.id.rank_container) : null;
    }

    private static RecyclerView list(LiveStarRankFragment star, int position) throws Exception {
        // Pages are attached asynchronously after a tab change, hence the wait before reading the
        // list.
        waitUntil(() -> panel(star, position) != null);
        return panel(star, position).getView().findViewById(R.id.recyclerView);
    }

    private static View row(RecyclerView list, int position) {
        // Laid out 4000 px tall so every row of these short lists is bound; findViewByPosition
        // returns null for rows not laid out, which the assertion catches.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    private static String nickname(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvNickname)).getText().toString();
    }

    private static JsonArray users(String prefix, int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject user = new JsonObject();
            // User i gets uid 300+i, nickname prefix+i, level i+1 and cost 1000-i, so costs fall
            // as the index rises; users("粉", 3) gives uids 300, 301 and 302.
            user.addProperty("uid", 300 + i);
            user.addProperty("nickname", prefix + i);
            user.addProperty("level", i + 1);
            user.addProperty("cost", 1000 - i);
            user.addProperty("fansMedal", "m.png");
            list.add(user);
        }
        return list;
    }
}
