/*
 * Ranking screen: picks one of two pager adapters by theme and links the tabs to the pager. It
 * then loads all ranking data in one request and hands it to whichever adapter was built.
 * initWidgets sets exactly one of the two adapter fields, and onSuccess relies on that to choose.
 */
package com.lormedex.feizao.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lormedex.feizao.R;
import com.lormedex.feizao.adapters.RankPagerAdapter;
import com.lormedex.feizao.adapters.RankPagerAdapterTheme6;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.api.RankApi;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.model.RankDataBean;
import com.lormedex.feizao.theme.model.ThemeConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.rx.CommonTransformer;

/**
 * 排行榜：明星、财富、等级、人气、PK 各一页
 */
public class RankActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private RankPagerAdapter pagerAdapter;
    private RankPagerAdapterTheme6 pagerAdapterTheme6;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initMembers() {
        viewPager = findViewById(R.id.rank_main_viewPager);
        tabLayout = findViewById(R.id.rank_main_tab);
    }

    @Override
    protected void initWidgets() {
        // 主题6 使用自己的页面顺序
        FragmentPagerAdapter adapter;
        // Theme 6 gets its own adapter; every other theme uses RankPagerAdapter.
        if (6 == ThemeConfig.themeId) {
            pagerAdapterTheme6 = new RankPagerAdapterTheme6(getSupportFragmentManager());
            adapter = pagerAdapterTheme6;
        } else {
            pagerAdapter = new RankPagerAdapter(getSupportFragmentManager());
            adapter = pagerAdapter;
        }
        viewPager.setAdapter(adapter);
        // Called after setAdapter, so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void setEventsListeners() {
        // The back button only closes this screen.
        findViewById(R.id.rank_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Auto-dispose at ON_DESTROY drops the result if the screen closes before the request
        // finishes.
        RankApi.getInstance().getRankData()
                .compose(new CommonTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<RankDataBean>() {
                    @Override
                    public void onSuccess(RankDataBean rankData) {
                        // pagerAdapterTheme6 is non-null only under theme 6; otherwise
                        // pagerAdapter was set, so exactly one branch has an adapter to fill.
                        if (pagerAdapterTheme6 != null) {
                            pagerAdapterTheme6.setData(rankData);
                        } else {
                            pagerAdapter.setData(rankData);
                        }
                    }
                });
    }
}
