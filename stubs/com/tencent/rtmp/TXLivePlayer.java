// Stand-in for the Tencent live SDK's player (com.tencent.rtmp.TXLivePlayer). Playing keeps the url and decodes
// nothing. The stream is a device:
// a snapshot is a blank frame, and recording the pulled stream writes a small file under the app's
// files/Movies; stopRecord reports it to the record listener.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;

public class TXLivePlayer {

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private String recordPath;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    private String playUrl;

    /**
     * The view is ignored, so no picture ever appears in it, whereas the SDK renders the pulled
     * stream into this view.
     */
    public void setPlayerView(com.tencent.rtmp.ui.TXCloudVideoView view) {
    }

    /** 拉流：记下地址，画面不解码 */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        playUrl = url;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }

    public boolean isPlaying() {
        return playUrl != null;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    public void snapshot(ITXSnapshotListener listener) {
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        handler.post(() -> listener.onSnapshot(frame));
    }

    /** recordType 1: video; 0 开始录制 */
    public int startRecord(int recordType) {
        File dir = new File(context.getFilesDir(), "files/Movies");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        } catch (Exception e) {
            return -1;
        }
        recordPath = file.getAbsolutePath();
        return 0;
    }

    public int stopRecord() {
        if (recordPath == null) {
            return -1;
        }
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.retCode = 0;
        result.videoPath = recordPath;
        // No cover image is written at this path, although the SDK's result points to a real cover
        // picture of the recording.
        result.coverPath = recordPath + ".jpg";
        recordPath = null;
        TXRecordCommon.ITXVideoRecordListener listener = recordListener;
        if (listener != null) {
            handler.post(() -> listener.onRecordComplete(result));
        }
        return 0;
    }
}
