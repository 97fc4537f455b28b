// Stand-in for the VideoCompressor library (com.vincent.videocompressor), not served by Maven Central. It
// re-encodes nothing: the "compressed" video is a copy of the source, written on a background thread with
// progress reports, then success (or failure when the source can't be read) on the main thread.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * All three quality levels run the same plain copy, so Low, Medium and High give identical
     * files, unlike the library, which re-encodes at different settings.
     */
    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        return start(srcPath, destPath, listener);
    }

    public static VideoCompressTask compressVideoMedium(String srcPath, String destPath, CompressListener listener) {
        return start(srcPath, destPath, listener);
    }

    public static VideoCompressTask compressVideoHigh(String srcPath, String destPath, CompressListener listener) {
        return start(srcPath, destPath, listener);
    }

    private static VideoCompressTask start(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(srcPath, destPath, listener);
        listener.onStart();
        new Thread(task::run, "VideoCompress").start();
        return task;
    }

    public static class VideoCompressTask {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final String src;
        private final String dest;
        private final CompressListener listener;
        private volatile boolean cancelled;

        VideoCompressTask(String src, String dest, CompressListener listener) {
            this.src = src;
            this.dest = dest;
            this.listener = listener;
        }

        /**
         * The argument is ignored and true is returned even when the copy has already finished.
         */
        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            return true;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        void run() {
            File in = new File(src);
            boolean ok;
            try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(dest)) {
                long total = Math.max(1, in.length());
                long done = 0;
                byte[] buffer = new byte[8192];
                int read;
                while (!cancelled && (read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    done += read;
                    final float percent = done * 100f / total;
                    handler.post(() -> listener.onProgress(percent));
                }
                ok = !cancelled;
            } catch (IOException e) {
                ok = false;
            }
            final boolean success = ok;
            handler.post(() -> {
                if (cancelled) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }
    }
}
