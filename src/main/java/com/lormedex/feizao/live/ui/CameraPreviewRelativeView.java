/*
 * Turns touches on the live picture into two callbacks: a tap and a horizontal slide. A tap is a
 * touch where the finger lifts within touch slop of where it went down. A slide is reported as a
 * signed fraction of the view width. The down position and the sliding flag are kept from
 * ACTION_DOWN until the gesture ends. Without a listener, touches go to RelativeLayout's default
 * handling.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 直播画面区域：点一下屏幕回调 onScreenTouch，横向滑动时回调 onSlide（滑过的宽度比例，右正左负）
 */
public class CameraPreviewRelativeView extends RelativeLayout {

    private final int touchSlop;
    private CameraPreviewListener listener;
    private float downX;
    private float downY;
    private boolean sliding;

    public CameraPreviewRelativeView(Context context) {
        this(context, null);
    }

    public CameraPreviewRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system touch slop in pixels, scaled for the device; movement within it still counts
        // as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(CameraPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                sliding = false;
                // Claims the gesture on DOWN so that the following MOVE and UP events reach this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                // A slide starts once horizontal travel passes the slop and exceeds vertical
                // travel. With a slop of 16, dx 40 and dy 10 start a slide, while dx 40 and dy 50
                // don't.
                if (!sliding && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    sliding = true;
                }
                if (sliding && getWidth() > 0) {
                    // Reports the total travel from the down point, not the last step: on a view
                    // 1080 wide, dx -270 gives -0.25.
                    listener.onSlide(dx / getWidth());
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (!sliding && Math.abs(event.getX() - downX) <= touchSlop
                        && Math.abs(event.getY() - downY) <= touchSlop) {
                    listener.onScreenTouch(event);
                }
                sliding = false;
                return true;
            default:
                // CANCEL and any other action end a slide without reporting a tap.
                sliding = false;
                return true;
        }
    }

    public interface CameraPreviewListener {
        /** 点了一下屏幕 */
        boolean onScreenTouch(MotionEvent event);

        /** 横向滑动，ratio 为滑过的宽度比例 */
        boolean onSlide(float ratio);
    }
}
