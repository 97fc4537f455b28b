/*
 * Shows a tip dialog with an HTML message rendered as styled text and an OK button that closes it.
 * setMessage may be called before or after the dialog is created: the text is stored and applied
 * in onCreate, or set straight away if the view already exists.
 */
package com.lormedex.feizao.live.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 获得粉丝勋章的提示框：一段提示（可带 html 颜色）和“知道了”按钮
 */
public class MedalTipDialog extends Dialog {

    private CharSequence message;
    private TextView messageText;

    public MedalTipDialog(Context context) {
        super(context, R.style.roomviews_tip_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_roomviews_medal_tip);
        messageText = findViewById(R.id.tv_medal_tip_message);
        messageText.setText(message);
        findViewById(R.id.btn_medal_tip_ok).setOnClickListener(v -> dismiss());
    }

    /** 提示内容，html 格式（如 &lt;font color&gt;、&lt;br&gt;） */
    public void setMessage(String html) {
        // Null becomes empty text instead of being parsed.
        message = html == null ? "" : Html.fromHtml(html);
        if (messageText != null) {
            messageText.setText(message);
        }
    }
}
