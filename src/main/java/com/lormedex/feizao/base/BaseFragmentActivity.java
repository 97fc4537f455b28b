package com.lormedex.feizao.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity 基类：依次调用 getLayoutRes、initMembers、initWidgets、setEventsListeners、initData
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    protected BaseFragmentActivity mActivity;

    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutRes());
        initMembers();
        initWidgets();
        setEventsListeners();
        initData(savedInstanceState);
    }

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
