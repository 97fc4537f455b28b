/*
 * Returns absolute paths of two cache subdirectories used when publishing a video, one for
 * compressed videos and one for covers. Each directory is created, parents included, if it is
 * missing.
 */
package com.lormedex.feizao.dynamic;

import java.io.File;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 发布视频用到的目录：压缩后的视频、封面
 */
public class CoverPathProvider {

    /** 选视频页压缩后的视频所在目录 */
    public static String getDirectory() {
        File dir = new File(CoreUtils.getContext().getCacheDir(), "dynamic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCoverPath() {
        File dir = new File(CoreUtils.getContext().getCacheDir(), "dynamic_cover");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
