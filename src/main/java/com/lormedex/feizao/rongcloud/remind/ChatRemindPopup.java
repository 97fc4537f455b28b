package com.lormedex.feizao.rongcloud.remind;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.ui.popup.BasePopupWindow;

import org.greenrobot.eventbus.EventBus;

/**
 * 顶部冒泡显示的未读消息提示框
 */
public class ChatRemindPopup extends BasePopupWindow {
    private static final int MSG_DISMISS = 1;

    //内容显示时长，单位ms
    private static final int DISPLAY_DURATION_MS = 3000;
    /**
     * One shared popup for the whole app. It keeps the Context passed to the first getInstance
     * call.
     */
    private static ChatRemindPopup instance;

    /**
     * 内容显示区域
     */
    TextView messageView;

    private View rootView;

    private boolean postEventOnClick=false;

    public ChatRemindPopup(Context context) {
        super(context);
        initView();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_DISMISS:
                dismissIfShowing();
                break;
        }
    }

    private void dismissIfShowing() {
        try {
            // Dismissing a popup whose window is already gone can throw, so showing state and the
            // window token are checked first. Any remaining exception ends here.
            if (isShowing() && getContentView() != null && getContentView().getWindowToken() != null) {
                dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first call's context is used to build the popup. Later contexts are ignored.
     */
    public static ChatRemindPopup getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatRemindPopup.class) {
                if (instance == null) {
                    instance = new ChatRemindPopup(context);
                }
            }
        }
        return instance;
    }

    @SuppressLint("StringFormatMatches")
    public ChatRemindPopup setMessage(String message) {
        // The text is the chat_remind_msg format string with the message inserted.
        messageView.setText(mContext.getString(R.string.chat_remind_msg, message));
        return this;
    }

    public void show() {
        dismissIfShowing();
        removeMessage(MSG_DISMISS);
    }

    public void setPostEventOnClick(boolean postEventOnClick) {
        this.postEventOnClick = postEventOnClick;
    }

    public void initView() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_chat_remind, null);
        setContentView(rootView);
        messageView = (TextView) rootView.findViewById(R.id.tv_head_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                }
                // With postEventOnClick set, a tap posts RemindEvent for a subscriber to handle.
                // Otherwise it opens CalMainActivity with 3.
                if(postEventOnClick){
                    EventBus.getDefault().post(new RemindEvent());
                }else
                CalMainActivity.start(mContext, 3);
            }
        });

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the popup does not take input focus from the screen underneath.
        setFocusable(false);
    }

    public void showAtView(View anchor) {
        try {
            // Does nothing without an attached anchor or while the popup is already showing. A
            // second remind within the display time is therefore not shown and does not extend the
            // first.
            if (anchor == null || isShowing() || anchor.getWindowToken() == null) {
                return;
            }
            showAtLocation(anchor, Gravity.TOP, 0, 0);
            // handleMessage dismisses the popup after DISPLAY_DURATION_MS (3000 ms).
            sendMessageDelayed(MSG_DISMISS, DISPLAY_DURATION_MS);
        } catch (Exception e) {
        }
    }
    public class RemindEvent{}
}
