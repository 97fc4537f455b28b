/*
 * Draws a circular progress ring: a full background circle, then a progress arc starting at the
 * top, both stroked with rounded caps. init reads stroke width and colors from styled attributes
 * and sets up the one Paint, whose color draw switches between the two arcs. setProgress turns a
 * 0–100 value into a sweep angle and invalidates so draw repaints with it.
 */
package com.lormedex.feizao.dynamic.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;

import com.feizao.videolive.R;

import tv.zenlemex.core.util.ToastUtils;

public class CircleProgress extends View {

    private Paint paint;

    private int sweepAngle;

    private int strokeWidth;

    private int progressColor;

    private int backgroundColor;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public void setProgress(@IntRange(from = 0, to = 100) int progress) {
        // Multiplying before dividing keeps integer precision: progress 25 gives 25*360/100 = 90
        // degrees, whereas 25/100 first would give 0.
        this.sweepAngle = progress * 360 / 100;
        invalidate();
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress, defStyleAttr, 0);
        // 属性下标：0 背景色，1 描边宽度，2 进度色
        strokeWidth = array.getDimensionPixelSize(1, ToastUtils.dpToPx(2));
        progressColor = array.getColor(2, ToastUtils.getColor(com.lormedex.feizao.R.color.red));
        backgroundColor = array.getColor(0, ToastUtils.getColor(com.lormedex.feizao.R.color.transparent));
        array.recycle();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The width set here also sets the inset used for the arc oval in draw.
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        paint.setColor(backgroundColor);
        // The oval is inset by the stroke width on every side so the stroke, centered on the
        // outline, is not clipped at the view edges; -90 starts at twelve o'clock and 360 closes
        // the background ring.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth), -90, 360, false, paint);

        paint.setColor(progressColor);
        // Same oval, sweeping clockwise from the top by sweepAngle, drawn after the background so
        // it sits on top.
        canvas.drawArc(new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth), -90, sweepAngle, false, paint);
    }

}
