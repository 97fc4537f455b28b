/*
 * Exercises the main screen's tab menu, the recommend and newest lists, recommend-following, the
 * following list, tag lists and search against a shared stub backend. setUp seeds three anchors,
 * gives each a city and an announcement, tags the second one, and resets sign-in and the
 * double-tap guard. Tests build activities, or host fragments in a bare FragmentActivity, and wait
 * with waitUntil for asynchronous loads. They lay out RecyclerViews so rows exist, then click and
 * inspect started intents or toasts. tearDown restores the static app, theme and login state that
 * tests change.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.activities.RecommendFollowingActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fragments.FollowingAnchorsFragment;
import com.lormedex.feizao.fragments.HomeTagFragment;
import com.lormedex.feizao.home.bean.HomeBannerList;
import com.lormedex.feizao.home.fragment.HomeNewFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragment;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.model.AuditModeTabBean;
import com.lormedex.feizao.theme.model.ThemeConfig;
import com.lormedex.feizao.ui.widget.SuperLoadingLayout;
import com.lormedex.feizao.user.act.SearchActivity;
import com.lormedex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The main screen's home tabs, the recommend-following page, search, and the anchor lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // The backend keeps its data between tests, so seeding depends on the current size rather
        // than running blindly. With zero anchors both branches run, leaving three; with two, only
        // the third is added.
        if (backend.anchors.size() == 0) {
            backend.addAnchor(1, 101, "主播甲", true);
            backend.addAnchor(2, 102, "主播乙", false);
        }
        if (backend.anchors.size() == 2) {
            backend.addAnchor(3, 103, "主播丙", true);
        }
        // addProperty replaces an existing value, so repeating this on every setUp is harmless.
        // The first anchor gets announcement 公告1, which the newest-list test reads.
        for (int i = 0; i < backend.anchors.size(); i++) {
            JsonObject anchor = backend.anchors.get(i).getAsJsonObject();
            anchor.addProperty("city", "杭州市");
            anchor.addProperty("announcement", "公告" + (i + 1));
        }
        JsonObject tag = new JsonObject();
        tag.addProperty("id", 3);
        tag.addProperty("name", "唱歌");
        JsonArray tags = new JsonArray();
        tags.add(tag);
        // Only the second anchor (rid 102, 主播乙) carries tag 3, which is why the tag-3 list expects
        // exactly that one row.
        backend.anchors.get(1).getAsJsonObject().add("tags", tags);
        LoginSession.getInstance().setLoggedIn(false);
        resetDoubleTapGuard();
    }

    /** The double-tap guard keeps the last tap time across tests, while the clock restarts. */
    private static void resetDoubleTapGuard() throws Exception {
        // The field is static, so it is written with a null target.
        Field lastClick = Utils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @After
    public void tearDown() throws Exception {
        resetDoubleTapGuard();
        // Signs out, so the next login screen starts with an empty phone field.
        UserInfoConfig.logout();
        LoginSession.getInstance().setLoggedIn(false);
        // Banners are removed one at a time until none remain, so each test adds its own banner to
        // an empty list.
        while (backend.banners.size() > 0) {
            backend.banners.remove(0);
        }
        // These are static settings that individual tests change; resetting them here keeps later
        // tests on the default menu and theme.
        AppConfig.getInstance().showRecommend = false;
        AppConfig.getInstance().showBanner = 0;
        ThemeConfig.themeId = 2;
        AppConfig.getInstance().tabs = null;
    }

    /**
     * Robolectric does not lay out RecyclerView rows by itself. Measuring at an exact 1080 width
     * and at most 4000 height, then laying out, makes the adapter bind rows so getChildAt returns
     * them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 4000);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A ViewPager fragment adapter tags each page fragment as
     * "android:switcher:<pagerId>:<position>", so looking up that tag finds the page at a
     * position. The result is null if that page has not been created.
     */
    private static Fragment page(CalMainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> roomParams(Intent intent) {
        // The intent must target the live room activity before its serializable room parameters
        // are read, so a wrong target fails here rather than with a cast or a null.
        assertEquals(LiveRoomLauncher.LIVE_ROOM_ACTIVITY, intent.getComponent().getClassName());
        return (Map<String, String>) intent.getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS);
    }

    /**
     * commitNow attaches the fragment synchronously, so its view exists as soon as this returns.
     */
    private <T extends Fragment> T host(T fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void mainShowsHotTabAndMenuSwitchesToNewestAnchors() throws Exception {
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        layout(menu);
        // The default menu has three entries with the middle hot tab selected, and the pager opens
        // on that same index 1.
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("附近", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("热门", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("最新", ((TextView) menu.getChildAt(2)).getText().toString());
        assertTrue(menu.getChildAt(1).isSelected());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());

        menu.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The layout is redone after the click so the rows show the new selection state.
        layout(menu);
        assertTrue(menu.getChildAt(2).isSelected());
        assertFalse(menu.getChildAt(1).isSelected());

        HomeNewFragment newest = (HomeNewFragment) page(main, 2);
        RecyclerView list = newest.getView().findViewById(R.id.recyclerView);
        // The newest list is a header row plus one row per anchor; with three anchors it holds 4
        // items.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + backend.anchors.size());
        layout(list);
        assertEquals("新人主播", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("公告1", text(list.getChildAt(1), R.id.tvTitle));
        // The row shows 杭州 from the anchor's city 杭州市.
        assertEquals("杭州", text(list.getChildAt(1), R.id.tvLocation));

        // Row 2 is the second anchor because row 0 is the header, so the room opened has rid 102.
        list.getChildAt(2).performClick();
        assertEquals("102", roomParams(shadowOf(main).getNextStartedActivity()).get("rid"));
    }

    @Test
    public void recommendTabShowsBannerRowThenAnchors() throws Exception {
        // With showRecommend set, the second menu entry becomes 推荐, and the recommend page starts
        // with a banner row built from this banner.
        JsonObject banner = new JsonObject();
        banner.addProperty("type", "2");
        banner.addProperty("pic", "");
        banner.addProperty("rid", "101");
        backend.banners.add(banner);
        AppConfig.getInstance().showRecommend = true;
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        layout(menu);
        assertEquals("推荐", ((TextView) menu.getChildAt(1)).getText().toString());
        menu.getChildAt(1).performClick();

        HomeRecommendFragment recommend = (HomeRecommendFragment) page(main, 1);
        RecyclerView list = recommend.getView().findViewById(R.id.recycler_view);
        // The adapter can still be null while the page loads. The expected count is the banner row
        // plus one row per anchor.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 + backend.anchors.size());
        layout(list);
        assertTrue(((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(0) instanceof HomeBannerList);
        assertEquals("主播甲", text(list.getChildAt(1), R.id.tv_name));
        assertEquals("杭州市", text(list.getChildAt(1), R.id.tv_location));

        // Row 1 is the first anchor (after the banner row), so its room rid is 101.
        list.getChildAt(1).performClick();
        assertEquals("101", roomParams(shadowOf(main).getNextStartedActivity()).get("rid"));
    }

    @Test
    public void showBannerTwoLeavesBannerOut() throws Exception {
        JsonObject banner = new JsonObject();
        banner.addProperty("type", "1");
        banner.addProperty("pic", "");
        backend.banners.add(banner);
        AppConfig.getInstance().showRecommend = true;
        // With showBanner 2 the banner row is left out, so the item count equals the anchor count
        // and the first item is an anchor.
        AppConfig.getInstance().showBanner = 2;
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        HomeRecommendFragment recommend = (HomeRecommendFragment) page(main, 1);
        RecyclerView list = recommend.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == backend.anchors.size());
        assertTrue(((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems().get(0) instanceof AnchorBean);
    }

    @Test
    public void recommendFollowingFollowsChosenAnchors() throws Exception {
        // A phone number unique to this test keeps its follows separate from the following list
        // checked in the empty-following test.
        AppTestSupport.signIn("13800003333");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendFollowingActivity.class);
        RecommendFollowingActivity activity = Robolectric.buildActivity(RecommendFollowingActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == backend.anchors.size());
        layout(list);
        assertEquals("主播甲", text(list.getChildAt(0), R.id.tvNickname));

        // Nothing chosen yet: refused with a hint.
        activity.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请选择要关注的主播", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Tapping rows 0 and 2 marks the first and third anchors, leaving row 1 unchecked; these
        // two become the following list checked below.
        list.getChildAt(0).findViewById(R.id.rlRoot).performClick();
        list.getChildAt(2).findViewById(R.id.rlRoot).performClick();
        assertTrue(((ToggleButton) list.getChildAt(0).findViewById(R.id.tbFollow)).isChecked());
        assertFalse(((ToggleButton) list.getChildAt(1).findViewById(R.id.tbFollow)).isChecked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tvSubmit).performClick();
        // Submitting the chosen anchors finishes the activity and starts the main screen.
        waitUntil(activity::isFinishing);
        assertEquals(CalMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The anchors followed are the following list.
        FollowingAnchorsFragment following = host(new FollowingAnchorsFragment());
        RecyclerView followed = following.getView().findViewById(R.id.recyclerView);
        // The following list holds exactly the two chosen anchors, in seed order 甲 then 丙.
        waitUntil(() -> followed.getAdapter().getItemCount() == 2);
        layout(followed);
        assertEquals("主播甲", text(followed.getChildAt(0), R.id.tvNickname));
        assertEquals("主播丙", text(followed.getChildAt(1), R.id.tvNickname));
    }

    @Test
    public void followingNobodyShowsEmptyPageWithGoHot() throws Exception {
        AppTestSupport.signIn("13800004444");
        FollowingAnchorsFragment following = host(new FollowingAnchorsFragment());
        // A one-element array lets the lambda set a flag, since a captured local must be
        // effectively final.
        boolean[] wentHot = {false};
        following.setGoHotClickListener(() -> wentHot[0] = true);
        SuperLoadingLayout pager = following.getView().findViewById(R.id.loadingPager);
        // The loading layout must reach state 1 before the empty layout and its go-to-hot button
        // are checked.
        waitUntil(() -> pager.getCurrentState() == 1);
        assertEquals(View.VISIBLE, following.getView().findViewById(R.id.layoutEmpty).getVisibility());
        following.getView().findViewById(R.id.tvGo2Hot).performClick();
        assertTrue(wentHot[0]);
    }

    @Test
    public void tagListShowsTaggedAnchorsAndFailsOnBadTagId() throws Exception {
        // The tag id "3.0" still matches tag 3, so only 主播乙 appears. The unparseable "abc" instead
        // leaves the loading layout in state 2 with the retry control visible.
        HomeTagFragment tagged = host(HomeTagFragment.newInstance("3.0"));
        RecyclerView list = tagged.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("主播乙", text(list.getChildAt(0), R.id.tvNickname));

        HomeTagFragment bad = host(HomeTagFragment.newInstance("abc"));
        SuperLoadingLayout pager = bad.getView().findViewById(R.id.loadingPager);
        waitUntil(() -> pager.getCurrentState() == 2);
        assertEquals(View.VISIBLE, bad.getView().findViewById(R.id.tvLoadingRetry).getVisibility());
    }

    @Test
    public void searchFromMenuFindsAnchorsAndRefusesEmptyKeyword() throws Exception {
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        main.findViewById(R.id.iv_search).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();

        // An empty keyword is refused with a hint toast.
        search.findViewById(R.id.tvSearch).performClick();
        assertEquals("请输入昵称或房间号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.etKeyword)).setText("丙");
        search.findViewById(R.id.tvSearch).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(list);
        assertEquals("主播丙", text(list.getChildAt(0), R.id.tvNickname));
        list.getChildAt(0).performClick();
        assertEquals("103", roomParams(shadowOf(search).getNextStartedActivity()).get("rid"));

        ((EditText) search.findViewById(R.id.etKeyword)).setText("无此人");
        search.findViewById(R.id.tvSearch).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void configuredTabsKeepTheirOrderAndOpenOnTheDefaultTab() {
        // Configured tabs set both the menu order and the opening tab. Here "new" sits at index 1,
        // so that entry is selected and the pager opens there, with each page holding the matching
        // fragment.
        AuditModeTabBean tabs = new AuditModeTabBean();
        tabs.showTabs = Arrays.asList("hot", "new", "recommend");
        tabs.defaultTab = "new";
        AppConfig.getInstance().tabs = tabs;
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        layout(menu);
        assertEquals("热门", ((TextView) menu.getChildAt(0)).getText().toString());
        assertEquals("最新", ((TextView) menu.getChildAt(1)).getText().toString());
        assertEquals("推荐", ((TextView) menu.getChildAt(2)).getText().toString());
        assertTrue(menu.getChildAt(1).isSelected());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(page(main, 1) instanceof HomeNewFragment);
        assertTrue(page(main, 2) instanceof HomeRecommendFragment);
    }

    @Test
    public void emptyNewestListSendsTheUserToTheHotTab() throws Exception {
        // The anchors are saved by deep copy, cleared for this test, and restored in finally so
        // later tests keep them even when an assertion fails.
        JsonArray saved = backend.anchors.deepCopy();
        while (backend.anchors.size() > 0) {
            backend.anchors.remove(0);
        }
        try {
            CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
            RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
            layout(menu);
            menu.getChildAt(2).performClick();
            ViewPager pager = main.findViewById(R.id.viewPager);
            assertEquals(2, pager.getCurrentItem());
            View newest = page(main, 2).getView();
            SuperLoadingLayout loading = newest.findViewById(R.id.loadingPager);
            waitUntil(() -> loading.getCurrentState() == 1);
            assertEquals(View.VISIBLE, newest.findViewById(R.id.layoutEmpty).getVisibility());
            // The empty newest page's go-to-hot button moves the pager back to the hot tab at
            // index 1.
            newest.findViewById(R.id.tvGo2Hot).performClick();
            assertEquals(1, pager.getCurrentItem());
        } finally {
            backend.anchors.addAll(saved);
        }
    }

    @Test
    public void gridThemeMenuOpensRanking() {
        // Theme 1 still shows three menu entries, and its rank icon opens the ranking screen.
        ThemeConfig.themeId = 1;
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        main.findViewById(R.id.iv_rank).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
