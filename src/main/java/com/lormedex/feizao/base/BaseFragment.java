/*
 * Base fragment whose onCreateView inflates the subclass layout without attaching it and binds
 * ButterKnife views to it. It then runs the init hooks in order, so each hook sees bound views and
 * a set mActivity. onDestroyView releases the bindings. The tab and back methods are no-op
 * defaults for hosting screens to call.
 */
package com.lormedex.feizao.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类：mRootView 为 getLayoutRes 的布局，依次调用 initMembers、initWidgets、setEventsListeners、initData
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    protected Activity mActivity;

    /** @BindView 字段的绑定，onDestroyView 时解除 */
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        // Binding happens before the hooks, so @BindView fields are usable from initMembers
        // onward.
        unbinder = ButterKnife.bind(this, mRootView);
        initMembers();
        initWidgets();
        setEventsListeners();
        // 参数由 initData 读取（LiveRankFragment 从中读房间号与榜单类型）
        initData(getArguments());
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check and reset make a second onDestroyView harmless; the fragment may later
        // build a new view and bind again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected abstract int getLayoutRes();

    protected void initMembers() {
    }

    protected void initWidgets() {
    }

    protected void setEventsListeners() {
    }

    protected void initData(Bundle bundle) {
    }

    /** 再次点击当前所在的 Tab */
    public void onTabClickAgain() {
    }

    /** 切换到该 Tab */
    public void onTabSelected() {
    }

    /** 返回键：返回 true 表示已处理 */
    public boolean onBackPressed() {
        return false;
    }
}
