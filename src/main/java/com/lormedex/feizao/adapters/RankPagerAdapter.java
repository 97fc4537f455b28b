/*
 * Fragment pager for the ranking pages, rebuilt as a whole each time setData receives a
 * RankDataBean. Audio mode gets two pages (star and wealth), and other modes get five (star,
 * wealth, level, popularity and pk). Item ids carry the build time, and getItemPosition always
 * answers POSITION_NONE, so each setData makes the pager drop its old fragments and create the new
 * ones.
 */
package com.lormedex.feizao.adapters;

import android.view.ViewGroup;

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

public class RankPagerAdapter extends FragmentPagerAdapter {
    //缓存fragment
    protected List<Fragment> fragments = new ArrayList<>();
    //记录fragment的创建时间
    private long fragmentTime;

    public RankPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces every fragment, so callers must pass a complete RankDataBean. Titles follow the
     * list order, so positions 0 and 1 are star and wealth in both modes.
     */
    public void setData(RankDataBean data) {
        fragments.clear();
        if (DisplayUtil.isAudioMode()) {
            BaseRankFragment fragment1 = RankFragmentFactory.create(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment fragment2 = RankFragmentFactory.create(data.userConsumeRank, "extra_wealth_data");
            fragments.add(fragment1);
            fragments.add(fragment2);
        } else {
            BaseRankFragment fragment1 = RankFragmentFactory.create(data.moderatorIncomeRank, "extra_star_data");
            BaseRankFragment fragment2 = RankFragmentFactory.create(data.userConsumeRank, "extra_wealth_data");
            // The level page is built from its extra key alone; no rank data from the bean goes
            // into it.
            BaseRankFragment fragment3 = RankFragmentFactory.create("extra_level_data");
            BaseRankFragment fragment4 = RankFragmentFactory.create(data.hotRank, "extra_hot_data");
            BaseRankFragment fragment5 = RankFragmentFactory.create(data.pk, "extra_pk_data");
            fragments.add(fragment1);
            fragments.add(fragment2);
            fragments.add(fragment3);
            fragments.add(fragment4);
            fragments.add(fragment5);
        }
        // The build time is stamped before notifying, so getItemId already returns the new ids
        // when the pager asks for them.
        fragmentTime = System.currentTimeMillis();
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

    /**
     * FragmentPagerAdapter finds existing fragments by item id, so adding the build time gives
     * each rebuild new ids. For example, position 2 built at time 1000 has id 1002, and after a
     * rebuild at 5000 it has id 5002. The old fragment is therefore not reused.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position) + fragmentTime;
    }

    /**
     * After the base class detaches the fragment, its view is also removed from the container. Any
     * exception, such as a position that is no longer in the list after a rebuild, is printed and
     * ignored.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        try {
            container.removeView(fragments.get(position).getView());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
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

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, not just refresh
     * them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
