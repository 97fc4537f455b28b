/*
 * Popup holding the message menu layout, sized to its content, where callers choose which items
 * show and what each item does; tapping outside or pressing back closes it.
 */
package com.lormedex.feizao.ui.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormedex.feizao.R;

/**
 * 消息长按菜单：复制、删除。点击任一项后关闭
 */
public class MessageMenuPopup extends BasePopupWindow {

    private final View mRootView;

    public MessageMenuPopup(Context context) {
        super(context);
        // With a null parent, layout params on the root of the XML are not applied; the width and
        // height come from the calls below.
        mRootView = LayoutInflater.from(context).inflate(R.layout.popup_message_menu, null);
        setContentView(mRootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setCopyVisibility(int visibility) {
        mRootView.findViewById(R.id.copy).setVisibility(visibility);
    }

    public void setItemClickListener(int id, final View.OnClickListener listener) {
        // The id must belong to a view in the menu layout; a later call for the same id replaces
        // the earlier listener.
        mRootView.findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the menu is already closing when the caller's action runs.
                dismiss();
                listener.onClick(v);
            }
        });
    }
}
