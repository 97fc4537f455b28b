/*
 * Splits the base activity's hooks further. View and presenter setup run inside initWidgets after
 * the parent's, and loadData runs inside initData, so data loading follows presenter creation.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;

/**
 * MVP Activity 基类：initWidgets 时依次调用 initViews、initPresenter、createPresenter，
 * initData 时调用 loadData。子类只覆写用到的方法。
 */
public abstract class BaseMvpActivity extends BaseFragmentActivity {

    @Override
    protected void initWidgets() {
        super.initWidgets();
        initViews();
        initPresenter();
        createPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        loadData();
    }

    protected void initViews() {
    }

    protected void initPresenter() {
    }

    protected void createPresenter() {
    }

    protected void loadData() {
    }
}
