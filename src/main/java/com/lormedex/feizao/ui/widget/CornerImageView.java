/*
 * Clips the image to a rounded rectangle on every draw, rebuilding the clip path from the current
 * size and radius. setRadius only stores the value and asks for a redraw.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片，默认为圆形
 */
public class CornerImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /** 圆角半径，小于 0 为圆形 */
    private float radius = -1;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A negative radius uses half the shorter side: a 200×100 view gets r = 50, so a square
        // becomes a circle and other shapes get fully round ends.
        float r = radius < 0 ? Math.min(getWidth(), getHeight()) / 2f : radius;
        clipPath.reset();
        clipPath.addRoundRect(rect, r, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
