/*
 * Shows a pop-up menu inflated from a layout resource. Each item wired through
 * setItemClickListener closes the menu and then runs its own listener.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 直播间底部"更多"菜单：内容为 layoutRes，点某一项后交给该项的监听并收起菜单
 */
public class LiveMenuPopWindow extends PopupWindow {

    public LiveMenuPopWindow(Context context, int layoutRes) {
        super(LayoutInflater.from(context).inflate(layoutRes, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null transparent background together with outside-touchable lets a tap outside the
        // window close it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setItemClickListener(int itemId, final View.OnClickListener listener) {
        getContentView().findViewById(itemId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is dismissed first, so the listener runs with it already closed.
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
