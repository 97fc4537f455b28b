/*
 * Disables the view and counts down from COUNT_DOWN_SECONDS, one step per second, using runnables
 * posted to the view's own message queue. startCountDown and the tick runnable share secondsLeft.
 * At zero the tick re-enables the view and restores the request-code text. Attach and detach
 * cancel and re-post the tick, so the count pauses while the view is off screen and resumes from
 * the seconds left.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lormedex.feizao.R;

/**
 * 获取验证码按钮：发送成功后倒计时，倒计时内不可点击
 */
public class CodeCountDownTextView extends AppCompatTextView {

    /** 倒计时秒数 */
    public static final int COUNT_DOWN_SECONDS = 60;

    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                setEnabled(true);
                setText(R.string.get_verify_code);
            } else {
                setText(getContext().getString(R.string.acct_count_down, secondsLeft));
                postDelayed(this, 1000);
            }
        }
    };

    public CodeCountDownTextView(Context context) {
        super(context);
    }

    public CodeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Cancelling any pending tick first keeps a single one-second chain, so a second start
        // restarts at 60 instead of ticking twice as fast.
        removeCallbacks(tick);
        secondsLeft = COUNT_DOWN_SECONDS;
        setEnabled(false);
        setText(getContext().getString(R.string.acct_count_down, secondsLeft));
        postDelayed(tick, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (secondsLeft > 0) {
            removeCallbacks(tick);
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
