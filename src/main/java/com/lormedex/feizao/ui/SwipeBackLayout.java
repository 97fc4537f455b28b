/*
 * Lets the user drag the whole content to the right and finish the attached Activity on release.
 * onInterceptTouchEvent takes a gesture from the children once it turns into a rightward
 * horizontal drag. onTouchEvent then moves every child by the drag distance through translationX,
 * and on release either moves them a full width and finishes the activity or snaps them back to 0.
 * downX, downY and dragging are shared between the two handlers for the current gesture.
 */
package com.lormedex.feizao.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 右滑返回：向右拖动内容，松手时超过宽度的 1/3 关闭页面，否则弹回
 */
public class SwipeBackLayout extends FrameLayout {

    /** 关闭页面需要拖过的宽度比例 */
    static final float FINISH_RATIO = 1 / 3f;

    /**
     * Minimum rightward travel in pixels before a drag counts, taken from the system's scaled
     * touch slop.
     */
    private final int touchSlop;
    /**
     * May stay null; a drag past the threshold then only springs back.
     */
    private Activity activity;
    private boolean scrollEnable = true;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 滑过阈值时关闭的页面 */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    /** 是否允许右滑返回 */
    public void setScrollEnable(boolean enable) {
        scrollEnable = enable;
        // Turning the feature off in the middle of a drag snaps the content back at once.
        if (!enable && dragging) {
            dragging = false;
            moveContent(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = isHorizontalDrag(ev);
                break;
            default:
                break;
        }
        // Returning true takes the gesture: children get ACTION_CANCEL, and the remaining events
        // come to onTouchEvent with dragging already true.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollEnable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                super.onTouchEvent(event);
                // Claiming the down event keeps the gesture coming here when no child consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isHorizontalDrag(event)) {
                    dragging = true;
                    // 拖动开始，取消点击
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (dragging) {
                    // Leftward moves are clamped at 0, so the content never shifts left of its
                    // place; there is no animation, and the offset follows the finger.
                    moveContent(Math.max(0, event.getX() - downX));
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Example with a 900 px width: the threshold is 300 px, so releasing at dx 350
                    // finishes the activity and releasing at 250 snaps back; a cancel uses dx 0
                    // and always snaps back.
                    float dx = event.getActionMasked() == MotionEvent.ACTION_UP ? event.getX() - downX : 0;
                    if (getWidth() > 0 && dx > getWidth() * FINISH_RATIO && activity != null) {
                        moveContent(getWidth());
                        activity.finish();
                    } else {
                        moveContent(0);
                    }
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isHorizontalDrag(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = Math.abs(event.getY() - downY);
        // Example with a slop of 16: dx 20 with dy 10 counts as a drag, dx 20 with dy 25 does not,
        // and a leftward move never does.
        return dx > touchSlop && dx > dy;
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationX(offset);
        }
    }
}
