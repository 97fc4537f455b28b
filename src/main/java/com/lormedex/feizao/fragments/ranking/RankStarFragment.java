/*
 * Shows the star ranking as three tabs, day, week and all-time, each page a RankInternalFragment
 * that shows anchor level only. initMembers looks the views up by hand, initWidgets links
 * ViewPager, adapter and TabLayout, and initData then reads the RankBean from the arguments and
 * passes it to bindData, which needs the adapter from initWidgets. Each page change, including
 * bindData's call for page 0, sets the matching explanation text and reports a statistics event.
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
 * 明星排行榜
 */
public class RankStarFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Arguments key for the parcelled RankBean used by newInstance and initData.
     */
    public static String starDataKey = "extra_star_data";

    private TextView instructionView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RankStarPagerAdapter pagerAdapter;


    public static RankStarFragment newInstance(RankBean starData) {
        RankStarFragment fragment = new RankStarFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(starDataKey, starData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_normal;
    }

    @Override
    protected void initMembers() {
        // Reads from mRootView, which must already be inflated; initWidgets and onDestroyView use
        // these three fields.
        instructionView = (TextView) mRootView.findViewById(R.id.rank_instruction);
        viewPager = (ViewPager) mRootView.findViewById(R.id.rank_viewPager);
        tabLayout = (TabLayout) mRootView.findViewById(R.id.tab_layout);
    }

    @Override
    protected void initWidgets() {
        // 适配器
        pagerAdapter = new RankStarPagerAdapter(getChildFragmentManager());
        // 监听
        viewPager.addOnPageChangeListener(this);
        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        // 将viewPager和tabLayout绑定
        tabLayout.setupWithViewPager(viewPager);
        // 设置监听
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * Positions 0, 1 and 2 follow the page order in setData; another position does nothing. An
     * event goes out on every selection, not only a tap, so bindData's call also reports the day
     * event.
     */
    private void updateInstruction(int position) {
        switch (position) {
            case 0: // 日
                EventReporter.getInstance().onEvent("clickAnchorIconInDayRankingListOfStar");
                instructionView.setText(R.string.rank_star_day_explain);
                break;
            case 1: // 周
                EventReporter.getInstance().onEvent("clickAnchorIconInWeekRankingListOfStar");
                instructionView.setText(R.string.rank_star_week_explain);
                break;
            case 2: // 总榜
                EventReporter.getInstance().onEvent("clickAnchorIconInAllRankingListOfStar");
                instructionView.setText(R.string.rank_star_total_explain);
                break;
        }
    }

    @Override
    protected void setEventsListeners() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            RankBean rankBean = arguments.getParcelable(starDataKey);
            if (rankBean != null) {
                bindData(rankBean);
            }
        }
    }

    /**
     * Sets page 0's text and event by hand so the first page is covered before any page change.
     */
    private void bindData(RankBean rankBean) {
        // 填充数据
        pagerAdapter.setData(rankBean);
        updateInstruction(0);
        Utils.setTabLayoutIndicatorPadding(tabLayout, 30, 30);
    }

    /**
     * Removes the listeners added in initWidgets; the fields are null if initMembers never ran.
     */
    @Override
    public void onDestroyView() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }

        super.onDestroyView();
    }


    // OnTabSelectedListener
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Switches pages without animation; onPageSelected then updates the text when the page
        // actually changes.
        viewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // OnPageChangeListener
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateInstruction(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the three pages in tab order: 0 day (from the last list), 1 week, 2 all-time.
     */
    private static class RankStarPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();

        private RankStarPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setData(final RankBean rankData) {
            // Clearing first makes a repeat setData replace the three pages instead of adding
            // three more.
            fragments.clear();
            ArrayList<RankUserBean> last = rankData.last;
            ArrayList<RankUserBean> week = rankData.week;
            ArrayList<RankUserBean> all = rankData.all;
            // 空数据处理
            if (last == null) last = new ArrayList<>();
            if (week == null) week = new ArrayList<>();
            if (all == null) all = new ArrayList<>();
            // 后三个参数指定是否显示主播等级、数量和热度
            RankInternalFragment dayFrag = RankInternalFragment.newInstance(last, true, false, false);
            RankInternalFragment weekFrag = RankInternalFragment.newInstance(week, true, false, false);
            RankInternalFragment allFrag = RankInternalFragment.newInstance(all, true, false, false);
            // 排列顺序即Tab排列顺序
            fragments.add(dayFrag);
            fragments.add(weekFrag);
            fragments.add(allFrag);
            // 进行刷新
            notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            // ArrayList.get throws for a position past the list, but getCount is 0 before setData,
            // so no page is asked for then.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Any position above 1 also gets the all-time title.
         */
        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // 添加Title，依次是今日、周、总榜
            return position == 0 ? CoreUtils.getString(R.string.rank_dayP)
                    : position == 1 ? CoreUtils.getString(R.string.rank_weekP) : CoreUtils.getString(R.string.rank_totalP);
        }
    }
}
