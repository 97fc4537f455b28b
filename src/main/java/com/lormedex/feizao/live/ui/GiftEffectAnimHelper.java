/*
 * Static helpers for the combo gift bar. The gift price picks one of three backgrounds, and the
 * group count decides whether a highlight is added. Four factories build ObjectAnimators that
 * slide the bar in, fade items in, pop the count and flash the highlight. Each animator is
 * returned unstarted, so callers decide when to start or chain it.
 */
package com.lormedex.feizao.live.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lormedex.feizao.R;
import com.lormedex.feizao.model.GiftEffectViewData;

/**
 * 连送礼物特效栏的背景与动画：背景按礼物单价分三档，一组 66 个及以上加高亮
 */
public final class GiftEffectAnimHelper {

    /** 中档、高档礼物的单价下限 */
    public static final int PRICE_MIDDLE = 100;
    public static final int PRICE_HIGH = 1000;
    /** 一组达到该数量时显示高亮 */
    public static final int HIGH_LIGHT_NUM = 66;

    private GiftEffectAnimHelper() {
    }

    public static int getBackgroundRes(GiftEffectViewData data) {
        // Checks the high tier first, and both thresholds are inclusive: price 1000 is high, 999
        // and 100 are middle, and 99 is low.
        if (data.giftPrice >= PRICE_HIGH) {
            return R.drawable.bg_gift_effect_high;
        }
        if (data.giftPrice >= PRICE_MIDDLE) {
            return R.drawable.bg_gift_effect_middle;
        }
        return R.drawable.bg_gift_effect_low;
    }

    /** 高亮背景，不需要高亮时为 -1 */
    public static int getHighLightRes(GiftEffectViewData data) {
        // Below 66 there is no highlight; at 66 or more, a price of 1000 or above picks the high
        // variant. Callers must check for -1 before using the value as a resource.
        if (data.giftNum < HIGH_LIGHT_NUM) {
            return -1;
        }
        return data.giftPrice >= PRICE_HIGH ? R.drawable.bg_gift_effect_high_light_high
                : R.drawable.bg_gift_effect_high_light;
    }

    /** 特效栏从左侧滑入 */
    public static ObjectAnimator createContentAnimator(View view) {
        // Starts one full screen width to the left of the resting position, so the bar enters from
        // off screen whatever its own width.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getResources().getDisplayMetrics().widthPixels, 0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        return animator;
    }

    /** 特效栏内的各项淡入 */
    public static ObjectAnimator createItemAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        animator.setDuration(300);
        return animator;
    }

    /** 连送计数放大回弹 */
    public static ObjectAnimator createCountAnimator(View view) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.8f, 1f));
        animator.setDuration(400);
        // Shrinks from 1.8 to 1, briefly going past 1 before it settles.
        animator.setInterpolator(new OvershootInterpolator());
        return animator;
    }

    /** 高亮闪烁 */
    public static ObjectAnimator createHighLightAnimator(View view) {
        // Fades in and back out within 800 ms and ends invisible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f, 0f);
        animator.setDuration(800);
        return animator;
    }
}
