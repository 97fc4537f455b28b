/*
 * Reports a gift bonus win with its multiple, its coin and the bonus multiples as strings.
 */
package com.lormedex.feizao.live.model;

/**
 * 送礼中奖
 */
public class OnSendGifBonusBean {
    public String multiple;
    public String coin;
    /** 中奖倍数，依次显示 */
    public String[] bonus_times;
}
