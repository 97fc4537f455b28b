package com.lormedex.feizao.model;

/**
 * 排行榜页面的全部榜单
 */
public class RankDataBean {

    // 明星榜（主播收入）
    public RankBean moderatorIncomeRank;
    // 财富榜（用户消费）
    public RankBean userConsumeRank;
    // 人气榜
    public RankBean hotRank;
    // PK榜
    public RankBean pk;
    // 等级榜
    public RankBean levelRank;
}
