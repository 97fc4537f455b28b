/*
 * Hosts a room's three rank lists (day, week and all) in a ViewPager linked to a TabLayout. Each
 * page is a SocialLiveRankFragment built from the room id, a period key and the rank type. Data
 * loads on demand: the first page 500 ms after the views are bound, and any page again whenever
 * its tab is selected. The adapter replaces its list entries with the fragments the manager
 * actually attaches, so those loadData calls reach the visible instances.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.lormedex.feizao.R;
import com.gj.basemodule.base.BaseMvpFragment;
import com.google.android.material.tabs.TabLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LiveStarRankFragment extends BaseMvpFragment {
    /**
     * The rank type and room id are stored as arguments and read back in bindViews to build the
     * adapter.
     */
    public static LiveStarRankFragment newInstance(int rankType, String rid) {
        LiveStarRankFragment rankFragment = new LiveStarRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, rankType);
        bundle.putString(KEY_RID, rid);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    private static final String KEY_TYPE = "RANK_TYPE";
    private static final String KEY_RID = "RANK_RID";

    private RankPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_rank_container;
    }

    @Override
    protected void bindViews() {
        viewPager = rootView.findViewById(R.id.viewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Assumes the fragment was created through newInstance; otherwise getArguments has no
        // Bundle to read.
        int type = getArguments().getInt(KEY_TYPE);
        String rid = getArguments().getString(KEY_RID);
        pagerAdapter = new RankPagerAdapter(getChildFragmentManager(), type, rid);
        viewPager.setAdapter(pagerAdapter);
        // With only three pages, a limit of 3 keeps every page alive once created, so switching
        // tabs does not destroy them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        //延迟500毫秒后加载第一个榜单的数据
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(l -> onDelayedLoad(l));
    }

    /**
     * Loads the day page once the timer fires on the main thread; the subscription is disposed on
     * ON_DESTROY so this cannot run after the fragment is gone.
     */
    private void onDelayedLoad(Long l) throws Exception {
        if( pagerAdapter.getItem(0)!=null)
            ((SocialLiveRankFragment)pagerAdapter.getItem(0)).loadData();
    }

    @Override
    protected void bindListeners() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Jumps without animation, then reloads the selected page's data, so each tab
                // selection triggers a fresh load.
                viewPager.setCurrentItem(tab.getPosition(), false);
                ((SocialLiveRankFragment)pagerAdapter.getItem(tab.getPosition())).loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private class RankPagerAdapter extends FragmentPagerAdapter {
        private int rankType;
        private String rid;
        /**
         * getItem returns these three pages; instantiateItem puts in any page the manager restored.
         */
        private ArrayList<SocialLiveRankFragment> fragments;

        /**
         * Pages are created in day, week, all order, matching the titles returned by getPageTitle
         * for positions 0, 1 and 2.
         */
        public RankPagerAdapter(FragmentManager fm, int rankType, String rid) {
            super(fm);
            this.rankType = rankType;
            this.rid = rid;
            fragments = new ArrayList<>();
            SocialLiveRankFragment dayFragment = SocialLiveRankFragment.newInstance(rid, "day", rankType);
            SocialLiveRankFragment weekFragment = SocialLiveRankFragment.newInstance(rid, "week", rankType);
            SocialLiveRankFragment allFragment = SocialLiveRankFragment.newInstance(rid, "all", rankType);
            fragments.add(dayFragment);
            fragments.add(weekFragment);
            fragments.add(allFragment);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem can return a fragment the FragmentManager restored instead of
            // the one from getItem; writing it back keeps the casts in the tab listener and
            // onDelayedLoad aimed at the attached page.
            SocialLiveRankFragment fragment = (SocialLiveRankFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at three to match the list filled in the constructor.
            return 3;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            String pageTitle;
            // Position 0 is the day list and 1 the week list; any other position gets the all-time
            // title.
            switch (position) {
                case 0:
                    pageTitle = "日榜";
                    break;
                case 1:
                    pageTitle = "周榜";
                    break;
                default:
                    pageTitle = "总榜";
                    break;
            }
            return pageTitle;
        }
    }
}
