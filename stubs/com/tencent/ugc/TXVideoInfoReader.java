// Stand-in for the Tencent UGC SDK (com.tencent.ugc), not served by any registry: reads a video file's info.
// It decodes nothing: the cover is the video's first frame as Android's MediaMetadataRetriever gives it, or a
// blank 9:16 frame when that can't be read, and the duration is 0 when unknown.
package com.tencent.ugc;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class TXVideoInfoReader {

    private static final TXVideoInfoReader INSTANCE = new TXVideoInfoReader();

    public static TXVideoInfoReader getInstance() {
        return INSTANCE;
    }

    public TXVideoEditConstants.TXVideoInfo getVideoFileInfo(String path) {
        TXVideoEditConstants.TXVideoInfo info = new TXVideoEditConstants.TXVideoInfo();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            info.duration = duration == null ? 0 : Long.parseLong(duration);
            info.coverImage = retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            info.coverImage = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (info.coverImage == null) {
            info.coverImage = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        }
        info.width = info.coverImage.getWidth();
        info.height = info.coverImage.getHeight();
        return info;
    }
}
