/*
 * Wraps text in a SpannableString with a foreground colour over its whole length, optionally
 * adding a background. The resource-based entry points resolve the string and delegate to
 * colorTextSpan.
 */
package com.lormedex.feizao.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

/**
 * 带颜色的文字
 */
public class SpanUtils {

    /** 字符串资源 textRes 以颜色 colorRes 显示 */
    public static SpannableString getColoredText(Context context, int textRes, int colorRes) {
        return colorTextSpan(context, context.getString(textRes), colorRes);
    }

    public static SpannableString colorSpan(Context context, int textRes, int colorRes) {
        return getColoredText(context, textRes, colorRes);
    }

    public static SpannableString colorTextSpan(Context context, String text, int colorRes) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // ContextCompat.getColor resolves the colour resource through the context. The exclusive
        // span covers 0 to length, so text later inserted at either end is not coloured.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
    /** 勋章名：白字、勋章色底 */
    public static SpannableString medalSpan(Context context, String medalName) {
        SpannableString span = colorTextSpan(context, medalName, com.lormedex.feizao.R.color.white);
        // The background span covers the same full range as the white foreground from
        // colorTextSpan, so both styles apply to every character.
        span.setSpan(new android.text.style.BackgroundColorSpan(ContextCompat.getColor(context, com.lormedex.feizao.R.color.fans_medal_span_bg)),
                0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

}
