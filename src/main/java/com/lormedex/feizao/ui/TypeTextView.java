/*
 * Reveals text one character at a time on the main thread. typeText resets the state and posts a
 * start task, which calls onTypeStart and runs typeNext. typeNext shows one more character and
 * reposts itself every interval until the whole text is shown, then calls onTypeFinished.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 打字机效果的 TextView：文字逐字显示，开始和结束时回调
 */
public class TypeTextView extends AppCompatTextView {

    /** 默认每个字的间隔（毫秒） */
    public static final int DEFAULT_INTERVAL = 80;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TypeTextListener listener;
    private CharSequence typing;
    private int typed;
    private int interval = DEFAULT_INTERVAL;

    public TypeTextView(Context context) {
        this(context, null);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTypeViewListener(TypeTextListener listener) {
        this.listener = listener;
    }

    /** 立即开始，按默认间隔逐字显示 */
    public void typeText(CharSequence text) {
        typeText(text, DEFAULT_INTERVAL, 0);
    }

    /**
     * @param interval 每个字的间隔（毫秒）
     * @param delay    开始前的等待（毫秒）
     */
    public void typeText(CharSequence text, int interval, int delay) {
        // Clears any typing still pending, so a new call restarts cleanly and the earlier text
        // never reports finished.
        handler.removeCallbacksAndMessages(null);
        typing = text == null ? "" : text;
        typed = 0;
        this.interval = Math.max(0, interval);
        setText("");
        handler.postDelayed(() -> {
            if (listener != null) {
                listener.onTypeStart();
            }
            typeNext.run();
        }, Math.max(0, delay));
    }

    /**
     * Example: "abc" at 80 ms shows "a" at once, "ab" at 80 ms and "abc" at 160 ms, and reports
     * finished at 240 ms; empty text reports start and finished together.
     */
    private final Runnable typeNext = new Runnable() {
        @Override
        public void run() {
            if (typed >= typing.length()) {
                if (listener != null) {
                    listener.onTypeFinished();
                }
                return;
            }
            typed++;
            setText(typing.subSequence(0, typed));
            handler.postDelayed(this, interval);
        }
    };

    /** 停止打字（已显示的文字保留） */
    private void stopType() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching cancels the pending steps, so onTypeFinished is not called for text cut short.
        stopType();
        super.onDetachedFromWindow();
    }

    public interface TypeTextListener {
        void onTypeStart();

        void onTypeFinished();
    }
}
