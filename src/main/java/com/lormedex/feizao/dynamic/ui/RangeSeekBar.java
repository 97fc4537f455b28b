/*
 * Draws and handles a two-thumb range selector over a time span fixed at construction. Values map
 * linearly to pixels across the view width minus one thumb width. onDraw shades everything outside
 * the range and paints the thumbs. onTouchEvent picks the nearer thumb on down, moves it on move
 * and up, and reports to the listener. The minimum gap is enforced only while dragging; the public
 * setters clamp against the other bound without it.
 */
package com.lormedex.feizao.dynamic.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 视频裁剪的区间选择条：两个滑块选出 [最小值, 最大值] 内的一段，两者间隔不小于 min_cut_time
 */
public class RangeSeekBar extends View {

    public interface OnRangeSeekBarChangeListener {
        /**
         * @param action     0 按下，1 拖动，2 抬起
         * @param leftMargin 左滑块在控件内的位置 px
         * @param rightRef   右滑块在控件内的位置 px
         */
        void onRangeChanged(long leftTime, long rightTime, int action, int leftMargin, int rightRef);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    /**
     * Defaults to 0, which lets the thumbs meet; set it with setMin_cut_time before the user
     * drags.
     */
    private long minCutTime;
    /**
     * When false, moves only redraw, and the listener hears just the down (0) and up (2) actions.
     */
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth = CoreUtils.dpToPx(12);
    /** 正在拖动的滑块：-1 无，0 左，1 右 */
    private int dragging = -1;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        // The selection starts as the full span.
        this.selectedMin = absoluteMin;
        this.selectedMax = absoluteMax;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedMinValue(long value) {
        // Clamps into [absoluteMin, selectedMax]; minCutTime is not applied here.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        // Clamps into [selectedMin, absoluteMax]; minCutTime is not applied here.
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notify) {
        this.notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int trackWidth() {
        // Leaves room for one thumb so the right thumb, drawn from valueToX plus thumbWidth, stays
        // inside the view. The floor of 1 avoids dividing by zero before layout, when the width is
        // 0.
        return Math.max(1, getWidth() - thumbWidth);
    }

    private int valueToX(long value) {
        // Maps a value linearly to a thumb's left-edge pixel. Example: for a span of 0–10000 on a
        // 412 px track, 5000 maps to 5000*412/10000 = 206. Multiplying before dividing keeps
        // precision in long arithmetic.
        return (int) ((value - absoluteMin) * trackWidth() / Math.max(1, absoluteMax - absoluteMin));
    }

    private long xToValue(float x) {
        // Clamping the ratio to [0, 1] maps touches beyond either end to the span's limits. x is
        // measured from the view's left edge, not from a thumb's center.
        float ratio = Math.max(0, Math.min(1, x / trackWidth()));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = valueToX(selectedMin);
        // right is the right edge of the right thumb, so the selected band runs from left to
        // right, both thumbs included.
        int right = valueToX(selectedMax) + thumbWidth;
        // Dims the unselected areas with semi-transparent black, then draws the two thumbs in
        // white at the band's edges.
        paint.setColor(Color.argb(0x99, 0, 0, 0));
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, 0, left + thumbWidth, getHeight(), paint);
        canvas.drawRect(right - thumbWidth, 0, right, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int left = valueToX(selectedMin);
                int right = valueToX(selectedMax);
                // Ties go to the left thumb, so when both thumbs sit at the same value a drag
                // moves the left one. Distances are measured to each thumb's left edge.
                dragging = Math.abs(x - left) <= Math.abs(x - right) ? 0 : 1;
                // Down always notifies, even if the finger never moves.
                notifyChange(0);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Every move updates the value; notifyWhileDragging controls only whether the
                // listener is told.
                move(x);
                if (notifyWhileDragging) {
                    notifyChange(1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Applies the final position, clears the drag, then notifies with action 2 so the
                // listener sees the settled range.
                move(x);
                dragging = -1;
                notifyChange(2);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float x) {
        long value = xToValue(x);
        if (dragging == 0) {
            // Keeps the left thumb at least minCutTime below selectedMax and not below
            // absoluteMin. Example: with max 8000 and gap 3000, a finger at 6000 gives 5000. If
            // the gap is larger than the room available, absoluteMin wins.
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
        } else if (dragging == 1) {
            // Mirrors the left case: the right thumb stays at least minCutTime above selectedMin
            // and not above absoluteMax.
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null) {
            // The pixel positions match onDraw: the left edge of the left thumb and the right edge
            // of the right thumb.
            listener.onRangeChanged(selectedMin, selectedMax, action, valueToX(selectedMin), valueToX(selectedMax) + thumbWidth);
        }
    }
}
