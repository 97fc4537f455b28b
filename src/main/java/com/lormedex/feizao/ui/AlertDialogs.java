/*
 * Builds confirmation dialogs from two builders. Builder makes a message dialog whose optional
 * positive and negative buttons pass the clicked Button to a View.OnClickListener, and copies its
 * message gravity onto the dialog, which applies it in onStart. AlertDialogBuilder adds a title,
 * window gravity, cancel flags and an OnPositiveListener on top of an inner Builder: with a
 * message set it delegates to that Builder, otherwise it makes a title-only dialog with confirm
 * and cancel buttons whose text comes from string resources.
 */
package com.lormedex.feizao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 通用确认对话框
 */
public class AlertDialogs extends AlertDialog {

    /**
     * Text alignment for the message view, written by Builder.build before the dialog is shown;
     * NO_GRAVITY leaves the theme's own alignment untouched.
     */
    private int messageGravity = Gravity.NO_GRAVITY;

    /**
     * Code outside this package and its subclasses gets instances from the two builders.
     */
    protected AlertDialogs(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The message TextView exists only once AlertDialog has installed its content, which
        // happens before onStart, so the gravity is applied here rather than at build time;
        // onStart runs on every show, so the gravity is reapplied each time.
        TextView messageView = findViewById(android.R.id.message);
        if (messageView != null && messageGravity != Gravity.NO_GRAVITY) {
            messageView.setGravity(messageGravity);
        }
    }

    /** 点击确定 */
    public interface OnPositiveListener {
        void onPositive();
    }

    public static class AlertDialogBuilder {

        private final Context context;
        private int titleRes;
        private OnPositiveListener positiveListener;
        /**
         * Inner builder that holds the message, the button texts, the button View listeners and
         * the message gravity; the setters that touch it only forward, and build reads its fields
         * directly.
         */
        private final Builder builder;
        /**
         * Gravity of the dialog window on the screen, not of the message text; NO_GRAVITY keeps
         * the window's default position.
         */
        private int gravity = Gravity.NO_GRAVITY;
        private boolean cancelable = true;
        private boolean cancelableOnTouchOutside = true;

        public AlertDialogBuilder(Context context) {
            this.context = context;
            this.builder = new Builder(context);
        }

        public AlertDialogBuilder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public AlertDialogBuilder setPositiveListener(OnPositiveListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            builder.setMessage(message);
            return this;
        }

