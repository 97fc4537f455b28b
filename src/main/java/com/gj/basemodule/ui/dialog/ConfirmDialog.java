/*
 * Builds a titled confirmation dialog from the shared confirm layout. The Builder setters only
 * record values; build inflates a new view, applies each value only where it was set and otherwise
 * keeps the layout defaults, and wires both buttons to dismiss first and then call their listener
 * if one exists.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 确认对话框：标题、取消、确定，点确定时回调 positiveListener
 */
public class ConfirmDialog extends Dialog {

    private ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * -1 means no gravity was given, so the layout's gravity stays; any other value is applied
         * to the message.
         */
        private int messageGravity = -1;
        /**
         * 0 means keep the layout's title size; only positive values are applied, in pixels.
         */
        private float titleSize;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** 标题字号，单位 px */
        public Builder setTitleSize(float size) {
            this.titleSize = size;
            return this;
        }

        /**
         * The message can only be set from a string resource, which is resolved at once with the
         * builder's context.
         */
        public Builder setMessage(int resId) {
            this.message = context.getString(resId);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /**
         * The resource overloads resolve the string immediately and pass it to the CharSequence
         * versions, so the last call of either kind wins.
         */
        public Builder setNegativeText(int resId) {
            return setNegativeText(context.getString(resId));
        }

        public Builder setPositiveText(int resId) {
            return setPositiveText(context.getString(resId));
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

        public Builder setNegativeListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_confirm, null);
            TextView tvTitle = view.findViewById(R.id.tvDialogTitle);
            // The title is always set; if it was never given, null leaves the title text empty.
            tvTitle.setText(title);
            if (titleSize > 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            }
            TextView tvMessage = view.findViewById(R.id.tvDialogMessage);
            // Without a message the message view is gone, so the dialog shows only the title and
            // buttons; gravity is applied only when there is a message.
            if (message != null) {
                tvMessage.setText(message);
                if (messageGravity != -1) {
                    tvMessage.setGravity(messageGravity);
                }
            } else {
                tvMessage.setVisibility(View.GONE);
            }
            TextView tvCancel = view.findViewById(R.id.tvDialogCancel);
            TextView tvConfirm = view.findViewById(R.id.tvDialogConfirm);
            if (negativeText != null) {
                tvCancel.setText(negativeText);
            }
            if (positiveText != null) {
                tvConfirm.setText(positiveText);
            }
            // Both buttons dismiss before calling their listener; with no listener a tap only
            // closes the dialog.
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
            });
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
