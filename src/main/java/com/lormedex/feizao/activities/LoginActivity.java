package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 登录页：验证码登录成功后进入主页
 */
public class LoginActivity extends BaseFragmentActivity {

    private static final int REQUEST_LOGIN = 4098;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.tvLoginByCode).setOnClickListener(v -> LoginByVerifyCodeActivity.actionStart(this, REQUEST_LOGIN));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            LiveRoomLauncher.startMain(this);
        }
    }
}
