/*
 * get lazily creates one shared player under the class lock and returns that same player on every
 * later call. createMediaPlayer returns a new, independent player each time. Both keep only the
 * application context.
 */
package com.lormedex.feizao.common.player;

import android.content.Context;

/**
 * 音频播放器：get 取共用的一个，createMediaPlayer 新建一个
 */
public class MediaPlayerManager {

    private static MediaPlayer shared;

    public static synchronized MediaPlayer get(Context context) {
        if (shared == null) {
            shared = new MediaPlayer(context.getApplicationContext());
        }
        return shared;
    }

    public static MediaPlayer createMediaPlayer(Context context) {
        return new MediaPlayer(context.getApplicationContext());
    }
}
