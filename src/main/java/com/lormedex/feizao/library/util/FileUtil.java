/*
 * Picks a camera output file under the app's external pictures directory, or under internal
 * storage when the external directory is unavailable.
 */
package com.lormedex.feizao.library.util;

import android.os.Environment;

import com.lormedex.feizao.FeizaoApp;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 拍照保存的文件：应用图片目录下以时间命名
     */
    public static File createCameraFile() {
        File dir = FeizaoApp.appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(FeizaoApp.appContext.getFilesDir(), "pictures");
        }
        dir.mkdirs();
        // Only builds the path; the file itself is not created here.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
