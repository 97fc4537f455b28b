/*
 * Home screen with a themed tab menu and a ViewPager whose pages follow a list of menu ids.
 * homeMenuIds builds that list from AppConfig, defaultIndex picks the starting page and createPage
 * maps each id to a fragment. The menu and the pager are kept in step by onTabPicked for taps and
 * by the page-change listener for swipes. While resumed, the activity listens on EventBus for the
 * go-live button and gives its pager to RongEventManager as the anchor for message pop-ups.
 * currentPage finds the visible fragment by its pager tag, so that re-taps and activity results
 * reach it.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.home.HomeHotFragment;
import com.lormedex.feizao.home.fragment.HomeNewFragment;
import com.lormedex.feizao.home.fragment.HomeRecommendFragment;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.listener.GoHotClickListener;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.activities.LiveRecordStreamActivity;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.model.AuditModeTabBean;
import com.lormedex.feizao.model.MessageLiveStartEvent;
import com.lormedex.feizao.rongcloud.act.MessageActivity;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.theme.model.ThemeConfig;
import com.lormedex.feizao.theme.view.LiveFragmentMenu2Theme;
import com.lormedex.feizao.theme.view.LiveFragmentMenuBase;
import com.lormedex.feizao.theme.view.LiveFragmentMenuGridTheme;
import com.lormedex.feizao.user.data.UserRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页：顶部 tab 菜单（附近、推荐、热门、最新、语音聊天，按配置）与对应页面，默认显示热门
 */
public class CalMainActivity extends BaseFragmentActivity implements LiveFragmentMenuBase.OnTabListener {

    /** 打开时的去处：3 为消息（未读消息提醒点击时） */
    public static final String EXTRA_TAB = "extra_tab";
    /**
     * Shares the value 3 with MENU_RECOMMEND, but the two are not related: EXTRA_TAB is only
     * compared in initData to decide whether to open MessageActivity.
     */
    public static final int TAB_MESSAGE = 3;

    /** 菜单 id：0 热门，1 最新，2 附近，3 推荐，5 语音聊天 */
    public static final int MENU_HOT = 0;
    public static final int MENU_NEW = 1;
    public static final int MENU_NEARBY = 2;
    public static final int MENU_RECOMMEND = 3;
    /**
     * Configured tab names that are not recognized become -1, which createPage turns into a plain
     * empty Fragment.
     */
    public static final int MENU_CHAT = 5;

    private LiveFragmentMenuBase menu;
    private ViewPager viewPager;
    /** 各页对应的菜单 id，与菜单列表顺序一致 */
    private List<Integer> menuIds;

