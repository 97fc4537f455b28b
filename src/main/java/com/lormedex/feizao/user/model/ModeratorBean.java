/*
 * Serializable moderator search result: identity, room id, profile text, level, live state,
 * verification and an FLV play address.
 */
package com.lormedex.feizao.user.model;

import java.io.Serializable;

/**
 * 搜索到的主播
 */
public class ModeratorBean implements Serializable {
    public long id;
    // 房间ID
    public long rid;
    public String nickname;
    public String headPic;
    // 主播简介
    public String moderatorDesc;
    // 主播等级
    public String moderatorLevel;
    public boolean isPlaying;
    public boolean verified;
    public String videoPlayFlv;
}
