/*
 * Reports sticker usage through one shared instance as a single analytics event whose name encodes
 * the sticker, whether it was downloaded, and its type.
 */
package com.live;

import com.lormedex.feizao.common.statistics.EventReporter;

/**
 * 美颜贴纸使用上报
 */
public class BeautyReporter {

    private static final BeautyReporter INSTANCE = new BeautyReporter();

    public static BeautyReporter getInstance() {
        return INSTANCE;
    }

    /** 贴纸名、是否为下载的贴纸、贴纸类型 */
    public void reportEffect(String ename, int downloaded, int type) {
        // Example: ename "cat", downloaded 1 and type 2 give the event "beauty_effect_cat_1_2".
        EventReporter.getInstance().onEvent("beauty_effect_" + ename + "_" + downloaded + "_" + type);
    }
}
