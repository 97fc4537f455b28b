/*
 * Mutable state for one gift effect bar. Only msgWhat is fixed at construction, and every other
 * field is set and read again as the bar is reused.
 */
package com.lormedex.feizao.model;

/**
 * 直播间连送礼物特效栏的数据：每个特效栏一份，msgWhat 为该栏的隐藏消息
 */
public class GiftEffectViewData {

    /** 隐藏该特效栏的 Handler 消息 */
    public final int msgWhat;

    public boolean isVisible;
    /** 本次赠送的数量（一组的个数） */
    public int giftNum;
    /** 连送的组数 */
    public int groupCount;
    /** 连送累计的个数 */
    public int totalNum;
    public String giftId;
    public String giftName;
    public String giftIcon;
    /** 单价，用于选择被替换的特效栏 */
    public int giftPrice;
    public String uid;
    public String nickname;
    public String avatar;
    public String bonusButtonEnabled;
    /** 活动礼物标记 */
    public boolean isActivityFlag;
    /** 显示时长（毫秒） */
    public long visibleTime;

    /**
     * msgWhat is final, so each instance stays tied to one message code for its whole life.
     */
    public GiftEffectViewData(int msgWhat) {
        this.msgWhat = msgWhat;
    }
}
