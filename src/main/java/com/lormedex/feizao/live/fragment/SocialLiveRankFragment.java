/*
 * One page of a rank list: it keeps a rid, a period and a rank type from its arguments, and each
 * loadData call swaps a fresh LiveRankFragment for that rid and period into its container.
 * loadData may come before the view exists; it then only sets pendingLoad, and initData performs
 * the deferred load.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.live.ui.LiveRankFragment;

/**
 * 直播间明星榜的一页（日榜、周榜、总榜）：loadData 时放入一个新的房间榜单，重新加载
 */
public class SocialLiveRankFragment extends BaseFragment {

    private static final String KEY_RID = "RANK_RID";
    private static final String KEY_PERIOD = "RANK_PERIOD";
    private static final String KEY_TYPE = "RANK_TYPE";

    private String rid;
    private String period;
    private int rankType;
    /** loadData 在视图创建前调用时，等视图创建后再加载 */
    private boolean pendingLoad;

    public static SocialLiveRankFragment newInstance(String rid, String period, int rankType) {
        SocialLiveRankFragment fragment = new SocialLiveRankFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_RID, rid);
        bundle.putString(KEY_PERIOD, period);
        bundle.putInt(KEY_TYPE, rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_social_live_rank;
    }

    @Override
    protected void initMembers() {
        Bundle arguments = getArguments();
        // Without arguments all three stay at field defaults; with them, a missing rid is empty
        // and a missing period is day.
        if (arguments != null) {
            rid = arguments.getString(KEY_RID, "");
            period = arguments.getString(KEY_PERIOD, "day");
            rankType = arguments.getInt(KEY_TYPE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (pendingLoad) {
            loadData();
        }
    }

    public int getRankType() {
        return rankType;
    }

    /** 加载（或重新加载）本页的榜单 */
    public void loadData() {
        if (!isAdded() || mRootView == null) {
            pendingLoad = true;
            return;
        }
        pendingLoad = false;
        // Replace keeps only the newest rank fragment; committing now finishes the swap before
        // loadData returns, even after state is saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rank_container, LiveRankFragment.newInstance(rid, period))
                .commitNowAllowingStateLoss();
    }
}
