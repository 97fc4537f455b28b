/*
 * Reads the CHANNEL meta-data through the app class and returns it as text, or an empty string
 * when it is absent.
 */
package com.lormedex.feizao.android.util;

import android.content.Context;

import com.lormedex.feizao.FeizaoApp;

/**
 * 渠道号：取 AndroidManifest 的 CHANNEL meta-data
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        Object channel = FeizaoApp.getMetaData("CHANNEL");
        return channel == null ? "" : String.valueOf(channel);
    }
}
