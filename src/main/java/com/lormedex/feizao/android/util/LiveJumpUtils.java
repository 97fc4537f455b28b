/*
 * Opens a live room by room id, delegating to LiveRoomLauncher.launch.
 */
package com.lormedex.feizao.android.util;

import android.content.Context;

/**
 * 跳转直播间
 */
public class LiveJumpUtils {

    public static void jumpToRoom(Context context, String rid) {
        LiveRoomLauncher.launch(context, rid);
    }
}
