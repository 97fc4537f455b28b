/*
 * Builds a horizontally scrolling strip of home tabs next to a search button and a start-live
 * button, with the views bound through ButterKnife. The constructor inflates the layout and binds
 * the views. loadMenus then builds the tabs either from AppConfig's showTabs list
 * (buildTabsFromConfig) or from a built-in list. Both paths end in setupAdapter, which attaches a
 * MultiTypeAdapter with MenuItemBinder and sets the live button's visibility. A tap on a tab goes
 * from MenuItemBinder to onMenuClicked, which only reports the position to the OnTabListener; the
 * highlight and scroll are applied when onTabPicked is called.
 */
package com.lormedex.feizao.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.live.api.LiveRoomApi;
import com.lormedex.feizao.model.AuditMenuBean;
import com.lormedex.feizao.model.AuditModeTabBean;
import com.lormedex.feizao.model.MessageLiveStartEvent;
import com.lormedex.feizao.theme.model.HomeMenu;
import com.lormedex.feizao.user.act.SearchActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

/**
 * 首页tab菜单视图，横向列表
 */
public class LiveFragmentMenu2Theme extends LiveFragmentMenuBase implements View.OnClickListener,
        HomeMenuClickListener {
    @BindView(R.id.iv_search)
    ImageButton mIvSearch;
    @BindView(R.id.recyclerView_menu)
    RecyclerView mRecyclerViewMenu;
    @BindView(R.id.iv_live)
    ImageButton mIvLive;

    /**
     * Replaced on every setupAdapter call; selectTab notifies it after changing flags.
     */
    private MultiTypeAdapter adapter;
    /**
     * The same list instance is given to MenuItemBinder and to the adapter, so flag changes made
     * here or in the binder show on the next notify.
     */
    private List<HomeMenu> menuItems;
    private LiveRoomApi liveController;
    private Context context;
    private View rootView;
    private AlertDialog dialog;
    private List<HomeMenu> homeMenus;
    private OnTabListener listener;
    /**
     * -1 until setupAdapter applies liveDefaultTabIndex; the config path never changes it.
     */
    private int selectedIndex = -1;
    private boolean tabsLoaded;

    private int defaultIndex = 0;

    /**
     * Views must be bound before loadMenus runs, because setupAdapter uses mRecyclerViewMenu and
     * mIvLive; in the reverse order those fields would still be null.
     */
    public LiveFragmentMenu2Theme(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_fg_menu2, null);
        ButterKnife.bind(this, rootView);
        loadMenus();
    }

    private LinearLayoutManager layoutManager;

    private boolean useAuditTabs;

    /**
     * A non-empty showTabs list wins. Otherwise the built-in order is nearby, optional discovery,
     * hot, new, optional voice chat, with ids 2, 3, 0, 1, 5. For example, showRecommend false and
     * showChat true gives ids [2, 0, 1, 5].
     */
    private void loadMenus() {
        //配置了tab列表时按配置生成菜单
        AuditModeTabBean tabBean = AppConfig.getInstance().tabs;
        if (tabBean != null && tabBean.showTabs != null && tabBean.showTabs.size() > 0) {
            // Tells setupAdapter to keep the selection taken from defaultTab instead of applying
            // liveDefaultTabIndex.
            useAuditTabs = true;
            buildTabsFromConfig(tabBean);
        } else {
            menuItems = new ArrayList<>();
            HomeMenu newAnchorMenu = new HomeMenu();
            newAnchorMenu.id = 2;
            newAnchorMenu.name = context.getString(R.string.anchor_tab_near);
            menuItems.add(newAnchorMenu);

            if (AppConfig.getInstance().showRecommend) {
                HomeMenu homeMenu = new HomeMenu();
                homeMenu.id = 3;
                homeMenu.name = context.getString(R.string.discovery);
                menuItems.add(homeMenu);
            }

            final HomeMenu menu = new HomeMenu();
            menu.id = 0;
            menu.name = context.getString(R.string.anchor_tab_hot);
            menuItems.add(menu);

            HomeMenu newAnchorMenu1 = new HomeMenu();
            newAnchorMenu1.id = 1;
            newAnchorMenu1.name = context.getString(R.string.anchor_tab_new);
            menuItems.add(newAnchorMenu1);

            if(AppConfig.getInstance().showChat){
                HomeMenu voiceChatMenu = new HomeMenu();
                voiceChatMenu.id = 5;
                voiceChatMenu.name = context.getString(R.string.voice_chat);
                menuItems.add(voiceChatMenu);
            }

            setupAdapter();
        }
    }

    private void placeholder() {

    }

    /**
     * Only the built-in path applies liveDefaultTabIndex. With ids [2, 0, 1, 5], an index of 1
     * highlights the hot tab. An index outside the list throws and is swallowed, leaving no tab
     * highlighted.
     */
    private void setupAdapter() {
        if(!useAuditTabs) {
            defaultIndex = AppConfig.getInstance().liveDefaultTabIndex;
            selectedIndex = defaultIndex;
            try {
                menuItems.get(selectedIndex).isSelected = true;
            } catch (Exception ignored) {
            }
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMenu.class, new MenuItemBinder(menuItems, this, R.layout.item_home_menu2));
        mRecyclerViewMenu.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewMenu.setLayoutManager(layoutManager);
        tabsLoaded = false;
        adapter.setItems(menuItems);
        adapter.notifyDataSetChanged();

        // The live button is shown if any showMenus entry is "live" and hidden once the last entry
        // is passed without a match. It keeps its layout default when showMenus is null or empty.
        // For ["home", "live"], index 0 neither matches nor is last, and index 1 matches, so the
        // button is shown.
        AuditMenuBean menuBean = AppConfig.getInstance().menus;
        if (menuBean != null && menuBean.showMenus != null && menuBean.showMenus.size() > 0) {
            for (int i = 0; i < menuBean.showMenus.size(); i++) {
                String menus = menuBean.showMenus.get(i);
                if ("live".equals(menus)) {
                    mIvLive.setVisibility(View.VISIBLE);
                    break;
                } else if (i == menuBean.showMenus.size() - 1) {
                    mIvLive.setVisibility(View.GONE);
                }
            }
        }
    }

    //按配置的tab列表生成菜单
    private void buildTabsFromConfig(AuditModeTabBean tabs) {
        // Each entry yields one HomeMenu, in list order. The entry equal to defaultTab starts
        // selected, and if defaultTab appears twice both copies start selected. An unrecognised
        // string still adds an entry that keeps HomeMenu's default id and name.
        List<String> tabList = tabs.showTabs;
        menuItems = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            String tab = tabList.get(i);
            HomeMenu homeMenu = new HomeMenu();
            if (!TextUtils.isEmpty(tab) && tab.equals(tabs.defaultTab)) {
                homeMenu.isSelected = true;
            }
            if ("chat".equals(tab)) {
                homeMenu.id = 5;
                homeMenu.name = context.getString(R.string.voice_chat);
            } else if ("hot".equals(tab)) {
                homeMenu.id = 0;
                homeMenu.name = context.getString(R.string.anchor_tab_hot);
            } else if ("new".equals(tab)) {
                homeMenu.id = 1;
                homeMenu.name = context.getString(R.string.anchor_tab_new);
            } else if ("nearby".equals(tab)) {
                homeMenu.id = 2;
                homeMenu.name = context.getString(R.string.anchor_tab_near);
            } else if ("recommend".equals(tab)) {
                homeMenu.id = 3;
                homeMenu.name = context.getString(R.string.discovery);
            }
            menuItems.add(homeMenu);
        }
        setupAdapter();
    }

    /**
     * Entry point for selection changes coming from the listener side; the work is done in
     * selectTab.
     */
    @Override
    public void onTabPicked(int newTabIndex) {
        selectTab(newTabIndex);
    }

    /**
     * Leaves only the item at index selected and scrolls it into view. An index outside the list
     * clears every flag, and any exception is swallowed.
     */
    private void selectTab(int index) {
        try {
            for (int i = 0; i < menuItems.size(); i++) {
                menuItems.get(i).isSelected = i == index;
            }
            layoutManager.scrollToPosition(index);
            adapter.notifyDataSetChanged();

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTabScrolled(int ratio) {

    }

    @Override
    public void setListener(OnTabListener onTabListener) {
        this.listener = onTabListener;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Only the position is forwarded. The binder sets the selection flags before this call and
     * refreshes the list after it. The position comes from getAdapterPosition, so it can be -1
     * while the adapter has pending updates.
     */
    @Override
    public void onMenuClicked(final HomeMenu menu, final int position) {
        if (listener != null) {
            listener.onTabPicked(position);
        }
    }


    /**
     * Search opens SearchActivity, and rank launches RankActivity through LiveRoomLauncher; each
     * first logs the searchOnIndex analytics event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
                SearchActivity.start(context);
                break;
            case R.id.iv_rank:
                MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
                LiveRoomLauncher.launch(context, RankActivity.class, false, null, null);
                break;
        }
    }
    /**
     * Reached through the binding class's click listeners. The live button only posts
     * MessageLiveStartEvent on the default EventBus, so any reaction happens in that event's
     * subscribers.
     */
    @OnClick({R.id.iv_search, R.id.iv_live})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                //搜索
                MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
                SearchActivity.start(context);
                break;
            case R.id.iv_live:
                //发送开播事件
                EventBus.getDefault().post(new MessageLiveStartEvent());
                break;
        }
    }
}
