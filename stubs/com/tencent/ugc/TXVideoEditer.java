// Stand-in for the Tencent UGC SDK (com.tencent.ugc), not served by any registry: the video editor, used here
// only for thumbnails. It decodes nothing: each requested time gets a blank frame of the asked size, delivered
// on the main thread in order.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TXVideoEditer {

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean cancelled;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        this.path = path;
        return 0;
    }

    public void getThumbnail(List<Long> times, int width, int height, boolean fast, TXThumbnailListener listener) {
        cancelled = false;
        for (int i = 0; i < times.size(); i++) {
            final int index = i;
            final long time = times.get(i);
            handler.post(() -> {
                if (!cancelled && path != null) {
                    listener.onThumbnail(index, time, Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                }
            });
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        path = null;
    }
}
