/*
 * Maps leaderboard type keys to BaseRankFragment pages and to boards inside a RankDataBean. STAR,
 * WEALTH and PK reuse the keys defined on their page classes, while HOT and LEVEL are defined
 * here. Every create variant ends in BaseRankFragment.newInstance.
 */
package com.lormedex.feizao.fragments.ranking;

import com.lormedex.feizao.model.RankBean;
import com.lormedex.feizao.model.RankDataBean;

/**
 * 按榜单 key 创建排行榜页面
 */
public class RankFragmentFactory {

    public static final String STAR = RankStarFragment.starDataKey;
    public static final String WEALTH = RankWealthFragment.wealthDataKey;
    public static final String PK = RankPkFragment.pkDataKey;
    public static final String HOT = "extra_hot_data";
    public static final String LEVEL = "extra_level_data";

    public static BaseRankFragment create(RankBean data, String rankType) {
        return BaseRankFragment.newInstance(data, rankType);
    }

    /** 页面自己获取榜单 */
    public static BaseRankFragment create(String rankType) {
        // A null board makes the page fetch all boards itself.
        return BaseRankFragment.newInstance(null, rankType);
    }

    /** 主题6 使用同样的页面 */
    public static BaseRankFragment createTheme6(RankBean data, String rankType) {
        return create(data, rankType);
    }

    /** 全部榜单中 key 对应的榜单 */
    public static RankBean getRank(RankDataBean data, String rankType) {
        // Null data, or a key that matches none of the five, gives null; e.g. STAR returns
        // moderatorIncomeRank.
        if (data == null) {
            return null;
        }
        if (STAR.equals(rankType)) {
            return data.moderatorIncomeRank;
        } else if (WEALTH.equals(rankType)) {
            return data.userConsumeRank;
        } else if (PK.equals(rankType)) {
            return data.pk;
        } else if (HOT.equals(rankType)) {
            return data.hotRank;
        } else if (LEVEL.equals(rankType)) {
            return data.levelRank;
        }
        return null;
    }
}
