/*
 * Static fields shared by the whole process hold the current room id and the live flag. Setters
 * overwrite without checks, so leaving a room means setting the id back to null.
 */
package com.lormedex.feizao.live;

/**
 * 当前所在直播间的状态
 */
public class LiveRoomState {

    /** 当前所在的直播间号，不在直播间时为 null */
    private static String currentRoomId;

    /** 是否正在开播 */
    private static boolean living;

    public static String getCurrentRoomId() {
        return currentRoomId;
    }

    public static void setCurrentRoomId(String roomId) {
        currentRoomId = roomId;
    }

    public static boolean isLiving() {
        return living;
    }

    public static void setLiving(boolean isLiving) {
        living = isLiving;
    }
}
