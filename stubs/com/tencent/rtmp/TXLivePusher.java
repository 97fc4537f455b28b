// Stand-in for the Tencent live SDK's pusher (com.tencent.rtmp.TXLivePusher). Camera and stream are a
// device: this pusher has no camera, its snapshot is a blank frame, and a local recording writes a
// small file at the path given; stopRecord reports the result to the record listener. Pushing encodes
// and sends nothing: startPusher reports "connecting", then "connected" and "push begin" (or, for an
// address that is not rtmp://, the disconnect error) to the push listener on the main thread.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;

public class TXLivePusher {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private String recordPath;
    private ITXLivePushListener pushListener;
    private TXLivePushConfig config;
    private String pushUrl;
    private boolean pushing;
    private boolean paused;
    private boolean screenCapture;
    private int videoQuality;

    public TXLivePusher() {
    }

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    /** quality 1 标清、2 高清、3 超清 */
    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        // Only the quality number is stored; adjustBitrate and adjustResolution are ignored, and
        // nothing reaches an encoder, whereas the SDK applies the chosen preset to its bitrate and
        // resolution.
        this.videoQuality = quality;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.pushListener = listener;
    }

    /** 0 开始推流；-1 地址为空 */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        pushUrl = url;
        pushing = url.startsWith("rtmp://");
        paused = false;
        if (pushing) {
            report(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "已连接推流服务器");
            report(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, "开始推流");
        } else {
            report(TXLiveConstants.PUSH_WARNING_RECONNECT, "网络断连, 已启动自动重连");
            report(TXLiveConstants.PUSH_ERR_NET_DISCONNECT, "网络断连，且经多次重连抢救无效");
        }
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        pushUrl = null;
    }

    public void pausePusher() {
        paused = pushing;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public int startScreenCapture() {
        // Only a flag is set; no screen is captured and no permission is asked for, unlike the
        // SDK, which captures the screen as the video source.
        screenCapture = true;
        return 0;
    }

    public int stopScreenCapture() {
        screenCapture = false;
        return 0;
    }

    public boolean isScreenCapturing() {
        return screenCapture;
    }

    private void report(int event, String description) {
        Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        handler.post(() -> {
            ITXLivePushListener listener = pushListener;
            if (listener != null) {
                listener.onPushEvent(event, bundle);
            }
        });
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    public void snapshot(ITXSnapshotListener listener) {
        // The frame is always a blank 360 by 640 bitmap, whatever the push settings, whereas the
        // SDK hands back the current video frame.
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        handler.post(() -> listener.onSnapshot(frame));
    }

    /** 0 开始录制；-1 路径不可写 */
    public int startRecord(String videoPath) {
        File file = new File(videoPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only these four bytes are written, and nothing more is added while recording, so the
            // file is not a playable video as the SDK's recording would be.
            out.write(new byte[]{0, 0, 0, 24});
        } catch (Exception e) {
            return -1;
        }
        recordPath = videoPath;
        return 0;
    }

    public void stopRecord() {
        if (recordPath == null) {
            return;
        }
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = 0;
        result.descMsg = "record success";
        result.videoPath = recordPath;
        // No cover image is written at this path in this stub, unlike the SDK.
        result.coverPath = recordPath + ".jpg";
        recordPath = null;
        TXRecordCommon.ITXVideoRecordListener listener = recordListener;
        if (listener != null) {
            handler.post(() -> listener.onRecordComplete(result));
        }
    }
}
