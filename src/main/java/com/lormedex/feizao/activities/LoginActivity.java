/*
 * First login screen: its button launches verification-code login for a result. On RESULT_OK it
 * connects IM, then goes either to recommended follows or to the main screen.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.push.NotificationHelper;

/**
 * 登录页：验证码登录成功后连接 IM，进入主页（首次登录可先到推荐关注页）
 */
public class LoginActivity extends BaseFragmentActivity {

    /**
     * Any value works here as long as it matches the check in onActivityResult.
     */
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
        // A cancelled login or any other result leaves the user on this screen.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            NotificationHelper.connectIm(this);
            // 首次登录且开启推荐时先到推荐关注页，与欢迎页对登录结果的处理相同
            if (UserInfoConfig.getInstance().isFirstLogin && Utils.isRecommendShow()) {
                RecommendFollowingActivity.start(this);
                // Only this branch finishes the login screen here.
                finish();
            } else {
                LiveRoomLauncher.startMain(this);
            }
        }
    }
}
