/*
 * Holds one room id in a single eagerly created instance, doing nothing beyond storing and
 * returning it.
 */
package com.lormedex.feizao.ui.window.floating;

/**
 * 语音派对悬浮窗：记录当前所在的派对房间
 */
public class SocialFloatingHelper {

    private static final SocialFloatingHelper INSTANCE = new SocialFloatingHelper();

    /** 当前所在的房间号，不在房间时为 null */
    private String currentRoomId;

    public static SocialFloatingHelper getInstance() {
        return INSTANCE;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }
}
