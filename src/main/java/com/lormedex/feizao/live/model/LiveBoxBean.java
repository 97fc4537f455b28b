/*
 * Holds a box's id, picture and a time value, with no logic.
 */
package com.lormedex.feizao.live.model;

/**
 * 直播间宝箱
 */
public class LiveBoxBean {
    public String boxId;
    public String pic;
    public int time;
}
