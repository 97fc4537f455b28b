/*
 * Opening state of a PK for both sides; LivePKView takes mid as its own side, seeds both scores
 * from it and counts down time seconds.
 */
package com.lormedex.feizao.live.model;

/**
 * PK 开始：双方主播、比分与剩余时间（秒）
 */
public class OnPKStart {
    public String pkId;
    /** 本房间主播 */
    public String mid;
    public String nickname;
    public String headPic;
    public long score;
    /** 对方主播 */
    public String otherMid;
    public String otherRid;
    public String otherNickname;
    public String otherHeadPic;
    public long otherScore;
    /** PK 剩余时间（秒） */
    public int time;
}
