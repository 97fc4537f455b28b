/*
 * Text view that adds no behaviour of its own; its three constructors forward to the matching
 * AppCompatTextView ones, so it can be inflated from XML.
 */
package com.lormedex.feizao.ui.gifdrawable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可显示动态表情的文本控件（表情以图片 span 显示）
 */
public class GifTextView extends AppCompatTextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
