/*
 * Downloads a video url into the app's external video directory on a new thread and reports the
 * outcome on the main thread. One shared instance holds at most one listener: register replaces
 * it, unregister clears it, and the result goes to whichever listener is set when it is delivered,
 * not when the download began.
 */
package com.lormedex.feizao.live.manager;

import android.os.Handler;
import android.os.Looper;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 回放视频的下载，结果回调给当前的播放页
 */
public class VideoPlayStateManager {

    public interface Listener {

        void onDownloadSuccess(String path, String url);

        void onDownloadFailed(String url, String result);
    }

    private static final VideoPlayStateManager INSTANCE = new VideoPlayStateManager();

    public static VideoPlayStateManager getInstance() {
        return INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Listener listener;

    public void register(Listener listener) {
        this.listener = listener;
    }

    public void unregister() {
        listener = null;
    }

    /** 下载到应用的 video 目录 */
    public void download(String url) {
        new Thread(() -> {
            try {
                File dir = new File(FeizaoApp.appContext.getExternalFilesDir(null), "video");
                dir.mkdirs();
                // Named from the url's hash, so one url always maps to the same file and a repeat
                // download overwrites it.
                File file = new File(dir, Math.abs(url.hashCode()) + ".mp4");
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 becomes an exception so it takes the failure path.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                } finally {
                    // Runs whether the copy succeeds or throws.
                    connection.disconnect();
                }
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onDownloadSuccess(file.getAbsolutePath(), url);
                    }
                });
            } catch (Exception e) {
                // Every failure, from a malformed url to a write error, lands here and reports a
                // fixed localized message instead of the exception text.
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onDownloadFailed(url, CoreUtils.getString(R.string.video_play_download_failed));
                    }
                });
            }
        }).start();
    }
}
