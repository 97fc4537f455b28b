/*
 * Pops a copy/delete menu above a long-pressed chat message. One instance, made through
 * getInstance with the application context, owns a single MessageMenuPopup that is built on the
 * first show and reused. Each show call hides or reveals the copy item, then points both items at
 * a fresh listener bound to that call's content and message. The menu therefore acts on whichever
 * message was passed last.
 */
package com.lormedex.feizao.rongcloud.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.DeviceInfo;
import com.lormedex.feizao.rongcloud.model.CustomizeMessage;
import com.lormedex.feizao.ui.popup.MessageMenuPopup;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * 事件菜单
 */
public class MessageActionMenu {
    private static MessageActionMenu instance = null;
    private Context appContext;
    private MessageMenuPopup menu;

    private MessageActionMenu(Context context) {
        // The application context outlives any one screen, so the shared instance can keep it.
        appContext = context.getApplicationContext();
    }

    public static MessageActionMenu getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageActionMenu.class) {
                if (instance == null) {
                    instance = new MessageActionMenu(context);
                }
            }
        }
        return instance;
    }

    /**
     * 在消息上方弹出复制/删除菜单，图片消息不显示复制
     */
    public <T extends MessageContent> void show(View targetView, final T content, final Message message) {
        if(menu == null) {
            menu = new MessageMenuPopup(appContext);
        }
        if (content instanceof ImageMessage) {
            menu.setCopyVisibility(View.GONE);
        } else {
            menu.setCopyVisibility(View.VISIBLE);
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.delete) {
                    // Deletes by message id through RongIM; the null callback means the outcome is
                    // not observed.
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (v.getId() == R.id.copy) {
                    // Only text and CustomizeMessage content is copied; any other type leaves the
                    // clipboard unchanged. Image messages have the copy item hidden.
                    if (content instanceof TextMessage) {
                        DeviceInfo.copyToClipboard(appContext, ((TextMessage) content).getContent());
                    } else if(content instanceof CustomizeMessage){
                        DeviceInfo.copyToClipboard(appContext, ((CustomizeMessage) content).getContent());
                    }
                }

            }
        };

        menu.setItemClickListener(R.id.copy, listener);
        menu.setItemClickListener(R.id.delete, listener);

        // A menu already on screen stays where it is, although its items now act on the newly
        // passed message.
        if (!menu.isShowing()) {
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            // The x is the target's horizontal centre minus dip2px(80), and the y is dip2px(56)
            // above the target's top. E.g. left 100, width 200 and dip2px(80) = 160 gives x = 100
            // + 100 − 160 = 40.
            menu.showAtLocation(targetView, Gravity.NO_GRAVITY,
                    location[0] + targetView.getWidth() / 2 - Utils.dip2px(appContext, 80.0F),
                    location[1] - Utils.dip2px(appContext, 56.0F));
        }
    }

}
