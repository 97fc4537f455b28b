/*
 * Builds a title-less prompt from the shared confirm layout: one message and two buttons. build
 * inflates a new view each time and keeps the layout's button texts when none were given; only the
 * confirm button reports back, while cancel just dismisses.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 提示对话框：一段消息、取消、确定，点确定时回调 positiveListener
 */
public class MessageDialog extends Dialog {

    private MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private CharSequence message;
        /**
         * null, the default, means keep the layout's text for that button.
         */
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /**
         * Unlike ConfirmDialog, an unset message is passed straight to setText instead of hiding
         * the view, so the message view is left with no text.
         */
        public MessageDialog build() {
            MessageDialog dialog = new MessageDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_confirm, null);
            view.findViewById(R.id.tvDialogTitle).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tvDialogMessage)).setText(message);
            TextView tvCancel = view.findViewById(R.id.tvDialogCancel);
            TextView tvConfirm = view.findViewById(R.id.tvDialogConfirm);
            if (negativeText != null) {
                tvCancel.setText(negativeText);
            }
            if (positiveText != null) {
                tvConfirm.setText(positiveText);
            }
            // Cancel only dismisses; there is no negative listener to call.
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            // The dialog is dismissed before positiveListener runs; with no listener, confirm just
            // closes the dialog as cancel does.
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
