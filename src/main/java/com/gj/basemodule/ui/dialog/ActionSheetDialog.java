/*
 * Builds a bottom-anchored, full-width menu dialog from a layout whose item list is filled at
 * runtime. builder must be called first: it inflates the view and creates the Dialog that every
 * other method uses, so calling them earlier throws NullPointerException. Each item reports its
 * 1-based position to its listener and then closes the menu, while the layout's cancel button only
 * dismisses.
 */
package com.gj.basemodule.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 底部弹出的操作菜单：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;
    private TextView titleView;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet, null);
        itemsLayout = view.findViewById(R.id.ll_sheet_items);
        // dismiss, unlike cancel, does not fire the OnCancelListener, so this button doesn't reach
        // the listener given to setOnCancelListener.
        view.findViewById(R.id.tv_sheet_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Applied after setContentView so the window spans the screen width with its height
            // fitting the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 菜单被取消（返回键、点外部）时回调 */
    public ActionSheetDialog setOnCancelListener(android.content.DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
        return this;
    }

    /** 菜单上方的标题 */
    public ActionSheetDialog setTitle(String title) {
        // The title view is made once and reused, so later calls only change its text. It is
        // inserted at index 0 of the item list's parent, above the items. Its padding is 12dp in
        // pixels: at density 3.0 that is 36px.
        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setTextColor(Color.parseColor("#999999"));
            titleView.setTextSize(13);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setBackgroundColor(Color.WHITE);
            ((ViewGroup) itemsLayout.getParent()).addView(titleView, 0);
        }
        titleView.setText(title);
        return this;
    }

    /** 是否显示标题 */
    public ActionSheetDialog setTitleShow(boolean show) {
        // Has no effect until setTitle has created the view.
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /** which 为条目序号，从 1 开始 */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // which comes from the row count before adding, so the first item gets 1 and the third
        // gets 3. The title isn't counted because it sits in the parent, not in itemsLayout.
        final int which = itemsLayout.getChildCount() + 1;
        TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.item_action_sheet, itemsLayout, false);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.getName()));
        // The listener runs before the dialog closes; with a null listener a tap still closes the
        // menu.
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(which);
            }
            dialog.dismiss();
        });
        itemsLayout.addView(item);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    /**
     * Each constant holds a hex color string that addSheetItem parses with Color.parseColor.
     */
    public enum SheetItemColor {
        BLACK("#333333"), Blue("#037BFF"), Red("#FD4A2E"), DARKGRAY("#666666");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
