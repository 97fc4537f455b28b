/*
 * Plain dialog built from a layout whose positive button only dismisses it. It sends no result
 * back to whoever opened it.
 */
package com.lormedex.feizao.social.dialog;

import android.app.Dialog;
import android.content.Context;

import com.lormedex.feizao.R;

/**
 * 社交引导弹窗：提示开启代聊授权，点“我知道了”关闭
 */
public class SocialGuideDialog extends Dialog {

    public SocialGuideDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_social_guide);
        findViewById(R.id.btn_dialog_positive).setOnClickListener(v -> dismiss());
    }
}
