package com.lormedex.feizao.live.model;

/**
 * PK 时间到，公布结果；winner 为胜方主播 id，"0" 为平局。之后进入惩罚时间
 */
public class OnPKResult {
    public String pkId;
    public String winner;
    public long score;
    public long otherScore;
    public boolean showPunish;
    public String punishPic;
    /** 惩罚时间（秒） */
    public int punishTime;
}
