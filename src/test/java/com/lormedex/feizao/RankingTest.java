/*
 * Opens RankActivity under Robolectric and checks what each ranking list shows, after the
 * BackendServer's rankList has been filled with JSON keyed by rank type. Each test seeds rankList
 * first and then calls openRankPage, which reaches the page through CalMainActivity's rank button
 * and waits until the first page has its child fragment. The helpers page, child and list walk the
 * nesting: a BaseRankFragment on the main ViewPager, its child fragment in rank_container, that
 * child's period ViewPager, and the internal fragment holding recycler_view. users, rank and
 * pkResult build the JSON bodies. The click-time reset and the rankList cleanup run before every
 * test.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.fragments.ranking.BaseRankFragment;
import com.lormedex.feizao.fragments.ranking.RankInternalFragment;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The ranking page: star, wealth, level, popularity and PK lists by period, from the backend. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    /** Utils' double-click guard keeps the last click time across tests, whose clocks start over. */
    @org.junit.Before
    public void resetClickTime() throws Exception {
        // lastClickTime is static, so the reflective write passes null as the target; setting it
        // to 0 runs before every test.
        java.lang.reflect.Field last = com.lormedex.feizao.common.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Removes the five keys these tests seed, so each test starts with none of them in
        // rankList, whatever an earlier test added.
        for (String key : new String[]{"moderatorIncomeRank", "userConsumeRank", "hotRank", "pk", "levelRank"}) {
            backend.rankList.remove(key);
        }
    }

    @Test
    public void starRankShowsDayListAndSwitchingPeriodShowsWeek() throws Exception {
        // The day list ("last") holds 日0 to 日4 and the week list holds 周0 and 周1; the total list
        // ("all") is left out of the JSON.
        backend.rankList.add("moderatorIncomeRank", rank(users("日", 5), users("周", 2), null));
        RankActivity activity = openRankPage();

        Fragment star = page(activity, 0);
        TextView instruction = star.getView().findViewById(R.id.rank_instruction);
        assertEquals(activity.getString(R.string.rank_star_day_explain), instruction.getText().toString());
        // Three period tabs appear even though only two lists were sent.
        assertEquals(3, ((TabLayout) star.getView().findViewById(R.id.tab_layout)).getTabCount());
        RecyclerView day = list(star, 0);
        assertEquals(5, day.getAdapter().getItemCount());
        // Nicknames are the prefix plus the index, so rows 0 and 4 show that the list keeps the
        // order it was sent in.
        assertEquals("日0", nickname(day, 0));
        assertEquals("日4", nickname(day, 4));

        ((TabLayout) star.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling the main looper lets the tab selection switch the period page and its explanation
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rank_star_week_explain), instruction.getText().toString());
        RecyclerView week = list(star, 1);
        assertEquals(2, week.getAdapter().getItemCount());
        // Row 1 of the week list is the second user built, so it shows 周1.
        assertEquals("周1", nickname(week, 1));
        // a list the server left out becomes an empty total list
        assertEquals(0, list(star, 2).getAdapter().getItemCount());
    }

    @Test
    public void switchingToWealthAndPkPagesShowsTheirLists() throws Exception {
        // The wealth rank carries only a total list of four users.
        backend.rankList.add("userConsumeRank", rank(null, null, users("富", 4)));
        JsonObject pk = rank(null, users("胜", 3), null);
        // isModerator true is what makes ry_pk_info visible; the test at the end of the class
        // leaves it out and expects GONE.
        pk.addProperty("isModerator", true);
        // A win rate of 0.456 is shown as 45%, and 0.999 as 99%, so the shown percentage drops the
        // fraction instead of rounding it.
        pk.add("myWeek", pkResult(0.456, 5, 6));
        pk.add("myAll", pkResult(0.999, 20, 1));
        backend.rankList.add("pk", pk);
        RankActivity activity = openRankPage();
        ViewPager pager = activity.findViewById(R.id.rank_main_viewPager);
        // Five main pages, with the PK page last at index 4.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(activity.getString(R.string.rank_pk), pager.getAdapter().getPageTitle(4).toString());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment wealth = page(activity, 1);
        assertEquals(activity.getString(R.string.rank_wealth_day_explain),
                ((TextView) wealth.getView().findViewById(R.id.rank_instruction)).getText().toString());
        // No "last" array was sent, so the wealth day list is empty.
        assertEquals(0, list(wealth, 0).getAdapter().getItemCount());
        ((ViewPager) wealth.getView().findViewById(R.id.rank_viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rank_wealth_total_explain),
                ((TextView) wealth.getView().findViewById(R.id.rank_instruction)).getText().toString());
        assertEquals("富3", nickname(list(wealth, 2), 3));

        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pkPage = page(activity, 4);
        View view = pkPage.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ry_pk_info).getVisibility());
        assertEquals("本周胜率 45%", ((TextView) view.findViewById(R.id.tv_win_p)).getText().toString());
        // The week figures come from myWeek: winner 5. After tab 1 is selected, the figures come
        // from myAll, so the loss count is its loser 1.
        assertEquals("胜 5 场", ((TextView) view.findViewById(R.id.tv_win)).getText().toString());
        assertEquals("胜1", nickname(list(pkPage, 0), 1));
        ((TabLayout) view.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("总胜率 99%", ((TextView) view.findViewById(R.id.tv_win_p)).getText().toString());
        assertEquals("负 1 场", ((TextView) view.findViewById(R.id.tv_lost)).getText().toString());
    }

    @Test
    public void levelPageLoadsItsOwnListFromTheBackend() throws Exception {
        backend.rankList.add("levelRank", rank(null, null, users("级", 2)));
        RankActivity activity = openRankPage();
        ViewPager pager = activity.findViewById(R.id.rank_main_viewPager);
        pager.setCurrentItem(2);
        // The level page builds its child only after loading its own list, so the test polls for
        // the child instead of idling once.
        waitUntil(() -> child(page(activity, 2)) != null);
        // This page has no period pager: the child itself is the RankInternalFragment that holds
        // recycler_view.
        RecyclerView level = ((RankInternalFragment) child(page(activity, 2))).getView().findViewById(R.id.recycler_view);
        assertEquals(2, level.getAdapter().getItemCount());
        assertEquals("级0", nickname(level, 0));
    }

    @Test
    public void theme6PagesCarryLevelListAndPkLast() throws Exception {
        backend.rankList.add("levelRank", rank(null, null, users("级", 3)));
        backend.rankList.add("hotRank", rank(null, null, users("热", 2)));
        // themeId is static, so the old value is kept and restored in finally; otherwise theme 6
        // would carry over into later tests.
        int theme = com.lormedex.feizao.theme.model.ThemeConfig.themeId;
        com.lormedex.feizao.theme.model.ThemeConfig.themeId = 6;
        try {
            RankActivity activity = openRankPage();
            ViewPager pager = activity.findViewById(R.id.rank_main_viewPager);
            assertEquals(com.lormedex.feizao.adapters.RankPagerAdapterTheme6.class, pager.getAdapter().getClass());
            assertEquals(5, pager.getAdapter().getCount());
            // Under theme 6 the last page is still the PK page, read from the KEY_RANK_TYPE
            // argument.
            assertEquals(com.lormedex.feizao.fragments.ranking.RankFragmentFactory.PK,
                    page(activity, 4).getArguments().getString(BaseRankFragment.KEY_RANK_TYPE));
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            // The level page (index 2) and the hot page (index 3) each hold their list directly in
            // their child, with three and two rows.
            RecyclerView level = child(page(activity, 2)).getView().findViewById(R.id.recycler_view);
            assertEquals(3, level.getAdapter().getItemCount());
            pager.setCurrentItem(3);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView hot = child(page(activity, 3)).getView().findViewById(R.id.recycler_view);
            assertEquals(2, hot.getAdapter().getItemCount());
        } finally {
            com.lormedex.feizao.theme.model.ThemeConfig.themeId = theme;
        }
    }

    @Test
    public void notModeratorHidesPkInfo() throws Exception {
        // No isModerator property is set, so ry_pk_info stays GONE even though week and total
        // results are sent.
        JsonObject pk = rank(null, users("胜", 1), null);
        pk.add("myWeek", pkResult(0.5, 1, 1));
        pk.add("myAll", pkResult(0.5, 1, 1));
        backend.rankList.add("pk", pk);
        RankActivity activity = openRankPage();
        ((ViewPager) activity.findViewById(R.id.rank_main_viewPager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(activity, 4).getView().findViewById(R.id.ry_pk_info).getVisibility());
    }

    @Test
    public void emptyRankKeepsThreeBlankPeriods() throws Exception {
        // An object with none of last, week or all still yields three period pages, each with zero
        // rows.
        backend.rankList.add("moderatorIncomeRank", new JsonObject());
        RankActivity activity = openRankPage();
        Fragment star = page(activity, 0);
        assertEquals(3, ((ViewPager) star.getView().findViewById(R.id.rank_viewPager)).getAdapter().getCount());
        assertEquals(0, list(star, 0).getAdapter().getItemCount());
    }

    @Test
    public void tappingARowOpensThatUsersPage() throws Exception {
        JsonArray users = users("日", 4);
        // Only row 0 gets a mid. Row 3 has none and opens with USER_ID "103", which is its uid 100
        // + 3. Row 0 opens with "777" rather than its uid 100, so mid wins over uid when both are
        // present.
        users.get(0).getAsJsonObject().addProperty("mid", "777");
        backend.rankList.add("moderatorIncomeRank", rank(users, null, null));
        RankActivity activity = openRankPage();
        RecyclerView day = list(page(activity, 0), 0);
        // The main looper moves on a second before each tap, so the double-click guard accepts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        day.getChildAt(3).performClick();
        // Robolectric does not launch the started activity; the shadow records its Intent, which
        // is checked here.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.USER_PAGE_ACTIVITY, opened.getComponent().getClassName());
        assertEquals("103", opened.getStringExtra("USER_ID"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        day.getChildAt(0).performClick();
        assertEquals("777", shadowOf(activity).getNextStartedActivity().getStringExtra("USER_ID"));
    }

    @Test
    public void serverErrorLeavesNoPages() throws Exception {
        // The current server address is kept in a spare system property so finally can restore it.
        System.setProperty("feizao.server.saved", System.getProperty("feizao.server"));
        // Port 1 on the loopback address makes the ranking request fail to connect.
        System.setProperty("feizao.server", "http://127.0.0.1:1");
        try {
            // The activity is built directly rather than through openRankPage, which would wait
            // for pages that never come.
            RankActivity activity = Robolectric.buildActivity(RankActivity.class).setup().get();
            // Gives the failing request time to end before the main looper runs whatever it
            // posted.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((ViewPager) activity.findViewById(R.id.rank_main_viewPager)).getAdapter().getCount());
        } finally {
            System.setProperty("feizao.server", System.getProperty("feizao.server.saved"));
        }
    }

    /** Opens the ranking page from the main screen's menu (its rank button), and waits for its pages. */
    private RankActivity openRankPage() throws Exception {
        int theme = com.lormedex.feizao.theme.model.ThemeConfig.themeId;
        // theme 2's menu has no rank button listener; the grid menu of the other themes has
        if (theme == 2) {
            // The theme switch lasts only while CalMainActivity is built; RankActivity itself is
            // built under the test's own theme, such as 6.
            com.lormedex.feizao.theme.model.ThemeConfig.themeId = 1;
        }
        Intent intent;
        try {
            com.lormedex.feizao.activities.CalMainActivity main =
                    Robolectric.buildActivity(com.lormedex.feizao.activities.CalMainActivity.class).setup().get();
            // The rank button's start request is taken from the shadow, and RankActivity is then
            // built from that same Intent.
            main.findViewById(R.id.iv_rank).performClick();
            intent = shadowOf(main).getNextStartedActivity();
        } finally {
            com.lormedex.feizao.theme.model.ThemeConfig.themeId = theme;
        }
        assertEquals(RankActivity.class.getName(), intent.getComponent().getClassName());
        RankActivity activity = Robolectric.buildActivity(RankActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.rank_main_viewPager);
        // The pages come from the backend response, so the wait covers both a non-zero page count
        // and page 0's child.
        waitUntil(() -> pager.getAdapter().getCount() > 0 && child(page(activity, 0)) != null);
        return activity;
    }

    private static BaseRankFragment page(RankActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.rank_main_viewPager);
        // Every page on the main pager is cast to BaseRankFragment; the PK, level and hot pages
        // are all read through this cast.
        return (BaseRankFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    private static Fragment child(BaseRankFragment page) {
        // Returns null until the page is added, so the waitUntil lambdas can poll without
        // throwing.
        return page.isAdded() ? page.getChildFragmentManager().findFragmentById(R.id.rank_container) : null;
    }

    /** The list of a period page inside a star, wealth or PK page. */
    private static RecyclerView list(Fragment page, int period) {
        // Accepts either a main page, whose child is then used, or that child directly.
        Fragment rankPage = page instanceof BaseRankFragment ? child((BaseRankFragment) page) : page;
        ViewPager periods = rankPage.getView().findViewById(R.id.rank_viewPager);
        // Switching without smooth scrolling and then idling makes the period page attach its view
        // before it is read.
        periods.setCurrentItem(period, false);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment internal = ((androidx.fragment.app.FragmentPagerAdapter) periods.getAdapter()).getItem(period);
        RecyclerView list = internal.getView().findViewById(R.id.recycler_view);
        // The explicit measure and layout at 1080 by 4000 px let the layout manager bind rows, so
        // nickname can find them by position; the height keeps every row seeded here on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String nickname(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // findViewByPosition returns null for a row that was not laid out; the assertion reports
        // that as a failure instead of a NullPointerException.
        assertNotNull(row);
        return ((TextView) row.findViewById(R.id.item_rank_tv_nickname)).getText().toString();
    }

    /**
     * User i gets uid 100 + i, nickname prefix + i, level i + 1, moderatorLevel i + 2 and winCount
     * 10 - i; users("日", 2) gives uids 100 and 101 named 日0 and 日1.
     */
    private static JsonArray users(String prefix, int count) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < count; i++) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", 100 + i);
            user.addProperty("nickname", prefix + i);
            user.addProperty("headPic", "");
            user.addProperty("level", i + 1);
            user.addProperty("moderatorLevel", i + 2);
            user.addProperty("winCount", 10 - i);
            list.add(user);
        }
        return list;
    }

    private static JsonObject rank(JsonArray last, JsonArray week, JsonArray all) {
        JsonObject rank = new JsonObject();
        // A null argument leaves the key out rather than adding an empty array; the app still
        // shows the missing period as an empty list.
        if (last != null) rank.add("last", last);
        if (week != null) rank.add("week", week);
        if (all != null) rank.add("all", all);
        return rank;
    }

    /**
     * Builds the myWeek or myAll object of the PK rank: a fractional win rate and the counts of
     * wins and losses.
     */
    private static JsonObject pkResult(double winRate, int winner, int loser) {
        JsonObject result = new JsonObject();
        result.addProperty("winRate", winRate);
        result.addProperty("winner", winner);
        result.addProperty("loser", loser);
        return result;
    }
}
