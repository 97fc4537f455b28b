// Stand-in for the Tencent UGC SDK (com.tencent.ugc), not served by any registry: the video info holder.
package com.tencent.ugc;

import android.graphics.Bitmap;

public class TXVideoEditConstants {

    public static class TXVideoInfo {
        public Bitmap coverImage;
        /** ms */
        public long duration;
        public int width;
        public int height;
    }
}
