/*
 * Fires a link's ClickableSpan only when the finger lifts over a link less than 500 ms after going
 * down on one; other touches fall through to LinkMovementMethod. Down and up both map the touch
 * point to a character offset and look up spans there. Down selects the span and stamps
 * lastClickTime, which the later up reads. getSharedInstance hands out one lazily created object,
 * so every TextView using it shares that timestamp.
 */
package com.lormedex.feizao.rongcloud.utils;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

/**
 * 链接点击相应事件
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    private String TAG = LinkClickMovementMethod.class.getSimpleName();

    //按下与抬起之间允许触发点击的最大间隔
    private final long clickInterval = 500;
    //上一次按下的时间
    private long lastClickTime = 0;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        Logger.d(TAG, "onTouchEvent "+action );
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Turn view coordinates into layout coordinates: remove the padding, then add the
            // scroll offset so scrolled text still maps to the right line.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Spans covering that single character offset; only the first one found is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // E.g. down at 1000 ms and up at 1300 ms gives 300 < 500, so the link fires;
                    // up at 1600 ms gives 600 and nothing fires.
                    if (System.currentTimeMillis() - lastClickTime < clickInterval) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Consuming both events on a link keeps the base class from acting on them as
                // well.
                return true;
            } else
                Selection.removeSelection(buffer);
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    private static LinkClickMovementMethod instance;

    public static MovementMethod getSharedInstance() {
        if (instance == null)
            instance = new LinkClickMovementMethod();
        return instance;
    }
}
