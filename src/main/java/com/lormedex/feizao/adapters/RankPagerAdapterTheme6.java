/*
 * Ranking pager for theme 6 that builds its fragments with RankFragmentFactory.createTheme6. Audio
 * mode gets two pages (star and wealth), and other modes get five, in the order star, wealth,
 * level, popularity and pk. Item ids stay the default position-based ones, because neither
 * getItemId nor getItemPosition is overridden.
 */
package com.lormedex.feizao.adapters;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lormedex.feizao.R;
import com.lormedex.feizao.fragments.ranking.BaseRankFragment;
import com.lormedex.feizao.fragments.ranking.RankFragmentFactory;
import com.lormedex.feizao.model.RankDataBean;
import com.gj.basemodule.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class RankPagerAdapterTheme6 extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public RankPagerAdapterTheme6(FragmentManager fm) {
        super(fm);
    }

    public void setData(RankDataBean data) {
        fragments.clear();
        if (DisplayUtil.isAudioMode()) {
            BaseRankFragment fragment2 = RankFragmentFactory.createTheme6(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment fragment3 = RankFragmentFactory.createTheme6(data.userConsumeRank, "extra_wealth_data");
            fragments.add(fragment2);
            fragments.add(fragment3);
        } else {
            // The pk fragment is created first but added last, so positions 0 to 4 match the star,
            // wealth, level, popularity and pk titles in getPageTitle.
            BaseRankFragment fragment1 = RankFragmentFactory.createTheme6(data.pk, "extra_pk_data");
            BaseRankFragment fragment2 = RankFragmentFactory.createTheme6(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment fragment3 = RankFragmentFactory.createTheme6(data.userConsumeRank, "extra_wealth_data");
            BaseRankFragment fragment4 = RankFragmentFactory.createTheme6(data.levelRank, "extra_level_data");
            BaseRankFragment fragment5 = RankFragmentFactory.createTheme6(data.hotRank, "extra_hot_data");
            fragments.add(fragment2);
            fragments.add(fragment3);
            fragments.add(fragment4);
            fragments.add(fragment5);
            fragments.add(fragment1);
        }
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
        // Titles depend only on the position; any position from 4 upward gets the pk title.
        if (position == 0) {
            return ToastUtils.getString(R.string.rank_star);
        } else if (position == 1) {
            return ToastUtils.getString(R.string.rank_wealth);
        } else if (position == 2) {
            return ToastUtils.getString(R.string.rank_level);
        } else if (position == 3) {
            return ToastUtils.getString(R.string.rank_popularity);
        } else {
            return ToastUtils.getString(R.string.rank_pk);
        }
    }
}
