/*
 * Offers kick and ban actions for a user in a full-width popup. Tapping either action closes the
 * popup and passes the tapped view to one shared listener, which tells the actions apart by view
 * id. Cancel only closes the popup. setBanned switches the ban label, and setDialogTag shows the
 * kick action only for tag "2".
 */
package com.lormedex.feizao.live.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 用户管理弹层（用户卡片的“管理”）：踢出房间、禁言/取消禁言；点击任一项后关闭。
 * dialogTag 为 "2" 时是主播本人，只有主播可以踢人，管理员只能禁言
 */
public class UserManagePopup extends PopupWindow {

    private final TextView kickView;
    private final TextView banView;
    private View.OnClickListener itemClickListener;

    public UserManagePopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_user_manage, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        View root = getContentView();
        kickView = root.findViewById(R.id.dialog_tv_ti);
        banView = root.findViewById(R.id.dialog_tv_banned);
        // Dismissal happens before forwarding, so the handler runs with the popup already closed.
        View.OnClickListener click = v -> {
            dismiss();
            if (itemClickListener != null) {
                itemClickListener.onClick(v);
            }
        };
        kickView.setOnClickListener(click);
        banView.setOnClickListener(click);
        root.findViewById(R.id.dialog_tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** 已被禁言时显示“取消禁言” */
    public void setBanned(boolean banned) {
        banView.setText(banned ? R.string.chatgift_user_unban : R.string.chatgift_user_ban);
    }

    public void setDialogTag(String dialogTag) {
        // Any tag other than exactly "2", including null, hides the kick item.
        kickView.setVisibility("2".equals(dialogTag) ? View.VISIBLE : View.GONE);
    }
}
