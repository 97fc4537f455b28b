/*
 * File helpers: resolve a path under internal storage, delete a file or directory tree, and create
 * directories.
 */
package com.gj.effect.utils;

import android.content.Context;

import java.io.File;

/**
 * 文件工具：应用目录下的路径、删除、建目录
 */
public class FileUtils {

    /** 应用内部目录下的 path */
    public static String getFilePath(Context context, String path) {
        // Only builds the path; nothing is created.
        return new File(context.getFilesDir(), path).getAbsolutePath();
    }

    /** 删除文件或整个目录 */
    public static boolean deleteFile(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Children are deleted before the directory itself, since delete fails on a non-empty
     * directory. listFiles returns null for a plain file or one that does not exist, which ends
     * the recursion.
     */
    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // The result covers only this file. Failures on children are not reported.
        return file.delete();
    }

    public static boolean createDir(String path) {
        // Returns false when the directory already exists.
        return new File(path).mkdirs();
    }
}
