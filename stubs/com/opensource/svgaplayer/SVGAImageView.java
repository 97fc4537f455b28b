// Stand-in for the SVGA animation player (com.opensource.svgaplayer): the view that plays an animation; it keeps
// whether it is animating and draws nothing of its own.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** There is nothing to draw: the animation ends at once, on the next main-thread turn. */
    public void startAnimation() {
        animating = true;
        post(() -> {
            animating = false;
            if (callback != null) {
                callback.onFinished();
            }
        });
    }

    public void stopAnimation() {
        animating = false;
    }

    public boolean isAnimating() {
        return animating;
    }

    private SVGACallback callback;

    public void setVideoItem(SVGAVideoEntity videoItem) {
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    private int loops;

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public int getLoops() {
        return loops;
    }
}
