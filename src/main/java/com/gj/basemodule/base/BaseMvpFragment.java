/*
 * Base fragment that runs every setup hook inside onCreateView, after inflating the layout, and
 * returns the inflated root. context is set in onAttach and onInitialize runs in onCreate, so both
 * are ready before any view hook runs.
 */
package com.gj.basemodule.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Fragment 基类：布局为 getLayoutId（为 0 时用 getLayoutRes）；
 * 视图创建后依次调用 initMembers、bindViews、readArguments（视图已绑定）、initViews、initWidgets、bindListeners、initListeners、
 * setEventsListeners、initData（收到的是 arguments）。子类只覆写用到的方法。
 */
public abstract class BaseMvpFragment extends Fragment {

    protected View rootView;

    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialize();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId wins when it is non-zero. For example, if getLayoutId is 0 and getLayoutRes
        // returns a layout, getLayoutRes is used.
        int layout = getLayoutId() != 0 ? getLayoutId() : getLayoutRes();
        // If both are 0, nothing is inflated and the fragment has no view.
        rootView = layout == 0 ? null : inflater.inflate(layout, container, false);
        initMembers();
        bindViews();
        // Skipped when no arguments were set.
        if (getArguments() != null) {
            readArguments(getArguments());
        }
        initViews();
        initWidgets();
        bindListeners();
        initListeners();
        setEventsListeners();
        // May be null when no arguments were set; the saved instance state never reaches it.
        initData(getArguments());
        return rootView;
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutRes() {
        return 0;
    }

    protected void readArguments(Bundle args) {
    }

    protected void onInitialize() {
    }

    protected void initMembers() {
    }

    protected void bindViews() {
    }

    protected void initViews() {
    }

    protected void initWidgets() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }
}
