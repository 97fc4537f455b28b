/*
 * Builds and shows AlertDialogs on the given context and returns each one already showing. The
 * confirm variant that takes a string resource resolves it and delegates to the string variant.
 * The alert variant replaces the OK button's click handling after show, so it controls dismissal
 * itself.
 */
package com.lormedex.feizao.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 常用对话框
 */
public class DialogUtils {

    /**
     * 确认对话框：message 与确定、取消两个按钮（资源 id）
     */
    public static AlertDialog showConfirmDialog(Context context, int message, int positive, int negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        return showConfirmDialog(context, context.getString(message), positive, negative, positiveListener, negativeListener);
    }

    public static AlertDialog showConfirmDialog(Context context, String message, int positive, int negative,
                                                DialogInterface.OnClickListener positiveListener,
                                                DialogInterface.OnClickListener negativeListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * 提示对话框：message 与一个确定按钮，点确定时对话框关闭并交给 listener
     */
    public static AlertDialog showAlertDialog(Context context, String message, final View.OnClickListener listener) {
        // The button gets a null listener and setCancelable(false) is set, so back press and
        // outside touch cannot close the dialog; only the handler installed below does.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(false)
                .create();
        dialog.show();
        // getButton returns null before show, so this must come after dialog.show(). The new
        // listener dismisses first and then calls the caller's View listener, if one was given.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return dialog;
    }

    /**
     * 提示对话框：message 与一个确定按钮
     */
    public static AlertDialog showTipDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Unlike showAlertDialog, this dialog stays cancelable, and the framework dismisses it
        // after the listener runs.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .create();
        dialog.show();
        return dialog;
    }
}
