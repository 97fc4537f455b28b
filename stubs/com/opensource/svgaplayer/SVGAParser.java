// Stand-in for the SVGA animation player (com.opensource.svgaplayer): the parser. It reads no file; parsing an
// asset completes on the main thread with an empty animation, so callers go on as after a real parse.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(String assetsName, ParseCompletion callback) {
        handler.post(() -> callback.onComplete(new SVGAVideoEntity()));
    }

    /** A stream the caller opened (closed here); completes like an asset, an empty stream fails. */
    public void parse(java.io.InputStream inputStream, String cacheKey, ParseCompletion callback) {
        boolean empty;
        try {
            empty = inputStream.read() < 0;
            inputStream.close();
        } catch (java.io.IOException e) {
            empty = true;
        }
        boolean failed = empty;
        handler.post(() -> {
            if (failed) {
                callback.onError();
            } else {
                callback.onComplete(new SVGAVideoEntity());
            }
        });
    }
}
