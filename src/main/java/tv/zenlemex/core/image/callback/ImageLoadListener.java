/*
 * Callbacks for an image load that has no target view; each method has an empty default, so an
 * implementer overrides only the stages it cares about.
 */
package tv.zenlemex.core.image.callback;

import android.graphics.drawable.Drawable;

/**
 * 图片加载过程的回调，按需覆盖
 */
public interface ImageLoadListener {

    default void onLoadStarted(Drawable placeholder) {
    }

    default void onLoadFailed(Drawable errorDrawable) {
    }

    /** 加载完成，drawable 为加载到的图片 */
    default void onLoadFinished(Drawable drawable) {
    }

    default void onLoadCleared(Drawable placeholder) {
    }
}
