/*
 * Shows the home tabs as a three-column grid that starts collapsed to its first row and can expand
 * to show every tab. The search, rank, expand and start-live buttons are wired with plain
 * listeners. The constructor inflates the layout, and loadMenus finds the views, then builds tabs
 * from AppConfig's showTabs or from a built-in list; both paths end in setupAdapter. selectTab
 * expands or collapses the grid so the chosen index is shown. A tap on a tab goes through
 * MenuItemBinder to onMenuClicked, which only reports the position to the OnTabListener.
 */
package com.lormedex.feizao.theme.view;

import android.app.AlertDialog;
import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.RankActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.gj.basemodule.common.AppConfig;
import com.lormedex.feizao.live.api.LiveRoomApi;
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
 * 首页tab菜单视图，三列网格，可展开收起
 */
public class LiveFragmentMenuGridTheme extends LiveFragmentMenuBase implements View.OnClickListener, HomeMenuClickListener {
    private MultiTypeAdapter adapter;
    private List<HomeMenu> menuItems;
    /**
     * Set only when there are more than three tabs. subList is a view over menuItems, so its three
     * elements are the same HomeMenu objects as the first row.
     */
    private List<HomeMenu> visibleMenuItems;
    private LiveRoomApi liveController;
    private RecyclerView menuRecyclerView;
    private ImageView expandButton;
    private ImageView liveButton;
    private TextView searchView;
    private Context context;
    private View rootView;
    private AlertDialog dialog;
    private OnTabListener listener;
    /**
     * True while the adapter shows the full list; toggled by toggleExpanded and reset to false in
     * setupAdapter.
     */
    private boolean expanded;
    private int selectedIndex = -1;

    /**
     * On the config path this holds the index of the defaultTab match; on the built-in path
     * setupAdapter replaces it with liveDefaultTabIndex.
     */
    private int defaultIndex = 0;

    public LiveFragmentMenuGridTheme(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_live_fg_menu, null);
        loadMenus();
    }

    private boolean useAuditTabs;

    private void loadMenus() {
        // Views must be found before either tab path runs, because setupAdapter attaches the
        // adapter to menuRecyclerView.
        menuRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_menu);
        expandButton = (ImageView) rootView.findViewById(R.id.iv_expand);
        liveButton = (ImageView) rootView.findViewById(R.id.iv_live);
        searchView = (TextView) rootView.findViewById(R.id.tv_search);

        expandButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        rootView.findViewById(R.id.iv_rank).setOnClickListener(this);
        
        //配置了tab列表时按配置生成菜单
        AuditModeTabBean tabBean = AppConfig.getInstance().tabs;
        // A non-empty showTabs list wins. Otherwise the built-in order is nearby, optional
        // discovery, hot, new, optional voice chat, with ids 2, 3, 0, 1, 5.
        if (tabBean != null && tabBean.showTabs != null && tabBean.showTabs.size() > 0) {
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

    private void placeholder(){

    }

    /**
     * Marks defaultIndex as selected and attaches MenuItemBinder with its default item layout on a
     * three-column GridLayoutManager. The grid always starts collapsed.
     */
    private void setupAdapter() {
        if(!useAuditTabs)
            defaultIndex = AppConfig.getInstance().liveDefaultTabIndex;
        // In the config path defaultIndex is the defaultTab match, or 0 when there is none. An
        // out-of-range liveDefaultTabIndex throws, and the exception is
        // swallowed.
        selectedIndex = defaultIndex;
        try {
            menuItems.get(selectedIndex).isSelected = true;
        } catch (Exception ignored) {
        }
        adapter = new MultiTypeAdapter();
        adapter.register(HomeMenu.class, new MenuItemBinder(menuItems, this));
        menuRecyclerView.setAdapter(adapter);
        menuRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        expanded = false;
        //超过三个时先只显示前三个
        if (menuItems.size() > 3) {
            // With five tabs the adapter first gets items 0 to 2, and toggleExpanded later swaps
            // in all five.
            visibleMenuItems = menuItems.subList(0, 3);
            adapter.setItems(visibleMenuItems);
        } else {
            adapter.setItems(menuItems);
        }
        adapter.notifyDataSetChanged();
    }

    private void toggleExpanded() {
        // Runs only with more than three items. The collapsed grid shows the first row of three;
        // the expanded grid shows all items.
        if(menuItems.size() > 3) {
            if (expanded) {
                adapter.setItems(visibleMenuItems);
            } else {
                adapter.setItems(menuItems);
            }

            // The flag flips after the swap, so the branch above always reads the state being
            // left.
            expanded = !expanded;
            adapter.notifyDataSetChanged();
        }
    }

    //按配置的tab列表生成菜单
    private void buildTabsFromConfig(AuditModeTabBean tabs) {
        // Builds one HomeMenu per entry, in list order. If defaultTab occurs more than once, every
        // copy starts selected but defaultIndex ends at the last one. With no match, defaultIndex
        // stays 0, so setupAdapter selects the first tab. Unrecognised strings keep HomeMenu's
        // default id and name.
        List<String> tabList = tabs.showTabs;
        menuItems = new ArrayList<>();
        for (int i = 0; i < tabList.size(); i++) {
            String tab = tabList.get(i);
            HomeMenu homeMenu = new HomeMenu();
            if (!TextUtils.isEmpty(tab) && tab.equals(tabs.defaultTab)) {
                homeMenu.isSelected = true;
                defaultIndex = i;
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

    @Override
    public void onTabPicked(int newTabIndex) {
        selectTab(newTabIndex);
    }

    /**
     * Opens or closes the grid so the index falls in the shown range, then re-marks the flags. For
     * example, with five tabs collapsed, index 4 expands to all five, and index 1 while expanded
     * collapses to the first row. With three or fewer tabs, toggleExpanded does nothing.
     * Exceptions are swallowed.
     */
    private void selectTab(int index) {
        try {
            if (index >= 3 && !expanded) {
                toggleExpanded();
            }

            if (index < 3 && expanded) {
                toggleExpanded();
            }

            for (int i = 0; i < menuItems.size(); i++) {
                menuItems.get(i).isSelected = i == index;
            }

            // The subList holds the same objects as positions 0 to 2 of menuItems and uses the
            // same index test, so this sets the same flags again.
            if (visibleMenuItems != null) {
                for (int i = 0; i < visibleMenuItems.size(); i++) {
                    visibleMenuItems.get(i).isSelected = i == index;
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTabScrolled(int ratio) {
        //NO OP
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
     * In the collapsed grid the position is 0 to 2, which still matches menuItems indices because
     * the subList starts at 0.
     */
    @Override
    public void onMenuClicked(final HomeMenu menu, final int position) {
        if (listener != null) {
            listener.onTabPicked(position);
        }
    }

    /**
     * Expand toggles the grid. Search and rank log the searchOnIndex event before opening their
     * screens. Live posts MessageLiveStartEvent on the default EventBus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_expand:
                toggleExpanded();
                break;
            case R.id.tv_search:
                MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
                SearchActivity.start(context);
                break;
            case R.id.iv_live:
                EventBus.getDefault().post(new MessageLiveStartEvent());
                break;
            case R.id.iv_rank:
                MobclickAgent.onEvent(FeizaoApp.appContext, "searchOnIndex");
                LiveRoomLauncher.launch(context, RankActivity.class, false, null, null);
                break;
        }
    }
}
