/*
 * One room manager entry: uid, nickname, headPic and a numeric level.
 */
package com.lormedex.feizao.live.model;

/**
 * 房间管理员
 */
public class RoomManager {
    public String uid;
    public String nickname;
    public String headPic;
    public int level;
}
