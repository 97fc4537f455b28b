/*
 * Shows the PK ranking as two tabs, week and all-time, each page a RankInternalFragment, plus a
 * text explaining the current tab and, for moderators only, the user's own win rate, wins and
 * losses. The RankBean arrives in the arguments; initWidgets wires ViewPager, adapter and
 * TabLayout, and initData reads the bean and calls bindData, which uses the adapter, so
 * initWidgets has to run first. Tab taps move the pager, and each page change refreshes the text
 * and the win-loss row. rankBean stays in a field because those later page changes read it.
 */
package com.lormedex.feizao.fragments.ranking;

import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankUserBean;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.CoreUtils;

/**
 * PK排行榜
 */
public class RankPkFragment extends BaseFragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    /**
     * Arguments key for the parcelled RankBean read back in initData.
     */
    public static final String pkDataKey = "extra_pk_data";

    @BindView(R.id.rank_instruction)
    TextView mRankInstruction;
    @BindView(R.id.rank_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.tv_win_p)
    TextView mTvWinP;
    @BindView(R.id.tv_win)
    TextView mTvWin;
    @BindView(R.id.tv_lost)
    TextView mTvLost;
    @BindView(R.id.ry_pk_info)
    LinearLayout mRyPkInfo;
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;

    /**
     * Created in initWidgets and filled by bindData.
     */
    private RankPkPagerAdapter pagerAdapter;
    private RankBean rankBean;


    public static RankPkFragment newInstance(RankBean starData) {
        RankPkFragment fragment = new RankPkFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(pkDataKey, starData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_rank_pk;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            rankBean = arguments.getParcelable(pkDataKey);
            if (rankBean != null) {
                bindData(rankBean);
            }
        }
    }

    @Override
    protected void initMembers() {
    }

    @Override
    protected void initWidgets() {
        mViewPager.addOnPageChangeListener(this);
        pagerAdapter = new RankPkPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(this);
        // rankBean can still be null here when the arguments are read later; bindData makes the
        // same choice once the bean is known.
        if (rankBean != null && rankBean.isModerator) {
            mRyPkInfo.setVisibility(View.VISIBLE);
        } else {
            mRyPkInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Positions 0 and 1 match the week and all-time pages in adapter order; any other position
     * changes nothing.
     */
    private void updateInstruction(int position) {
        switch (position) {
            case 0: // 周
                mRankInstruction.setText(R.string.rank_pk_week_explain);
                updateWinLoss(0);
                break;
            case 1: // 总榜
                mRankInstruction.setText(R.string.rank_pk_month_explain);
                updateWinLoss(1);
                break;
        }
    }

    private void updateWinLoss(int position) {
        switch (position) {
            case 0: // 周
                if (rankBean != null) {
                    // winRate is taken as a fraction and cut, not rounded, to a whole percent:
                    // 0.657 gives 65.7, shown as "65%".
                    mTvWinP.setText(getString(R.string.rank_pk_win_p_week, (int) (rankBean.myWeek.winRate * 100) + "%"));
                    mTvWin.setText(getString(R.string.rank_pk_win, rankBean.myWeek.winner));
                    mTvLost.setText(getString(R.string.rank_pk_lost, rankBean.myWeek.loser));
                }
                break;
            case 1: // 总榜
                if (rankBean != null) {
                    mTvWinP.setText(getString(R.string.rank_pk_win_p_month, (int) (rankBean.myAll.winRate * 100) + "%"));
                    mTvWin.setText(getString(R.string.rank_pk_win, rankBean.myAll.winner));
                    mTvLost.setText(getString(R.string.rank_pk_lost, rankBean.myAll.loser));
                }
                break;
        }
    }

    @Override
    protected void setEventsListeners() {

    }

    /**
     * Shows page 0's explanation and stats by hand so the first page matches from the start.
     */
    private void bindData(RankBean rankBean) {
        this.rankBean = rankBean;
        if (mRyPkInfo != null) {
            if (this.rankBean != null && this.rankBean.isModerator) {
                mRyPkInfo.setVisibility(View.VISIBLE);
            } else {
                mRyPkInfo.setVisibility(View.GONE);
            }
        }
        // 填充数据
        pagerAdapter.setData(rankBean);
        updateInstruction(0);
        Utils.setTabLayoutIndicatorPadding(mTabLayout, 50, 50);
    }

    /**
     * Removes the two listeners added in initWidgets; the null checks cover view fields that were
     * never bound or are already cleared.
     */
    @Override
    public void onDestroyView() {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }

        if (mTabLayout != null) {
            mTabLayout.removeOnTabSelectedListener(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Jumps without a scroll animation; when the page changes, onPageSelected updates the text
        // and stats.
        mViewPager.setCurrentItem(tab.getPosition(), false);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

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
     * Holds the pages in tab order, 0 week and 1 all-time; getCount is 0 until setData runs.
     */
    private static class RankPkPagerAdapter extends FragmentPagerAdapter {

        private List<RankInternalFragment> fragments = new ArrayList<>();

        private RankPkPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * rankData must not be null; bindData only passes a non-null bean. Null lists become empty
         * ones so both tabs exist, and both pages show anchor level and count with the hot flag
         * off.
         */
        void setData(final RankBean rankData) {
            ArrayList<RankUserBean> week = rankData.week;
            ArrayList<RankUserBean> all = rankData.all;


            // 空数据处理
            if (week == null) week = new ArrayList<>();
            if (all == null) all = new ArrayList<>();

            RankInternalFragment weekFrag = RankInternalFragment.newInstance(week, true, true, false);
            RankInternalFragment allFrag = RankInternalFragment.newInstance(all, true, true, false);

            fragments.add(weekFrag);
            fragments.add(allFrag);
            // Lets the pager, and the tabs linked by setupWithViewPager, pick up the new pages and
            // titles.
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

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the all-time title.
            return position == 0 ? CoreUtils.getString(R.string.rank_weekP) : CoreUtils.getString(R.string.rank_totalP);
        }
    }
}
