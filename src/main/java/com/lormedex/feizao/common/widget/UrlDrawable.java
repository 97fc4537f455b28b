/*
 * Reserves space in text for an image that loads later. It starts with placeholder bounds;
 * setDrawable adopts the loaded image, sizes both itself and the image to one box, and redraws.
 * Alpha and color filter calls are ignored.
 */
package com.lormedex.feizao.common.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 先占位、图片加载完成后再显示的 Drawable，用于文字中的网络图片
 */
public class UrlDrawable extends Drawable {

    private final int width;
    private final int height;
    private Drawable drawable;

    /** width 为 0 时按图片比例计算宽度 */
    public UrlDrawable(int width, int height) {
        this.width = width;
        this.height = height;
        // With width 0, the placeholder is a square of the given height.
        setBounds(0, 0, width == 0 ? height : width, height);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        int w = width;
        if (w == 0) {
            int iw = drawable.getIntrinsicWidth();
            int ih = drawable.getIntrinsicHeight();
            // Keeps the aspect ratio at the fixed height. For example, height 40 and a 300×150
            // image give 300*40/150 = 80, truncated by integer division. An image with no
            // intrinsic size, reported as -1, gets a square.
            w = iw > 0 && ih > 0 ? iw * height / ih : height;
        }
        setBounds(0, 0, w, height);
        drawable.setBounds(0, 0, w, height);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing until setDrawable has been called.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
