/*
 * PopupWindow with a main-thread Handler whose messages go to the overridable handleMessage;
 * subclasses schedule messages by what with sendMessageDelayed and cancel them with removeMessage.
 */
package com.lormedex.feizao.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.PopupWindow;

/**
 * 弹窗基类：带一个主线程 Handler，子类在 handleMessage 里处理延时消息（如定时关闭）
 */
public class BasePopupWindow extends PopupWindow {

    protected Context mContext;

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BasePopupWindow.this.handleMessage(msg);
        }
    };

    public BasePopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Does nothing by default. Nothing in this class removes pending messages on dismiss, so a
     * subclass must call removeMessage itself.
     */
    protected void handleMessage(Message msg) {
    }

    protected void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void removeMessage(int what) {
        mHandler.removeMessages(what);
    }
}
