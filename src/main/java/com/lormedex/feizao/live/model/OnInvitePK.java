package com.lormedex.feizao.live.model;

/**
 * 收到 PK 邀请：邀请方的主播信息与 PK 时长（秒）
 */
public class OnInvitePK {
    public String pkId;
    public String mid;
    public String rid;
    public String nickname;
    public String headPic;
    public int pkTime;
}
