/*
 * Base fragment that finds an optional loadingPager and starts loading once the view exists. The
 * parent's onCreateView runs all hooks first. Then the loading layout is looked up again and
 * loadDataIfVisible runs, so loadData sees bound views and the arguments already read by initData.
 */
package com.lormedex.feizao.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.widget.SuperLoadingLayout;

/**
 * 带加载状态的 Fragment 基类：视图建好后调用 loadDataIfVisible
 */
public abstract class SuperBaseFragment extends BaseFragment {

    /** 布局中的 loadingPager，没有则为 null */
    protected SuperLoadingLayout mLoadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        findLoadingLayout();
        loadDataIfVisible();
        return view;
    }

    /** 子类调用 super.initWidgets() 时 mLoadingLayout 已可用 */
    @Override
    protected void initWidgets() {
        findLoadingLayout();
    }

    private void findLoadingLayout() {
        // A view with this id that is not a SuperLoadingLayout leaves the field null, the same as
        // a missing one.
        View pager = mRootView.findViewById(R.id.loadingPager);
        mLoadingLayout = pager instanceof SuperLoadingLayout ? (SuperLoadingLayout) pager : null;
    }

    /** 加载数据 */
    protected void loadData() {
    }

    /** 默认视图建好即加载 */
    protected void loadDataIfVisible() {
        loadData();
    }

    /** 页面状态：0 加载中，1 空，2 失败，3 内容（布局中的 loadingPager） */
    public void setState(int state) {
        // Calls made before onCreateView has run are ignored.
        if (mRootView == null) {
            return;
        }
        View pager = mRootView.findViewById(R.id.loadingPager);
        if (pager instanceof SuperLoadingLayout) {
            ((SuperLoadingLayout) pager).setState(state);
        }
    }

    /** 页面状态变化，同 setState */
    public void onPageState(int state) {
        setState(state);
    }
}
