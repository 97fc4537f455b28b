/*
 * GIF layer. Beyond showing and hiding its view, it starts and stops the GifDrawable shown in that
 * view.
 */
package com.gj.effect.element;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF 层
 */
public class GifElement extends EffectElement {
    /**
     * Read by callers only. start and stop here do not consult it.
     */
    private final boolean infinite;

    public GifElement(JSONObject json) {
        super(json);
        infinite = json.optBoolean("infinite", false);
    }

    public boolean isInfinite() {
        return infinite;
    }

    @Override
    public void start() {
        super.start();
        // The attached view must be an ImageView, or the cast throws ClassCastException.
        Drawable drawable = getView() == null ? null : ((ImageView) getView()).getDrawable();
        // Any other drawable, or none, is only shown, not animated.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).start();
        }
    }

    @Override
    public void stop() {
        // Playback is stopped before the view is hidden, the reverse of start.
        Drawable drawable = getView() == null ? null : ((ImageView) getView()).getDrawable();
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).stop();
        }
        super.stop();
    }
}
