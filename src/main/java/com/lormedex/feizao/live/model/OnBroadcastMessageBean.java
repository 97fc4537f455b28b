/*
 * Reports how many broadcast cards a user has left after a broadcast.
 */
package com.lormedex.feizao.live.model;

/**
 * 广播发出后剩余的广播卡
 */
public class OnBroadcastMessageBean {
    public String uid;
    public int cardNum;
}
