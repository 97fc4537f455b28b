/*
 * Holds the floating window's room id in a single eagerly created instance; close only clears it,
 * so getRoomId returns null afterwards.
 */
package com.lormedex.feizao.ui.window.manager;

/**
 * 直播间悬浮窗
 */
public class FloatWindowManager {

    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    /** 悬浮窗中的房间号，没有悬浮窗时为 null */
    private String roomId;

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** 关闭悬浮窗 */
    public void close() {
        roomId = null;
    }
}
