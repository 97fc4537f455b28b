/*
 * Password login screen; here it only sets its layout, and actionStart launches it for a result
 * with a flag saying whether it was opened from code login.
 */
package com.lormedex.feizao.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 密码登录页
 */
public class Login2Activity extends BaseFragmentActivity {

    public static final String EXTRA_FROM_CODE_LOGIN = "extra_from_code_login";

    /**
     * Takes an Activity because startActivityForResult delivers the result back to that activity.
     */
    public static void actionStart(Activity activity, int requestCode, boolean fromCodeLogin) {
        Intent intent = new Intent(activity, Login2Activity.class);
        intent.putExtra(EXTRA_FROM_CODE_LOGIN, fromCodeLogin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_login2;
    }
}
