/*
 * Holds a card count and a price as plain integers, with no behavior.
 */
package com.lormedex.feizao.live.model;

/**
 * 开播卡
 */
public class LiveBroadcastCard {
    public int cardNum;
    public int price;
}
