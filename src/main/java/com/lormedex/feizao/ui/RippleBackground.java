/*
 * Draws ripple circles behind this layout's content. The constructor adds three full-size
 * RippleViews and one AnimatorSet that scales each from 1 to 1.6 while fading it out, forever,
 * with the three staggered by a third of a cycle. startRippleAnimation and stopRippleAnimation
 * toggle the set and the ripples' visibility, guarded by animationRunning, and detaching from the
 * window stops the animation.
 */
package com.lormedex.feizao.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波纹背景：子控件后面一圈圈向外扩散的圆
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final int DURATION = 2400;
    /**
     * Final scale of a ripple; RippleView divides its radius by it so the fully grown circle just
     * fits the shorter side.
     */
    private static final float SCALE = 1.6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> rippleViews = new ArrayList<>();
    private AnimatorSet animatorSet;
    private boolean animationRunning;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shared by all RippleViews; the colour is translucent, so overlapping rings blend.
        paint.setColor(Color.parseColor("#66ffd200"));
        List<Animator> animators = new ArrayList<>();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            View ripple = new RippleView(context);
            ripple.setVisibility(INVISIBLE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Inserted at indices 0 to 2 during construction, before children inflated from XML
            // are appended, so the ripples draw under them.
            addView(ripple, i, params);
            rippleViews.add(ripple);
            // Example: delays of 0, 800 and 1600 ms for a 2400 ms cycle; a start delay applies
            // only to the first run, so the rings stay a third of a cycle apart on every repeat.
            long delay = (long) i * DURATION / RIPPLE_COUNT;
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleX", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "scaleY", 1f, SCALE), delay));
            animators.add(repeat(ObjectAnimator.ofFloat(ripple, "alpha", 1f, 0f), delay));
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
    }

    private static ObjectAnimator repeat(ObjectAnimator animator, long delay) {
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setStartDelay(delay);
        animator.setDuration(DURATION);
        return animator;
    }

    /** 开始扩散；已在扩散时不重复开始 */
    public void startRippleAnimation() {
        if (!animationRunning) {
            for (View ripple : rippleViews) {
                ripple.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    /** 停止扩散并隐藏水波 */
    public void stopRippleAnimation() {
        if (animationRunning) {
            animatorSet.end();
            for (View ripple : rippleViews) {
                ripple.setVisibility(INVISIBLE);
            }
            animationRunning = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    private class RippleView extends View {

        RippleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Example: a 320x200 view gives a radius of 62.5, which grows to 100 at scale 1.6,
            // half the shorter side.
            float radius = Math.min(getWidth(), getHeight()) / 2f / SCALE;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
