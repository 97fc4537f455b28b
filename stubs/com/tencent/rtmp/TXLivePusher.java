// Stand-in for the Tencent live SDK's pusher (com.tencent.rtmp.TXLivePusher). Camera and stream are a
// device: this pusher has no camera, its snapshot is a blank frame, and a local recording writes a
// small file at the path given; stopRecord reports the result to the record listener.
package com.tencent.rtmp;

import android.graphics.Bitmap;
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

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.recordListener = listener;
    }

    public void snapshot(ITXSnapshotListener listener) {
        Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        handler.post(() -> listener.onSnapshot(frame));
    }

    /** 0 开始录制；-1 路径不可写 */
    public int startRecord(String videoPath) {
        File file = new File(videoPath);
        try (FileOutputStream out = new FileOutputStream(file)) {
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
        result.coverPath = recordPath + ".jpg";
        recordPath = null;
        TXRecordCommon.ITXVideoRecordListener listener = recordListener;
        if (listener != null) {
            handler.post(() -> listener.onRecordComplete(result));
        }
    }
}
