/*
 * One PK row: four display strings plus mid and rid used for reinviting.
 */
package com.lormedex.feizao.live.model;

/**
 * PK 记录
 */
public class LivePKHistory {
    public String nickname;
    public String headPic;
    public String result;
    public String time;
    /** 对方主播，用于再次邀请 */
    public String mid;
    public String rid;
}
