/*
 * Base activity whose onCreate sets the layout and calls the setup hooks in order, so subclasses
 * fill only the hooks they need. A main-looper Handler routes messages to handleMessage and runs
 * delayed Runnables, and onDestroy removes everything still queued on it. The title-bar and
 * status-bar helpers run only when a subclass calls initTitle or initBaseWidgets.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity 基类：依次调用 getLayoutRes、initMembers、initWidgets、setEventsListeners、initData
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /** 打开用户列表（粉丝、关注）的请求码 */
    public static final int REQUEST_CODE_USER_LIST = 0x101;

    protected BaseFragmentActivity mActivity;

    /** 发给 mHandler 的消息由 handleMessage 处理 */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleMessage(msg);
        return true;
    });

    /** 沉浸式状态栏 */
    protected boolean isSystemBarTint = true;

    /**
     * TAG is computed per instance from the runtime class, so each subclass logs under its own
     * simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    /** 标题栏（布局含 rlBack、tvTitle、rlRightImage、ivRightImage 时由 initTitle 取得） */
    protected RelativeLayout mTopBackLayout;
    protected TextView mTopTitle;
    protected RelativeLayout mTopRightImageLayout;
    protected ImageView mTopRightImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The layout is set before the hooks, so findViewById in initWidgets sees the inflated
        // views.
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

    /** 取得标题栏控件，再由 initTitleData 填充 */
    protected void initTitle() {
        // The ids come from com.kuaikanhaozb.tv.R, not this package's R. Each field is null when
        // the layout lacks that id.
        mTopBackLayout = findViewById(com.kuaikanhaozb.tv.R.id.rlBack);
        mTopTitle = findViewById(com.kuaikanhaozb.tv.R.id.tvTitle);
        mTopRightImageLayout = findViewById(com.kuaikanhaozb.tv.R.id.rlRightImage);
        mTopRightImage = findViewById(com.kuaikanhaozb.tv.R.id.ivRightImage);
        initTitleData();
    }

    protected void initTitleData() {
    }

    /** 沉浸式状态栏：内容延伸到透明的状态栏下 */
    protected void initStatusBar() {
        // Clearing translucent status and drawing system bar backgrounds lets setStatusBarColor
        // take effect. The layout flags extend content under the transparent bar, and
        // LAYOUT_STABLE keeps the insets constant.
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
    }

    /** 通用控件：状态栏 */
    protected void initBaseWidgets() {
        initStatusBar();
    }

    /** 延时在主线程执行，页面销毁时取消 */
    protected void runDelayed(Runnable runnable, long delayMillis) {
        // The Runnable runs on the main looper even when this is called from another thread.
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected void postDelayed(Runnable runnable, long delayMillis) {
        runDelayed(runnable, delayMillis);
    }

    protected void handleMessage(Message msg) {
    }

    protected void sendEmptyMsg(int what) {
        mHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyMsgDelayed(int what, long delayMillis) {
        mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendMsg(Message msg) {
        mHandler.sendMessage(msg);
    }

    protected void sendMsg(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    protected void onDestroy() {
        // a subclass may have released the handler already (the live room nulls it)
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
