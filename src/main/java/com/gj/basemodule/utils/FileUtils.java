/*
 * Resolves a named subdirectory of the app's external files directory. It falls back to internal
 * storage when external storage is unavailable, creates the directory, and returns its path with a
 * trailing slash.
 */
package com.gj.basemodule.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件目录
 */
public class FileUtils {

    /** 应用外部文件目录（不可用时为内部目录）下的子目录 dir，以 / 结尾 */
    public static String getStoragePath(Context context, String dir) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File path = new File(root, dir);
        // Creates the directory and any missing parents. The result is not checked; when the
        // directory already exists this does nothing.
        path.mkdirs();
        // The trailing slash lets callers append a file name directly.
        return path.getAbsolutePath() + "/";
    }
}
