package com.lormedex.feizao.live.model;

/**
 * 本场直播数据统计
 */
public class CurrentLiveData {

    /** 直播时长，秒 */
    public long liveTime;
    /** 最高在线人数 */
    public String maxOnlineNum;
    /** 新增粉丝 */
    public String fansNum;
    /** 封面曝光数 */
    public String viewLogoNum;
    /** 封面点击数 */
    public String clickLogoNum;
    /** 封面点击率 */
    public String clickLogoRate;
    /** 进房人数 */
    public String enterRoomNum;
    /** 发言人数 */
    public String talkNum;
    /** 发言率 */
    public String talkRate;
    /** 星光收入 */
    public long income;
}
