/*
 * One audience member of a room; level is a string, followed by the guard flag and type, the fans
 * medal and a list of medals.
 */
package com.lormedex.feizao.live.model.http;

import java.util.List;

/**
 * 直播间观众
 */
public class LiveAudience {
    public String uid;
    public String nickname;
    public String headPic;
    public String level;
    public String type;
    public boolean isGuard;
    public String guardType;
    public String fansMedal;
    public List<String> medals;
}
