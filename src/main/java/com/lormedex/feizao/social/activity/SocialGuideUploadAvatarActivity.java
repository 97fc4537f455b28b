package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 社交引导：上传头像。进入即记下今天（当天不再引导）；跳过时以 RESULT_OK 返回，extra_upload_success 为 false
 */
public class SocialGuideUploadAvatarActivity extends BaseFragmentActivity {

    public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SocialGuideUploadAvatarActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_guide_upload_avatar;
    }

    @Override
    protected void initWidgets() {
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(DateUtils.today());
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.btn_skip).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOAD_SUCCESS, false));
            finish();
        });
    }
}
