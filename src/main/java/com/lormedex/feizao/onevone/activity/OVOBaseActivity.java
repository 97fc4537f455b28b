/*
 * Base activity that fixes the order of status bar setup and narrows the initData hook.
 */
package com.lormedex.feizao.onevone.activity;

import android.os.Bundle;

import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * 一对一模块的 Activity 基类：先设置沉浸式状态栏（initStatusBar）再建页面，initData 不带参数
 */
public abstract class OVOBaseActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar is configured before the base class builds
        // the page.
        initStatusBar();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initData(Bundle savedInstanceState) {
        initData();
    }

    protected void initData() {
    }
}
