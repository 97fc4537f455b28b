/*
 * Base activity that forwards the parent's setup hooks to hooks with other names, so a subclass
 * can override either name. It adds a main-thread handler that passes its messages to
 * handleMessage, and its queue is emptied on destroy.
 */
package com.gj.basemodule.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lormedex.feizao.base.BaseFragmentActivity;

/**
 * Activity 基类：在 BaseFragmentActivity 之上带一个把消息交给 handleMessage 的 handler
 */
public abstract class BaseMFragmentActivity extends BaseFragmentActivity {

    protected final String TAG = getClass().getSimpleName();

    /** 消息由 handleMessage 处理，onDestroy 时清空 */
    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after the parent's onCreate returns, so it comes after whatever the parent
        // does there.
        initLifecycleHelper();
    }

    /** 布局：子类覆盖 getLayoutRes 或 getLayoutId 之一 */
    @Override
    protected int getLayoutRes() {
        // Overriding getLayoutRes bypasses getLayoutId completely; overriding neither yields 0.
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initWidgets() {
        // A subclass that overrides initWidgets without calling super skips initViews. The same
        // holds for setEventsListeners and bindListeners.
        initViews();
    }

    /** 同 initWidgets */
    public void initViews() {
    }

    @Override
    protected void setEventsListeners() {
        bindListeners();
    }

    /** 同 setEventsListeners */
    protected void bindListeners() {
    }

    /** initData 之后调用，用于与页面生命周期绑定的辅助对象 */
    protected void initLifecycleHelper() {
    }

    public Handler getHandler() {
        return handler;
    }

    protected void handleMessage(Message msg) {
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
