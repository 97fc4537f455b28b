/*
 * Builds a centered dialog from R.layout.dialog_fans_medal through DialogBuilder. The setters only
 * record values, and create() does all the view work: it shows either the message text or a custom
 * view in the content frame, then wires the positive and negative buttons. A button whose text
 * resource was never set (0) is hidden. A tapped button dismisses the dialog first, then calls its
 * listener with the matching DialogInterface button constant.
 */
package com.lormedex.feizao.fansmedal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 居中的提示框：一段文字或自定义内容，确定、取消两个按钮（未设置的不显示）；点按钮后关闭
 */
public class FansMedalDialog extends Dialog {

    /**
     * Private, so instances come only from DialogBuilder.create().
     */
    private FansMedalDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {

        private final Context context;
        private CharSequence message;
        private View contentView;
        /**
         * String resource id; the default 0 means there is no positive button.
         */
        private int positiveText;
        private OnClickListener positiveListener;
        private int negativeText;
        private OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public DialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public DialogBuilder setPositiveButton(int text, OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int text, OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public FansMedalDialog create() {
            FansMedalDialog dialog = new FansMedalDialog(context);
            dialog.setContentView(R.layout.dialog_fans_medal);
            TextView messageView = dialog.findViewById(R.id.tv_dialog_message);
            // A custom view takes precedence: when one is set, the message view is hidden and any
            // message is ignored.
            if (contentView != null) {
                messageView.setVisibility(View.GONE);
                ((FrameLayout) dialog.findViewById(R.id.fl_dialog_content)).addView(contentView,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                messageView.setText(message);
            }
            bindButton(dialog, R.id.btn_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, R.id.btn_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            return dialog;
        }

        private void bindButton(FansMedalDialog dialog, int id, int text, OnClickListener listener, int which) {
            TextView button = dialog.findViewById(id);
            // 0 is the field's default, so a button that was never configured is removed from the
            // layout.
            if (text == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs, so every button tap closes it
                // whatever the listener does.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}
