/*
 * Plays floating-heart animations: each addFavor call adds a heart ImageView in a random colour at
 * the bottom centre. It moves the heart along a random cubic Bezier curve to the top edge while
 * the heart fades and grows, and removes it when the animation ends. Several hearts can be in
 * flight at once, each with its own animator set.
 */
package com.lormedex.feizao.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormedex.feizao.R;

import java.util.Random;

/**
 * 点赞：从底部中间飘起的爱心，沿贝塞尔曲线上升并淡出，结束后移除
 */
public class FavorLayout extends RelativeLayout {

    /** 一颗爱心飘完的时间（毫秒） */
    static final int FLOAT_DURATION = 3000;

    /**
     * Drawables picked uniformly at random for each heart.
     */
    private static final int[] HEARTS = {R.drawable.roomviews_heart_red, R.drawable.roomviews_heart_yellow,
            R.drawable.roomviews_heart_blue};

    private final Random random = new Random();
    /**
     * Heart side length in pixels, read once from a dimension resource in the constructor.
     */
    private int heartSize;

    public FavorLayout(Context context) {
        this(context, null);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        heartSize = getResources().getDimensionPixelSize(R.dimen.roomviews_favor_heart_size);
    }

    /** 飘一颗爱心 */
    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(HEARTS[random.nextInt(HEARTS.length)]);
        LayoutParams params = new LayoutParams(heartSize, heartSize);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        // The layout rules only place the heart before the first frame; after that the path
        // animator sets X and Y directly.
        addView(heart, params);

        // Floors the size at one heart so the random bounds below stay positive even before
        // layout; with a width of 0 the end x becomes nextInt(1), that is 0.
        int width = Math.max(getWidth(), heartSize);
        int height = Math.max(getHeight(), heartSize);
        PointF start = new PointF((width - heartSize) / 2f, height - heartSize);
        PointF end = new PointF(random.nextInt(width - heartSize + 1), 0);
        // Example with a 600x800 layout and 60 px hearts: start (270, 740), end x in 0..540 at y
        // 0, control1 y in 400..800 and control2 y in 0..400, so the curve bends through the lower
        // half and then the upper half.
        PointF control1 = new PointF(random.nextInt(width), random.nextInt(height / 2 + 1) + height / 2f);
        PointF control2 = new PointF(random.nextInt(width), random.nextInt(height / 2 + 1));

        ObjectAnimator alpha = ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.4f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.4f, 1f);
        ValueAnimator path = ValueAnimator.ofObject(new BezierEvaluator(control1, control2), start, end);
        path.addUpdateListener(animation -> {
            PointF point = (PointF) animation.getAnimatedValue();
            heart.setX(point.x);
            heart.setY(point.y);
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, scaleX, scaleY, path);
        // The interpolator set on the AnimatorSet applies to all four child animators, so the
        // fade, growth and motion stay in step.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(FLOAT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart at the end keeps the child count from growing with every tap.
                removeView(heart);
            }
        });
        set.start();
    }

    /** 三阶贝塞尔曲线 */
    private static class BezierEvaluator implements TypeEvaluator<PointF> {
        private final PointF control1;
        private final PointF control2;

        BezierEvaluator(PointF control1, PointF control2) {
            this.control1 = control1;
            this.control2 = control2;
        }

        @Override
        public PointF evaluate(float t, PointF start, PointF end) {
            float u = 1 - t;
            // At t 0 this gives the start point and at t 1 the end point; at t 0.5 the four
            // weights are 0.125, 0.375, 0.375 and 0.125.
            float x = u * u * u * start.x + 3 * u * u * t * control1.x + 3 * u * t * t * control2.x + t * t * t * end.x;
            float y = u * u * u * start.y + 3 * u * u * t * control1.y + 3 * u * t * t * control2.y + t * t * t * end.y;
            return new PointF(x, y);
        }
    }
}
