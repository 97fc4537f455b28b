/*
 * Draws a round record button ringed by a white arc whose sweep follows a progress value;
 * setProgress stores the value and redraws.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录屏按钮：圆形按钮，外圈画录制进度
 */
public class RecordButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progress;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(8);
    }

    /** 进度 0~1 */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius comes from the smaller side, so the circle fits a non-square view.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ff4d6a"));
        // The fill is inset 12 px and the 8 px arc is inset 4 px, which leaves a gap between the
        // disc and the ring.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r - 12, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        arcRect.set(getWidth() / 2f - r + 4, getHeight() / 2f - r + 4, getWidth() / 2f + r - 4, getHeight() / 2f + r - 4);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise: progress 0.25 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(arcRect, -90, 360 * progress, false, paint);
    }
}
