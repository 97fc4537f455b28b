package com.lormedex.feizao.ui;

import android.app.AlertDialog;
import android.content.Context;

import com.lormedex.feizao.R;

/**
 * 通用确认对话框
 */
public class AlertDialogs {

    /** 点击确定 */
    public interface OnPositiveListener {
        void onPositive();
    }

    public static class AlertDialogBuilder {

        private final Context context;
        private int titleRes;
        private OnPositiveListener positiveListener;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public AlertDialogBuilder setPositiveListener(OnPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        /** 取消只关闭对话框 */
        public AlertDialog build() {
            return new AlertDialog.Builder(context)
                    .setTitle(titleRes)
                    .setPositiveButton(R.string.acct_dialog_confirm, (dialog, which) -> {
                        if (positiveListener != null) {
                            positiveListener.onPositive();
                        }
                    })
                    .setNegativeButton(R.string.acct_dialog_cancel, null)
                    .create();
        }
    }
}