    /**
     * A context that is not an Activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, CalMainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cal_main;
    }

    @Override
    protected void initWidgets() {
        viewPager = findViewById(R.id.viewPager);
        // Theme 2 uses LiveFragmentMenu2Theme; every other theme id uses the grid menu.
        menu = ThemeConfig.themeId == 2 ? new LiveFragmentMenu2Theme(this) : new LiveFragmentMenuGridTheme(this);
        ((ViewGroup) findViewById(R.id.flMenu)).addView(menu.getRootView());
        // Must be assigned before the adapter is set, because getCount and getItem read it.
        menuIds = homeMenuIds(AppConfig.getInstance());
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint calls on pages, which
        // setPrimaryItem below reads.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment with that page's tag
                // exists yet, so each page is built once and reattached after that.
                return createPage(menuIds.get(position));
            }

            /** 已建好的附近页由隐藏变为当前页时加载（新建的当前页在建视图时按可见性加载） */
            @Override
            public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                Fragment page = (Fragment) object;
                // Checked before super.setPrimaryItem sets the visible hint to true, so a false
                // hint here means an already-built page is becoming current; a null view excludes
                // new pages that load on their own.
                if (page instanceof HomeNearbyFragment && page.getView() != null && !page.getUserVisibleHint()) {
                    ((HomeNearbyFragment) page).loadDataOnPageSelected();
                }
                super.setPrimaryItem(container, position, object);
            }

            @Override
            public int getCount() {
                return menuIds.size();
            }
        });
    }

    @Override
    protected void setEventsListeners() {
        // Menu taps arrive in onTabPicked.
        menu.setListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the menu highlight in step when the user swipes, not only when tapping.
                menu.onTabPicked(position);
                // getCurrentItem already holds the new position when onPageSelected runs, so this
                // is the page just selected.
                BaseFragment page = currentPage();
                if (page != null) {
                    page.onTabSelected();
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        int index = defaultIndex(AppConfig.getInstance(), menuIds);
        // The menu is updated directly because onPageSelected does not fire when the index equals
        // the current item, for example 0.
        viewPager.setCurrentItem(index, false);
        menu.onTabPicked(index);
        // Opened on top of the home screen, so leaving the message list returns here.
        if (getIntent().getIntExtra(EXTRA_TAB, 0) == TAB_MESSAGE) {
            startActivity(new Intent(this, MessageActivity.class));
        }
    }

    /** 主页显示时接收开播按钮的事件；收到的私信在其上方弹出提醒 */
    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the go-live event is handled only
        // while this screen is in front, and the same subscriber is never registered twice.
        EventBus.getDefault().register(this);
        // Posted so the pager is attached and laid out before it is used as the pop-up anchor.
        viewPager.post(() -> RongEventManager.getInstance().setConversationView(viewPager));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Cleared so that pop-ups do not attach to a screen that is no longer shown.
        RongEventManager.getInstance().setConversationView(null);
    }

    /** 附近页的引导、定位设置以本页启动，结果交给当前页 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment page = currentPage();
        if (page != null) {
            // The result goes to whichever page is current when it arrives.
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** 菜单的开播按钮：取自己的直播间，进入主播推流页；没有直播间时提示服务器的回复 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageLiveStartEvent event) {
        // Gets the user's info, then the room for me.rid; auto-dispose at ON_DESTROY stops the
        // callback once the activity is gone.
        UserRepository.getInstance().getMyInfo()
                .flatMap(me -> LiveRoomApi.getInstance().getLiveRoomInfo(me.rid))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onSuccess(LiveRoomInfoBean room) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("", room.id);
                        // The room id goes into the params map under "rid", and the whole room
                        // bean is passed separately under ROOM_INFO_KEY.
                        params.put("rid", room.id);
                        // 竖屏开播
                        startActivity(new Intent(CalMainActivity.this, LiveRecordStreamActivity.class)
                                .putExtra("screen_oriention", 1)
                                .putExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS, params)
                                .putExtra(LiveBaseActivity.ROOM_INFO_KEY, room));
                    }
                });
    }

    /** 点击菜单：切换页面；再次点击当前页则交给该页（回到顶部并刷新） */
    @Override
    public void onTabPicked(int index) {
        // Ignores positions the page list does not have, for example a menu item with no matching
        // page.
        if (index < 0 || index >= menuIds.size()) {
            return;
        }
        if (index == viewPager.getCurrentItem()) {
            BaseFragment page = currentPage();
            if (page != null) {
                page.onTabClickAgain();
            }
        } else {
            // Smooth scroll; onPageSelected then updates the menu and notifies the new page.
            viewPager.setCurrentItem(index);
        }
    }

    /** 当前页（FragmentPagerAdapter 以 android:switcher:容器id:位置 为 tag 添加各页） */
    private BaseFragment currentPage() {
        // Example: pager id 42 at position 2 gives the tag "android:switcher:42:2"; the result is
        // null until that page exists or when the page is not a BaseFragment, such as the empty
        // placeholder.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + viewPager.getId() + ":" + viewPager.getCurrentItem());
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /** 空列表时“去热门看看” */
    private final GoHotClickListener goHotClickListener = () -> {
        // MENU_HOT is boxed, so this is indexOf(Object); it is -1 when the configuration leaves
        // out hot, and then nothing happens.
        int hot = menuIds.indexOf(MENU_HOT);
        if (hot >= 0) {
            viewPager.setCurrentItem(hot);
        }
    };

    private Fragment createPage(int menuId) {
        switch (menuId) {
            case MENU_HOT:
                return HomeHotFragment.newInstance();
            case MENU_NEW:
                HomeNewFragment newFragment = HomeNewFragment.getInstance();
                // Lets this page's empty state jump to the hot page.
                newFragment.setGoHotClickListener(goHotClickListener);
                return newFragment;
            case MENU_RECOMMEND:
                return HomeRecommendFragment.newInstance();
            case MENU_NEARBY:
                return HomeNearbyFragment.newInstance();
            // Covers MENU_CHAT and the -1 given to names that are not recognized.
            default:
                // 语音聊天的页面不在本构建中
                return new Fragment();
        }
    }

    /** 与菜单视图相同的规则：配置了 tab 列表时按配置，否则附近、推荐（开启时）、热门、最新、语音聊天（开启时） */
    static List<Integer> homeMenuIds(AppConfig config) {
        List<Integer> ids = new ArrayList<>();
        AuditModeTabBean tabs = config.tabs;
        // A non-empty configured list fully decides which tabs appear and in what order. Example:
        // ["hot","foo","new"] gives [0,-1,1].
        if (tabs != null && tabs.showTabs != null && tabs.showTabs.size() > 0) {
            for (String tab : tabs.showTabs) {
                if ("chat".equals(tab)) {
                    ids.add(MENU_CHAT);
                } else if ("hot".equals(tab)) {
                    ids.add(MENU_HOT);
                } else if ("new".equals(tab)) {
                    ids.add(MENU_NEW);
                } else if ("nearby".equals(tab)) {
                    ids.add(MENU_NEARBY);
                } else if ("recommend".equals(tab)) {
                    ids.add(MENU_RECOMMEND);
                } else {
                    ids.add(-1);
                }
            }
            return ids;
        }
        // Default order example: with both flags on, the result is [2,3,0,1,5]; with both off, it
        // is [2,0,1].
        ids.add(MENU_NEARBY);
        if (config.showRecommend) {
            ids.add(MENU_RECOMMEND);
        }
        ids.add(MENU_HOT);
        ids.add(MENU_NEW);
        if (config.showChat) {
            ids.add(MENU_CHAT);
        }
        return ids;
    }

    /** 默认页：配置的 defaultTab 或 liveDefaultTabIndex，未配置或越界时为热门 */
    static int defaultIndex(AppConfig config, List<Integer> ids) {
        AuditModeTabBean tabs = config.tabs;
        if (tabs != null && tabs.showTabs != null && tabs.showTabs.size() > 0) {
            // defaultTab is matched by name in showTabs; that index is the pager index because
            // homeMenuIds adds exactly one id per entry, names not recognized included.
            int index = tabs.defaultTab == null ? -1 : tabs.showTabs.indexOf(tabs.defaultTab);
            if (index >= 0) {
                return index;
            }
        } else if (config.liveDefaultTabIndex >= 0 && config.liveDefaultTabIndex < ids.size()) {
            return config.liveDefaultTabIndex;
        }
        // Falls back to the position of hot, or 0 when hot is absent. Example: the default order
        // with recommend on puts hot at 2.
        return Math.max(ids.indexOf(MENU_HOT), 0);
    }
}
