/*
 * Switches a frame between content, empty and error children purely by visibility, keyed on
 * currentState. onFinishInflate finds or creates the empty and error views. It makes a tap on the
 * error view go back to loading and call the retry listener, then applies the stored state.
 * setState sorts every child into one of three roles: the empty view, the error view, or content.
 * The retry listener is called only from attaching while loading and from a tap on the error view.
 */
package com.lormedex.feizao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;

/**
 * 列表加载状态：0 加载中，1 空，2 失败，3 内容。
 * 子视图中 id 为 layoutEmpty 的是空页面、tv_error_page 的是失败页，其余为内容；失败页点击重试。
 * 处于加载中时一旦显示到窗口上即调用重试监听开始首次加载。
 */
public class SuperLoadingLayout extends FrameLayout {

    public static final int STATE_LOADING = 0;
    public static final int STATE_EMPTY = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_CONTENT = 3;

    public interface LoadingRetryListener {
        void onRetry();
    }

    private int currentState = STATE_LOADING;
    private LoadingRetryListener retryListener;
    private View emptyView;
    private TextView errorView;

    public SuperLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        emptyView = findViewById(R.id.layoutEmpty);
        if (emptyView == null) {
            TextView text = new TextView(getContext());
            text.setText(R.string.no_data);
            text.setGravity(Gravity.CENTER);
            emptyView = text;
            // The created view is added after the XML children, so it is drawn above them when
            // shown.
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // 布局中 id 为 tv_error_page 的是失败页（可显示失败原因），没有则用默认的
        errorView = findViewById(R.id.tv_error_page);
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setId(R.id.tvLoadingRetry);
            errorView.setText(R.string.loading_failed_retry);
            errorView.setGravity(Gravity.CENTER);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The state switches to loading before the listener runs, so a listener that sets a new
        // state straight away is not overwritten by this tap.
        errorView.setOnClickListener(v -> {
            setState(STATE_LOADING);
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });
        // Reapplies a state set before inflation finished, or STATE_LOADING by default, now that
        // both special views are known.
        setState(currentState);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A listener set after the view is already attached misses this call, so the first load
        // then has to be started by the caller.
        if (currentState == STATE_LOADING && retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void setState(int state) {
        currentState = state;
        // In STATE_LOADING and STATE_CONTENT the content children stay visible and both special
        // views are gone, since no separate loading view exists here. A value outside 0 to 3
        // behaves like content.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == emptyView) {
                child.setVisibility(state == STATE_EMPTY ? VISIBLE : GONE);
            } else if (child == errorView) {
                child.setVisibility(state == STATE_ERROR ? VISIBLE : GONE);
            } else {
                child.setVisibility(state == STATE_EMPTY || state == STATE_ERROR ? GONE : VISIBLE);
            }
        }
    }

    /** 以布局 layoutRes 作空页面 */
    public void setEmptyViewRes(int layoutRes) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        // Passing this as parent with attachToRoot false gives the new view this layout's
        // LayoutParams; the next line adds it and setState then shows or hides it for the current
        // state.
        emptyView = android.view.LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        addView(emptyView);
        setState(currentState);
    }

    /** 同 setState */
    public void setStatus(int status) {
        setState(status);
    }

    public int getState() {
        return currentState;
    }

    public int getCurrentState() {
        return currentState;
    }

    public LoadingRetryListener getRetryListener() {
        return retryListener;
    }

    public void setRetryListener(LoadingRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnRetryListener(LoadingRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
