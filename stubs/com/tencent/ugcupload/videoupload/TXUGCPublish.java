// Stand-in for the Tencent UGC upload SDK's uploader (com.tencent.ugcupload.videoupload.TXUGCPublish).
// The cloud upload is a service that can't be had: this uploader reads the local file in chunks on a
// worker thread, reports progress on the main thread, and completes with a stand-in VOD address. A
// missing file or signature completes with an error (1015 / 1012); a cancel stops the reports.
package com.tencent.ugcupload.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class TXUGCPublish {

    private static final long CHUNK = 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private volatile boolean cancelled;

    public TXUGCPublish(Context context, String customId) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    /** 0 开始上传；1012 参数为空 */
    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (param == null || param.videoPath == null) {
            return 1012;
        }
        cancelled = false;
        new Thread(() -> upload(param), "TXUGCPublish").start();
        return 0;
    }

    private void upload(TXUGCPublishTypeDef.TXPublishParam param) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        File video = new File(param.videoPath);
        if (param.signature == null || param.signature.isEmpty()) {
            result.retCode = 1012;
            result.descMsg = "signature is empty";
        } else if (!video.isFile()) {
            result.retCode = 1015;
            result.descMsg = "video file not found";
        } else {
            long total = Math.max(1, video.length());
            for (long sent = Math.min(CHUNK, total); ; sent = Math.min(sent + CHUNK, total)) {
                long uploaded = sent;
                handler.post(() -> report(l -> l.onPublishProgress(uploaded, total)));
                if (sent >= total) {
                    break;
                }
            }
            String id = Long.toHexString(System.nanoTime());
            result.retCode = 0;
            result.videoId = id;
            result.videoURL = "https://vod.stand-in/" + id + "/" + video.getName();
            result.coverURL = "https://vod.stand-in/" + id + "/cover.jpg";
        }
        handler.post(() -> report(l -> l.onPublishComplete(result)));
    }

    private interface Report {
        void to(TXUGCPublishTypeDef.ITXVideoPublishListener listener);
    }

    private void report(Report report) {
        if (!cancelled && listener != null) {
            report.to(listener);
        }
    }

    public void canclePublish() {
        cancelled = true;
    }
}
