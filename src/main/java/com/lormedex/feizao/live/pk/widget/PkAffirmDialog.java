/*
 * Dialog for sending a PK invite. It shows the target's nickname and up to three time options, and
 * it keeps the chosen option in selectedTime for the caller to read. The layout is inflated and
 * bound in the constructor, so the setters can be called before show.
 */
package com.lormedex.feizao.live.pk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lormedex.feizao.R;

public class PkAffirmDialog extends Dialog {
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.fy_title)
    FrameLayout mFyTitle;
    @BindView(R.id.rb_time_5)
    RadioButton mRbTime5;
    @BindView(R.id.rb_time_10)
    RadioButton mRbTime10;
    @BindView(R.id.rb_time_15)
    RadioButton mRbTime15;
    @BindView(R.id.rg_time)
    RadioGroup mRgTime;
    @BindView(R.id.ly_time)
    LinearLayout mLyTime;
    @BindView(R.id.tv_send_pk_msg)
    TextView mTvSendPkMsg;
    @BindView(R.id.dialog_btn_positive)
    Button mDialogBtnPositive;
    @BindView(R.id.dialog_btn_negative)
    Button mDialogBtnNegative;
    @BindView(R.id.beauty_dialog_bottom_layout)
    LinearLayout mBeautyDialogBottomLayout;

    /**
     * Option values passed to setTimeOptions; while this is null, option clicks leave selectedTime
     * unchanged.
     */
    private int[] times;
    /**
     * Stays 0 until setTimeOptions sets it to the first option, then follows the radio button
     * clicked.
     */
    public int selectedTime = 0;

    public PkAffirmDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        // Content must be set before ButterKnife.bind, since binding looks the views up in the
        // dialog's window.
        setContentView(R.layout.dialog_pk_affirm);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @OnClick({R.id.dialog_btn_positive, R.id.rb_time_5, R.id.rb_time_10, R.id.rb_time_15, R.id.dialog_btn_negative})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Runs only until setPositiveListener is called, because that call replaces this click
            // handler; the negative button behaves the same way with setNegativeListener.
            case R.id.dialog_btn_positive:
                dismiss();
                break;
            case R.id.rb_time_5:
                if (times != null)
                    selectedTime = times[0];
                break;
            case R.id.rb_time_10:
                if (times != null)
                    selectedTime = times[1];
                break;
            case R.id.rb_time_15:
                if (times != null)
                    selectedTime = times[2];
                break;
            case R.id.dialog_btn_negative:
                break;
        }
    }


    public PkAffirmDialog setTimeOptions(int[] times) {
        this.times = times;
        // An empty array throws here; options beyond the third are ignored.
        selectedTime = this.times[0];
        // Each label is the value divided by 60 with integer division plus a suffix string, so 600
        // becomes 10. Unused buttons become INVISIBLE, which keeps their space and stops them
        // taking touches, so a touch cannot pick an index past the array.
        if (times.length == 1) {
            mRbTime5.setText(times[0] / 60 +getContext().getString(R.string.pk_time));
            mRbTime10.setVisibility(View.INVISIBLE);
            mRbTime15.setVisibility(View.INVISIBLE);
        } else if (times.length == 2) {
            mRbTime5.setText(times[0] / 60 + getContext().getString(R.string.pk_time));
            mRbTime10.setText(times[1] / 60 + getContext().getString(R.string.pk_time));
            mRbTime15.setVisibility(View.INVISIBLE);
        } else if (times.length == 3){
            mRbTime5.setText(times[0] / 60 + getContext().getString(R.string.pk_time));
            mRbTime10.setText(times[1] / 60 + getContext().getString(R.string.pk_time));
            mRbTime15.setText(times[2] / 60 + getContext().getString(R.string.pk_time));
        }
        return this;
    }

    public PkAffirmDialog setMessage(String nickname) {
        // The nickname is placed inside a colored font tag and the whole string is parsed as HTML.
        mTvSendPkMsg.setText(Html.fromHtml(getContext().getString(R.string.pk_send_pk_msg, "<font color = '#ff0071'>" + nickname + "</font>")));
        return this;
    }

    public PkAffirmDialog setPositiveListener(View.OnClickListener listener) {
        mDialogBtnPositive.setOnClickListener(listener);
        return this;
    }

    public PkAffirmDialog setNegativeListener(View.OnClickListener listener) {
        mDialogBtnNegative.setOnClickListener(listener);
        return this;
    }

    public int getSelectedTime() {
        return selectedTime;
    }

}
