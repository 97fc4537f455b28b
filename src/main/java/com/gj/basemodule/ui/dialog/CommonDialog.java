/*
 * Builds a dialog from the shared confirm layout with its title hidden, showing only the content
 * and two buttons. The Builder stores settings and create applies them to a freshly inflated view;
 * cancel just dismisses, while confirm dismisses and then calls the listener with the clicked
 * view.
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
 * 通用对话框：内容、取消、确定，点确定时回调 confirmListener
 */
public class CommonDialog extends Dialog {

    private CommonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private CharSequence content;
        /**
         * Button texts are string resource ids; 0, the default, keeps the text from the layout.
         */
        private int cancelText;
        private int confirmText;
        private View.OnClickListener confirmListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(int resId) {
            this.cancelText = resId;
            return this;
        }

        public Builder setConfirmText(int resId) {
            this.confirmText = resId;
            return this;
        }

        public Builder setOnConfirmClickListener(View.OnClickListener listener) {
            this.confirmListener = listener;
            return this;
        }

        /**
         * Each call inflates a new view and makes a new dialog, so one Builder can produce several
         * independent dialogs. Unset content is passed as null, which leaves the message empty.
         */
        public CommonDialog create() {
            CommonDialog dialog = new CommonDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_confirm, null);
            view.findViewById(R.id.tvDialogTitle).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tvDialogMessage)).setText(content);
            TextView tvCancel = view.findViewById(R.id.tvDialogCancel);
            TextView tvConfirm = view.findViewById(R.id.tvDialogConfirm);
            if (cancelText != 0) {
                tvCancel.setText(cancelText);
            }
            if (confirmText != 0) {
                tvConfirm.setText(confirmText);
            }
            tvCancel.setOnClickListener(v -> dialog.dismiss());
            // Dismissal comes first, so the dialog is already closing when the listener runs; with
            // a null listener the tap only closes it.
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            });
            dialog.setContentView(view);
            return dialog;
        }
    }
}
