package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.home.HomeHotFragment;

/**
 * 主页：首页热门
 */
public class CalMainActivity extends BaseFragmentActivity {

    public static final String EXTRA_TAB = "extra_tab";

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, CalMainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_cal_main;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContent, HomeHotFragment.newInstance())
                    .commitNow();
        }
    }
}
