/*
 * Two-button dialog whose title is built from three string resources in two colors. It dismisses
 * itself, then reports BUTTON_POSITIVE or BUTTON_NEGATIVE through one listener. Views are found in
 * onCreate, which runs during the first show, and the title is rebuilt on every show.
 */
package com.lormedex.feizao.live.pk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.SpanUtils;

public class PublicityPkDialog extends Dialog {

    private DialogInterface.OnClickListener clickListener;

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleView;

    public PublicityPkDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publicity_pk);

        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        titleView = findViewById(R.id.tv_title);

        // The listener is read when a button is clicked, so setButtonListener works whether it is
        // called before or after show.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) clickListener.onClick(PublicityPkDialog.this, Dialog.BUTTON_POSITIVE);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (clickListener != null) clickListener.onClick(PublicityPkDialog.this, Dialog.BUTTON_NEGATIVE);
            }
        });
    }

    @Override
    public void show() {
        // super.show must come first: before the first show, onCreate has not run and titleView is
        // still null.
        super.show();
        updateTitle();
    }

    private void updateTitle() {
        // The middle part uses the highlight color and the two outer parts use the plain text
        // color; appending keeps each part's own span.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString prefix = SpanUtils.getColoredText(getContext(), R.string.publicity_pk_1, R.color.a_text_color_333333);
        SpannableString rule = SpanUtils.getColoredText(getContext(), R.string.publicity_pk_2, R.color.a_bg_color_ff0071);
        SpannableString suffix = SpanUtils.getColoredText(getContext(), R.string.publicity_pk_3, R.color.a_text_color_333333);
        stringBuilder.append(prefix);
        stringBuilder.append(rule);
        stringBuilder.append(suffix);
        titleView.setText(stringBuilder);
    }

    public void setButtonListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
