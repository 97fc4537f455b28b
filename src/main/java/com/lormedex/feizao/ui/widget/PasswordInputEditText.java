/*
 * An edit field limited to numeric password input of at most PASSWORD_LENGTH characters.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 四位数字密码输入框
 */
public class PasswordInputEditText extends AppCompatEditText {

    public static final int PASSWORD_LENGTH = 4;

    public PasswordInputEditText(Context context) {
        this(context, null);
    }

    public PasswordInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces the whole filter array, so a filter set earlier, such as one from a
        // maxLength attribute, no longer applies; characters beyond the fourth are dropped.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
    }
}
