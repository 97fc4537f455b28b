/*
 * Shows the wealth ranking as three swipeable pages (day, week and total), each a
 * RankInternalFragment built from one list of the RankBean passed in through the fragment
 * arguments. initMembers looks up the views, initWidgets attaches an empty pager adapter and links
 * the tabs to the pager, and initData then fills that adapter. The adapter must therefore exist
 * before initData runs, or loadRankData fails on a null adapter. Page swipes and tab taps both end
 * in showPageExplain, which updates the explanation text and reports an event for the page shown.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.statistics.EventReporter;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 财富排行榜
 */
public class RankWealthFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Argument key under which newInstance stores the RankBean and initData reads it back.
     */
    public static final String wealthDataKey = "extra_wealth_data";

    private TextView instructionText;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private WealthPagerAdapter pagerAdapter;

    /**
     * Create the fragment through this factory, since initData only loads data found under
     * wealthDataKey.
     */
    public static RankWealthFragment newInstance(RankBean bean) {
        RankWealthFragment fragment = new RankWealthFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(wealthDataKey, bean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_normal;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // With no arguments or no bean the pager stays empty: the adapter reports zero pages and
        // no explanation text is set.
        if (bundle != null) {
            RankBean bean = bundle.getParcelable(wealthDataKey);
            if (bean != null) {
                loadRankData(bean);
            }
        }
    }

    @Override
    protected void initMembers() {
        instructionText = (TextView) mRootView.findViewById(R.id.rank_instruction);
        viewPager = (ViewPager) mRootView.findViewById(R.id.rank_viewPager);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
    }

    @Override
    protected void initWidgets() {
        viewPager.addOnPageChangeListener(this);

        // Child fragment manager, since the pages are fragments nested inside this one.
        pagerAdapter = new WealthPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Tab titles come from the adapter's getPageTitle, and the tabs follow the adapter when
        // setRankData later reports a change.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * 根据页面展示不同的说明
     */
    private void showPageExplain(int currentPos) {
        // Positions follow the adapter order: 0 is day (the last list), 1 is week and 2 is total;
        // any other position leaves the text unchanged and reports nothing. Example: swiping to
        // page 1 reports the week event and shows the week explanation.
        switch (currentPos) {
            case 0:
                EventReporter.getInstance().onEvent("clickUserIconInDayRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_day_explain);
                break;
            case 1:
                EventReporter.getInstance().onEvent("clickUserIconInWeekRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_week_explain);
                break;
            case 2:
                EventReporter.getInstance().onEvent("clickUserIconInAllRankingListOfTreasure");
                instructionText.setText(R.string.rank_wealth_total_explain);
                break;
        }
    }

    @Override
    protected void setEventsListeners() {

    }

    /**
     * Fills the pager, then shows page 0's explanation itself, because the pager starts on page 0
     * without any page change; the indicator padding of 30 on each side is applied once the tabs
     * exist.
     */
    private void loadRankData(RankBean bean) {
        pagerAdapter.setRankData(bean);
        showPageExplain(0);// 默认展示第一页的说明
        Utils.setTabLayoutIndicatorPadding(tabLayout, 30, 30);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabLayout) {
        // Jumps without smooth scrolling; a resulting page change still reaches onPageSelected,
        // which updates the explanation.
        viewPager.setCurrentItem(tabLayout.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayout) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayout) {

    }

    @Override
    public void onDestroyView() {
        // The null checks cover a teardown before initMembers assigned the views; removing the
        // listeners undoes the registrations made in initWidgets.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        showPageExplain(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Holds three pages once setRankData has run and none before it, so getCount is 0 until data
     * arrives.
     */
    private static class WealthPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        private WealthPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setRankData(RankBean bean) {
            // Clearing first means a second call replaces the pages rather than appending to them.
            fragments.clear();
            ArrayList<RankUserBean> last = bean.last;
            ArrayList<RankUserBean> week = bean.week;
            ArrayList<RankUserBean> all = bean.all;
            // Null lists become empty ones, so all three pages are created even for an empty
            // ranking.
            if (last == null) {
                last = new ArrayList<>();
            }
            if (week == null) {
                week = new ArrayList<>();
            }
            if (all == null) {
                all = new ArrayList<>();
            }

            RankInternalFragment lastRankFragment = RankInternalFragment.newInstance(last, false, false, false);
            RankInternalFragment weekRankFragment = RankInternalFragment.newInstance(week, false, false, false);
            RankInternalFragment allRankFragment = RankInternalFragment.newInstance(all, false, false, false);
            // The order must stay last, week, all to match positions 0, 1 and 2 in getPageTitle
            // and showPageExplain.
            fragments.add(lastRankFragment);
            fragments.add(weekRankFragment);
            fragments.add(allRankFragment);
            // Tells the pager and the linked tabs that the page count changed, for example from 0
            // to 3 on the first call.
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            // Any position from 2 up gets the total title; with three pages only 0 to 2 occur.
            if (position == 0) {
                title = CoreUtils.getString(R.string.rank_dayP);
            } else if (position == 1) {
                title = CoreUtils.getString(R.string.rank_weekP);
            } else {
                title = CoreUtils.getString(R.string.rank_totalP);
            }
            return title;
        }
    }
}
