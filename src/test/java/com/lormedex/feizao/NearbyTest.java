/*
 * Robolectric tests that drive the nearby tab, the fans medal page, the user info presenter and a
 * minimal refresh fragment against the shared backend from AppTestSupport, checking both the
 * rendered views and the backend records. Each test logs users in, seeds backend maps such as
 * fansMedals, locations and user records, and opens a screen on a Robolectric activity. It then
 * polls with waitUntil, because loads finish asynchronously. The device location comes from a
 * system property that tearDown clears, so one test's position does not reach the next. The
 * helpers force measure and layout so that RecyclerView children exist before they are read.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.common.event.PaymentResult;
import com.lormedex.feizao.common.event.bus.RxBus;
import com.lormedex.feizao.fansmedal.fragment.UserFansMedalFragment;
import com.lormedex.feizao.fansmedal.presenter.FansMedalPresenter;
import com.lormedex.feizao.social.contract.userinfo.UserInfoPresenterContract;
import com.lormedex.feizao.social.contract.userinfo.UserInfoView;
import com.lormedex.feizao.social.presenter.UserInfoPresenter;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.amap.api.location.AMapLocationClient;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.social.activity.SocialGuideCompleteInfoActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.ui.widget.SuperLoadingLayout;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;

import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

/** Nearby users, fans medals, the user info presenter. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * Backend that the tests seed and inspect; it is assigned again before each test.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /**
     * Builds one medal record in the shape stored under backend.fansMedals. The picture path comes
     * from mid, so "20001" gives "/medal/20001.png". Each medal starts unworn (isUse false), so
     * only the wear step in a test can set it.
     */
    private static JsonObject medal(String mid, String nickname, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("mid", mid);
        m.addProperty("nickname", nickname);
        m.addProperty("medalName", name);
        m.addProperty("medalPic", "/medal/" + mid + ".png");
        m.addProperty("isUse", false);
        return m;
    }

    /** The fans medal page as its newInstance builds it, with its presenter, on a host activity. */
    private UserFansMedalFragment openFansMedals() {
        // The host is fully set up so that the fragment can be committed into its content view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserFansMedalFragment fragment = UserFansMedalFragment.newInstance();
        // The presenter is built against the fragment and the returned reference is dropped; only
        // the fragment is returned to the caller.
        new FansMedalPresenter(fragment);
        // commitNow attaches the fragment synchronously, so getView() is already non-null when the
        // caller uses it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * A RecyclerView creates no child holders until it is measured and laid out. This exact
     * 720x1280 pass makes findViewHolderForAdapterPosition return rows, and calling it again after
     * a data change rebinds them.
     */
    private static RecyclerView list(UserFansMedalFragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /**
     * Reads the hint line that the tests poll while loads and wear changes finish.
     */
    private static String hint(UserFansMedalFragment fragment) {
        return ((TextView) fragment.getView().findViewById(R.id.tv_fans_medal_hint)).getText().toString();
    }

    @Test
    public void fansMedalsListedAndOneWorn() throws Exception {
        String me = AppTestSupport.login("13900011111");
        JsonArray medals = new JsonArray();
        medals.add(medal("20001", "主播甲", "甲家人"));
        medals.add(medal("20002", "主播乙", "乙粉团"));
        backend.fansMedals.put(me, medals);

        UserFansMedalFragment fragment = openFansMedals();
        // Two medals give three adapter rows, so the list holds one row ahead of the medals. Medal
        // i therefore sits at position i+1, and the second medal is at position 2. Position 0
        // carries the switch used at the end of this test.
        waitUntil(() -> list(fragment).getAdapter().getItemCount() == 3);
        assertEquals("粉丝勋章", ((TextView) fragment.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("你未佩戴勋章，已拥有 2 个勋章", hint(fragment));
        RecyclerView list = list(fragment);
        View second = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("乙粉团", ((TextView) second.findViewById(R.id.tv_medal_name)).getText().toString());
        assertEquals("主播乙", ((TextView) second.findViewById(R.id.tv_medal_anchor)).getText().toString());

        // Wearing the second medal updates both the hint and the backend record at index 1.
        second.findViewById(R.id.tv_medal_wear).performClick();
        waitUntil(() -> hint(fragment).startsWith("正在佩戴"));
        // The remaining count is 5 minus the medals owned: with 2 owned the hint says 3, and with
        // none owned it says 5.
        assertEquals("正在佩戴 乙粉团，你还可拥有 3 个勋章", hint(fragment));
        assertTrue(backend.fansMedals.get(me).get(1).getAsJsonObject().get("isUse").getAsBoolean());
        // Wearing also opens a dialog that states only one medal can be worn at a time.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("同一时间只能佩戴一个勋章", ((TextView) dialog.findViewById(R.id.tv_text_2)).getText().toString());
        // The holder is looked up again through list(fragment), because rebinding after the wear
        // can replace the earlier one.
        assertEquals("佩戴中", ((TextView) list(fragment).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tv_medal_wear)).getText().toString());

        // the switch off takes the medal off again
        ((android.widget.CompoundButton) list(fragment).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_medal)).setChecked(false);
        // Unchecking the switch in row 0 clears the worn state, so the hint and the backend's
        // isUse both go back.
        waitUntil(() -> hint(fragment).startsWith("你未佩戴"));
        assertFalse(backend.fansMedals.get(me).get(1).getAsJsonObject().get("isUse").getAsBoolean());
    }

    @Test
    public void noFansMedalsShowsHowToGetOne() throws Exception {
        AppTestSupport.login("13900011112");
        UserFansMedalFragment fragment = openFansMedals();
        // The hint is empty until the first load finishes, so the test waits for any text before
        // comparing.
        waitUntil(() -> !hint(fragment).isEmpty());
        assertEquals("加入主播的粉丝团即可获得粉丝勋章，你最多还可拥有 5 个勋章", hint(fragment));
        // With no medals the adapter is empty, so the extra leading row appears only when medals
        // exist.
        assertEquals(0, list(fragment).getAdapter().getItemCount());
    }

    /** A view for UserInfoPresenter: counts loads and hidden indicators. */
    static class RecordingUserInfoView implements UserInfoView {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int loaded;
        int hidden;

        @Override public void setPresenter(UserInfoPresenterContract presenter) { }
        @Override public LifecycleOwner getLifecycleOwner() { return activity; }
        @Override public void onUserInfoLoaded() { loaded++; }
        @Override public void hideLoading() { hidden++; }
    }

    @Test
    public void userInfoLoadsOnStartAndAfterAPaidRecharge() throws Exception {
        AppTestSupport.login("13900011113");
        RecordingUserInfoView view = new RecordingUserInfoView();
        UserInfoPresenter presenter = new UserInfoPresenter(view);
        // start() triggers one load, which calls both onUserInfoLoaded and hideLoading once.
        presenter.start();
        waitUntil(() -> view.loaded == 1 && view.hidden == 1);

        // an unpaid result, another payment type and another event reload nothing
        RxBus.getInstance().post(new PaymentResult(7, false));
        RxBus.getInstance().post(new PaymentResult(3, true));
        RxBus.getInstance().post("other event");
        RxBus.getInstance().post(new PaymentResult(8, true));
        waitUntil(() -> view.loaded == 2);
        // The pause gives any load from the earlier posts time to arrive, so the final
        // assertEquals would see a third load.
        Thread.sleep(200);
        waitUntil(() -> view.hidden == 2);
        assertEquals(2, view.loaded);
    }

    @Test
    public void userInfoFailureOnlyHidesTheIndicator() throws Exception {
        // Signed out, the load fails. hideLoading is still called while onUserInfoLoaded is not.
        LoginSession.getInstance().setLoggedIn(false);
        RecordingUserInfoView view = new RecordingUserInfoView();
        new UserInfoPresenter(view).start();
        waitUntil(() -> view.hidden == 1);
        assertEquals(0, view.loaded);
    }

    @After
    public void tearDown() {
        // Clearing the property leaves later tests with no device location, which
        // nearbyWithoutALocationAsksForIt depends on.
        System.clearProperty(AMapLocationClient.LOCATION_SETTING);
    }

    /** My record as one who filled in birthday, sex, avatar and tags. */
    private void completeProfile(String uid) {
        JsonObject me = backend.user(uid);
        me.addProperty("sex", "1");
        me.addProperty("birthday", "1995-06-01");
        me.addProperty("headPic", "/avatar/" + uid + ".png");
        me.addProperty("interest", "旅行");
    }

    /**
     * Exact 1080 width and up to 4000 height, so that several rows get laid out and getChildAt can
     * reach them.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 4000);
    }

    /** The main screen, switched to its nearby tab by the tab menu. */
    private HomeNearbyFragment openNearbyTab() {
        return openNearbyTab(Robolectric.buildActivity(CalMainActivity.class).setup().get());
    }

    /**
     * The first tab menu entry must read "附近". Clicking it selects pager item 0, and the page is
     * found by the "android:switcher:<pagerId>:<position>" tag that FragmentPagerAdapter gives its
     * fragments.
     */
    private HomeNearbyFragment openNearbyTab(CalMainActivity main) {
        RecyclerView menu = main.findViewById(R.id.recyclerView_menu);
        layout(menu);
        assertEquals("附近", ((TextView) menu.getChildAt(0)).getText().toString());
        menu.getChildAt(0).performClick();
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0");
        return (HomeNearbyFragment) page;
    }

    /** The screen the main screen started last, once it has started one. */
    private static Intent started(CalMainActivity main) throws InterruptedException {
        // peek waits without consuming the intent. get then removes it, so the next call sees the
        // screen started after it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void nearbyTabListsUsersNearestFirst() throws Exception {
        // Nicknames follow the phone's last four digits, so 13900012003 shows as "用户2003". The
        // user logged in last is the one the screens run as.
        String far = AppTestSupport.login("13900012002");
        String near = AppTestSupport.login("13900012003");
        String middle = AppTestSupport.login("13900012004");
        // This user gets no location and must not be listed, which is why three rows are expected.
        AppTestSupport.login("13900012005");
        String me = AppTestSupport.login("13900012001");
        completeProfile(me);
        backend.locations.put(far, new double[]{30.60, 120.50});
        backend.locations.put(near, new double[]{30.281, 120.121});
        backend.locations.put(middle, new double[]{30.30, 120.20});
        backend.locations.put(me, new double[]{30.28, 120.12});
        // The device position equals the backend location of the current user. Near is 0.001° off
        // in latitude and longitude, about 0.15 km, shown as "0.1 km". Middle is about 8 km away
        // and far about 48 km, giving the order near, middle, far.
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "30.28,120.12");

        HomeNearbyFragment nearby = openNearbyTab();
        RecyclerView list = nearby.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        layout(list);
        assertEquals("用户2003", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("0.1 km", ((TextView) list.getChildAt(0).findViewById(R.id.tvDistance)).getText().toString());
        assertEquals("用户2004", ((TextView) list.getChildAt(1).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals("用户2002", ((TextView) list.getChildAt(2).findViewById(R.id.tvNickname)).getText().toString());
        assertEquals(SuperLoadingLayout.STATE_CONTENT,
                ((SuperLoadingLayout) nearby.getView().findViewById(R.id.loadingPager)).getState());

        // a row opens that user's page
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(nearby.getActivity()).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.USER_PAGE_ACTIVITY, intent.getComponent().getClassName());
        assertEquals(near, intent.getStringExtra("USER_ID"));
    }

    /** The list shows a page of 20 users; pulled up, it brings the next. */
    @Test
    public void nearbyListPagesWhenPulledUp() throws Exception {
        // 21 users with phones 13900012110 to 13900012130, placed 0.001° of latitude apart
        // northward from the device position.
        for (int i = 0; i < 21; i++) {
            backend.locations.put(AppTestSupport.login("139000121" + (10 + i)), new double[]{30.28 + i / 1000.0, 120.12});
        }
        // The current user is not listed: the first page holds 20 of the 21 others and the next
        // page brings the last one.
        completeProfile(AppTestSupport.login("13900012199"));
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "30.28,120.12");
        HomeNearbyFragment nearby = openNearbyTab();
        RecyclerView list = nearby.getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) nearby.getView().findViewById(R.id.refresh_layout)).autoLoadMore();
        waitUntil(() -> list.getAdapter().getItemCount() == 21);
    }

    @Test
    public void nearbyWithoutALocationAsksForIt() throws Exception {
        completeProfile(AppTestSupport.login("13900012011"));
        // No location property is set here, so the page ends in the error state with the
        // permission prompt.
        HomeNearbyFragment nearby = openNearbyTab();
        SuperLoadingLayout pager = nearby.getView().findViewById(R.id.loadingPager);
        waitUntil(() -> pager.getState() == SuperLoadingLayout.STATE_ERROR);
        assertEquals("请先开启定位权限", ((TextView) pager.findViewById(R.id.tv_error_page)).getText().toString());
    }

    @Test
    public void nearbyWithNobodyAroundIsEmpty() throws Exception {
        completeProfile(AppTestSupport.login("13900012021"));
        // A location is set but no other user has one, so the list ends in the empty state.
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "30.28,120.12");
        HomeNearbyFragment nearby = openNearbyTab();
        SuperLoadingLayout pager = nearby.getView().findViewById(R.id.loadingPager);
        waitUntil(() -> pager.getState() == SuperLoadingLayout.STATE_EMPTY);
    }

    /**
     * The nearby page, built hidden beside the hot one, waits for its tab. There the guides ask for
     * birthday and sex, then for an avatar picked in the album and uploaded; then the list loads.
     */
    @Test
    public void nearbyGuidesCompleteTheProfileThenList() throws Exception {
        String me = AppTestSupport.login("13900012031");
        System.setProperty(AMapLocationClient.LOCATION_SETTING, "30.28,120.12");
        // Seeds the device media that the avatar guide's album lists.
        DynamicTest.phoneWithPhotos();
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class).setup().get();
        // Runs the main looper 50 times with 20 ms pauses, about one second, so that background
        // loads can land. The nearby page stays hidden beside the hot page, so no guide may start
        // yet.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(shadowOf(main).peekNextStartedActivity());

        HomeNearbyFragment nearby = openNearbyTab(main);
        Intent info = started(main);
        assertEquals(SocialGuideCompleteInfoActivity.class.getName(), info.getComponent().getClassName());
        // The guide is built from the same intent the main screen started, so any request extras
        // it carries are kept.
        SocialGuideCompleteInfoActivity infoGuide = Robolectric.buildActivity(SocialGuideCompleteInfoActivity.class, info).setup().get();
        infoGuide.findViewById(R.id.tv_sex_male).performClick();
        ((EditText) infoGuide.findViewById(R.id.edt_birthday)).setText("1995-06-01");
        infoGuide.findViewById(R.id.btn_save).performClick();
        waitUntil(infoGuide::isFinishing);
        // The guide's result code and data are handed back to the main screen, as if the guide had
        // returned to it.
        shadowOf(main).receiveResult(info, shadowOf(infoGuide).getResultCode(), shadowOf(infoGuide).getResultIntent());

        Intent avatar = started(main);
        assertEquals(SocialGuideUploadAvatarActivity.class.getName(), avatar.getComponent().getClassName());
        SocialGuideUploadAvatarActivity avatarGuide = Robolectric.buildActivity(SocialGuideUploadAvatarActivity.class, avatar).setup().get();
        avatarGuide.findViewById(R.id.btn_upload).performClick();
        // Picks the photo at index 2 in the opened album; the guide uploads it and finishes.
        DynamicTest.tapPhoto(DynamicTest.openedAlbum(avatarGuide), 2);
        waitUntil(avatarGuide::isFinishing);
        String head = backend.user(me).get("headPic").getAsString();
        // The uploaded bytes are stored by URL path, so the path of the new headPic must map to
        // the picked photo's file contents.
        assertArrayEquals(Files.readAllBytes(Paths.get(DynamicTest.PhoneMedia.PHOTOS[2])), backend.files.get(new URL(head).getPath()));
        shadowOf(main).receiveResult(avatar, shadowOf(avatarGuide).getResultCode(), shadowOf(avatarGuide).getResultIntent());

        SuperLoadingLayout pager = nearby.getView().findViewById(R.id.loadingPager);
        // After both guides the list loads. Nobody else has a location, so it ends empty.
        waitUntil(() -> pager.getState() == SuperLoadingLayout.STATE_EMPTY);
    }

    /** A presenter over a list of words, two a page. */
    public static class WordsPresenter implements com.lormedex.feizao.onevone.contract.RefreshContract.Presenter {
        final java.util.List<String> words = java.util.Arrays.asList("一", "二", "三", "四", "五");
        final com.lormedex.feizao.onevone.contract.RefreshContract.View<String> view;
        final java.util.List<String> shown = new java.util.ArrayList<>();

        WordsPresenter(com.lormedex.feizao.onevone.contract.RefreshContract.View<String> view) {
            this.view = view;
        }

        @Override public void start() { loadData(true); }
        @Override public boolean canRefresh() { return true; }
        @Override public boolean canLoadMore() { return true; }

        @Override
        public void loadData(boolean refresh) {
            if (refresh) {
                shown.clear();
            }
            // Adds the next two words or fewer. With 4 shown, min(5, 6) = 5 adds only "五"; with 5
            // shown, subList(5, 5) adds nothing. A refresh clears first and adds "一" and "二".
            shown.addAll(words.subList(shown.size(), Math.min(words.size(), shown.size() + 2)));
            // The view gets a copy, so later changes to shown do not alter the list it already
            // holds.
            view.showData(new java.util.ArrayList<>(shown));
            if (refresh) {
                view.finishRefresh();
            } else {
                view.finishLoadMore();
            }
        }
    }

    /** The smallest page on OVOBaseRefreshFragment: words as text rows. */
    public static class WordsFragment extends com.lormedex.feizao.onevone.fragment.OVOBaseRefreshFragment<String, WordsPresenter> {
        @Override
        protected void registerItemTypes(me.drakeet.multitype.MultiTypeAdapter adapter) {
            // Each String is bound to a bare TextView row, which lets the test read rows as text.
            adapter.register(String.class, new me.drakeet.multitype.ItemViewBinder<String, RecyclerView.ViewHolder>() {
                @Override
                protected RecyclerView.ViewHolder onCreateViewHolder(android.view.LayoutInflater inflater, android.view.ViewGroup parent) {
                    return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
                }

                @Override
                protected void onBindViewHolder(RecyclerView.ViewHolder holder, String item) {
                    ((TextView) holder.itemView).setText(item);
                }
            });
        }

        @Override protected void configureRecyclerView(RecyclerView recyclerView) { }
        @Override protected WordsPresenter createPresenter() { return new WordsPresenter(this); }

        /**
         * Exposes the presenter that the base class created through createPresenter, so the test
         * can page it directly.
         */
        WordsPresenter words() { return presenter; }
    }

    @Test
    public void refreshFragmentShowsPagesOfItsPresenter() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WordsFragment fragment = new WordsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Committing the fragment starts its presenter, and the first page of two words is already
        // shown.
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
        fragment.words().loadData(false);
        // The two loads grow the list from 2 to 4 words, then to 5.
        fragment.words().loadData(false);
        layout(fragment.recyclerView);
        assertEquals(5, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("五", ((TextView) fragment.recyclerView.getChildAt(4)).getText().toString());
        // A refresh resets the list to the first two words.
        fragment.words().loadData(true);
        assertEquals(2, fragment.recyclerView.getAdapter().getItemCount());
    }
}
