package com.lormedex.feizao.common;

import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lormedex.feizao.R;

/** 通用dialog */
public class CommonBaseDialog extends Dialog {

    @BindView(R.id.dialog_btn_positive)
    Button mBtnPositive;
    @BindView(R.id.dialog_btn_negative)
    Button mBtnNegative;
    @BindView(R.id.beauty_dialog_top_layout)
    FrameLayout mTopLayout;
    @BindView(R.id.tv_message)
    TextView mTvMessage;

    protected Context context;
    protected View.OnClickListener clickListener;

    public CommonBaseDialog(@NonNull Context context, View.OnClickListener listener) {
        this(context, R.style.base_dialog);
        this.context = context;
        clickListener = listener;
        setContentView(R.layout.dialog_common_layout);
        ButterKnife.bind(this);

        bindListeners();
    }

    public CommonBaseDialog(Context context) {
        this(context, R.style.base_dialog);
        this.context = context;
        setContentView(R.layout.dialog_common_layout);
        ButterKnife.bind(this);
    }

    public CommonBaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    /**
     * 设置顶部view
     */
    public CommonBaseDialog setTopView(View view) {
        mTopLayout.removeAllViews();
        mTopLayout.addView(view);

        return this;
    }

    protected void bindListeners() {
        mBtnPositive.setOnClickListener(clickListener);
        mBtnNegative.setOnClickListener(clickListener);
    }

    public CommonBaseDialog stylePositiveButton(int resId, int bg, int textColor) {
        if (resId > 0) mBtnPositive.setText(resId);
        if (bg > 0) mBtnPositive.setBackgroundResource(bg);
        if (textColor > 0) mBtnPositive.setTextColor(getContext().getResources().getColor(textColor));

        return this;
    }

    public CommonBaseDialog styleNegativeButton(int resId, int bg, int textColor) {
        if (resId > 0) mBtnNegative.setText(resId);
        if (bg > 0) mBtnNegative.setBackgroundResource(bg);
        if (textColor > 0) mBtnNegative.setTextColor(getContext().getResources().getColor(textColor));

        return this;
    }

    public CommonBaseDialog setPositiveListener(View.OnClickListener listener) {
        mBtnPositive.setOnClickListener(listener);

        return this;
    }

    public CommonBaseDialog setNegativeListener(View.OnClickListener listener) {
        mBtnNegative.setOnClickListener(listener);

        return this;
    }

    /**
     * 隐藏取消按钮
     */
    public CommonBaseDialog hideNegativeButton() {
        mBtnNegative.setVisibility(View.GONE);

        return this;
    }

    public CommonBaseDialog setMessage(String msg) {
        mTvMessage.setText(Html.fromHtml(msg));

        return this;
    }

    /**
     * 隐藏确定按钮
     */
    public CommonBaseDialog hidePositiveButton() {
        mBtnPositive.setVisibility(View.GONE);

        return this;
    }

}
