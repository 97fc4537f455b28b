package com.lormedex.feizao.live.model;

/**
 * 送礼中奖
 */
public class OnSendGifBonusBean {
    public String multiple;
    public String coin;
}
