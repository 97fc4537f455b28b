/*
 * Text view that paints its text with a fixed drop shadow and a top-to-bottom gradient from
 * START_COLOR to END_COLOR, rebuilt to the view's height on each size change.
 */
package com.lormedex.feizao.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带阴影、文字上下渐变色的 TextView（礼物连击数）
 */
public class ShadowGradientTextView extends AppCompatTextView {

    private static final int START_COLOR = Color.parseColor("#fff35c");
    private static final int END_COLOR = Color.parseColor("#ff9c00");

    public ShadowGradientTextView(Context context) {
        this(context, null);
    }

    public ShadowGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blur radius 4 px, shifted 2 px down, in translucent black.
        setShadowLayer(4, 0, 2, Color.parseColor("#99000000"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // A height of 0 would give a gradient of zero length, so in that case the shader is
        // cleared.
        super.onSizeChanged(w, h, oldw, oldh);
        // 渐变随高度变化，从上到下
        getPaint().setShader(h == 0 ? null
                : new LinearGradient(0, 0, 0, h, START_COLOR, END_COLOR, Shader.TileMode.CLAMP));
    }
}