        public AlertDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /**
         * Same effect as setContentGravity: both write the inner builder's message gravity, so the
         * last call wins.
         */
        public AlertDialogBuilder setMessageGravity(int gravity) {
            builder.setMessageGravity(gravity);
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        /** 确定按钮文字 */
        public AlertDialogBuilder setPositiveButton(int textRes) {
            // Same as setPositiveText; on the message path a positive button appears only when
            // this text is set.
            builder.setPositiveText(textRes);
            return this;
        }

        public AlertDialogBuilder setPositiveButtonVisible(boolean visible) {
            // Read only on the message path, where false removes both the inner builder's positive
            // button and the OnPositiveListener button; the title-only path shows its confirm
            // button regardless.
            builder.positiveVisible = visible;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageRes) {
            builder.setMessage(messageRes);
            return this;
        }

        public AlertDialogBuilder setContentGravity(int gravity) {
            builder.setMessageGravity(gravity);
            return this;
        }

        public AlertDialogBuilder setNegativeText(int textRes) {
            builder.setNegativeText(textRes);
            return this;
        }

        public AlertDialogBuilder setPositiveText(int textRes) {
            builder.setPositiveText(textRes);
            return this;
        }

        public AlertDialogs create() {
            // Alias of build.
            return build();
        }

        public AlertDialogBuilder setPositiveClickListener(View.OnClickListener listener) {
            builder.setPositiveClickListener(listener);
            return this;
        }

        public AlertDialogBuilder setNegativeClickListener(View.OnClickListener listener) {
            builder.setNegativeClickListener(listener);
            return this;
        }

        /** 取消只关闭对话框 */
        public AlertDialogs build() {
            // A message from either setMessage overload selects the message path; setMessage(null)
            // counts as no message and leads to the title-only dialog.
            if (builder.message != null) {
                // The message, message gravity and both buttons come from the inner builder;
                // title, window gravity and cancel flags are added below.
                AlertDialogs dialog = builder.build();
                // Setting BUTTON_POSITIVE again replaces the positive button the inner builder
                // installed; with no positive text, or with the button hidden, onPositive is never
                // called on this path.
                if (positiveListener != null && builder.positiveText != null && builder.positiveVisible) {
                    dialog.setButton(BUTTON_POSITIVE, builder.positiveText, (d, which) -> {
                        // Example: with both a View listener and an OnPositiveListener set, a tap
                        // first passes the Button to the View listener and then calls onPositive.
                        if (builder.positiveListener != null) {
                            builder.positiveListener.onClick(dialog.getButton(which));
                        }
                        positiveListener.onPositive();
                    });
                }
                // A titleRes of 0 means no title was set, so the dialog stays untitled.
                if (titleRes != 0) {
                    dialog.setTitle(titleRes);
                }
                if (gravity != Gravity.NO_GRAVITY) {
                    // Positions the whole window; for example Gravity.BOTTOM places the dialog at
                    // the bottom of the screen.
                    dialog.getWindow().setGravity(gravity);
                }
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
                return dialog;
            }
            // Title-only path: the inner builder's texts, View listeners and message gravity are
            // not used here, and positive visibility has no effect.
            AlertDialogs dialog = new AlertDialogs(context);
            dialog.setTitle(titleRes);
            // The confirm text comes from a string resource; with a null OnPositiveListener the
            // button only closes the dialog.
            dialog.setButton(BUTTON_POSITIVE, context.getString(R.string.acct_dialog_confirm), (d, which) -> {
                if (positiveListener != null) {
                    positiveListener.onPositive();
                }
            });
            // A null listener still closes the dialog on tap, so cancel does nothing else.
            dialog.setButton(BUTTON_NEGATIVE, context.getString(R.string.acct_dialog_cancel), (DialogInterface.OnClickListener) null);
            if (gravity != Gravity.NO_GRAVITY) {
                dialog.getWindow().setGravity(gravity);
            }
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
            return dialog;
        }
    }

    /**
     * 只有内容的确认框：按钮文字与点击回调（回调收到被点的按钮），点击后对话框关闭
     */
    public static class Builder {

        private final Context context;
        private CharSequence message;
        private int messageGravity = Gravity.NO_GRAVITY;
        /**
         * Null means no positive button is added; positiveVisible set to false removes it as well.
         */
        private CharSequence positiveText;
        /**
         * Null means no negative button is added.
         */
        private CharSequence negativeText;
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;
        private boolean positiveVisible = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            // The resource is resolved at once, so the stored text follows the context's
            // configuration at the time of the call.
            this.message = context.getString(messageRes);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setPositiveText(int textRes) {
            this.positiveText = context.getString(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            this.negativeText = context.getString(textRes);
            return this;
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeClickListener(View.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /**
         * Nothing here sets a title or cancel behaviour, so dialogs from this builder keep the
         * dialog defaults for those.
         */
        public AlertDialogs build() {
            AlertDialogs dialog = new AlertDialogs(context);
            dialog.setMessage(message);
            // Copied onto the dialog and applied in onStart, once the message view exists.
            dialog.messageGravity = messageGravity;
            if (positiveText != null && positiveVisible) {
                // AlertDialog passes the button index, which getButton turns into the Button view
                // handed to the View listener; with a null listener the tap only closes the
                // dialog.
                dialog.setButton(BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog.getButton(which));
                    }
                });
            }
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, (d, which) -> {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog.getButton(which));
                    }
                });
            }
            return dialog;
        }
    }
}
