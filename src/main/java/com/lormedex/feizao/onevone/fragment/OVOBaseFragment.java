/*
 * Template for fragments in which subclasses override only the hooks they need. Every hook does
 * nothing by default.
 */
package com.lormedex.feizao.onevone.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 一对一模块的 Fragment 基类。rootView 为 getLayoutRes（默认取 getLayoutId）的布局，之后依次调用
 * initMembers、initWidgets、initViews、setEventsListeners、initListeners、initData；第一次 onResume 时调用 lazyLoad
 */
public abstract class OVOBaseFragment extends Fragment {

    protected View rootView;

    protected Activity activity;

    /**
     * Set on the first onResume and never cleared, so lazyLoad runs at most once per fragment
     * instance, even if the view is recreated.
     */
    private boolean lazyLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // activity and rootView are assigned before any hook runs, so every hook can use them.
        activity = getActivity();
        rootView = inflater.inflate(getLayoutRes(), container, false);
        initMembers();
        initWidgets();
        initViews();
        setEventsListeners();
        initListeners();
        initData(savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            lazyLoad();
        }
    }

    protected int getLayoutRes() {
        return getLayoutId();
    }

    /**
     * Returns 0 by default, so a subclass must override this or getLayoutRes. Inflating resource 0
     * throws because 0 is not a valid layout id.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void initViews() {
    }

    protected void setEventsListeners() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void lazyLoad() {
    }
}
