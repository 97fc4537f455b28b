// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif), whose native decoder can't load
// on this host: the file's first frame as a still bitmap; start, stop and the loop count play nothing.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), filePath);
        if (getBitmap() == null) {
            throw new IOException("cannot decode " + filePath);
        }
    }

    public void start() {
    }

    public void stop() {
    }

    public void setLoopCount(int loopCount) {
    }
}
