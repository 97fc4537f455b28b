/*
 * Abstract tab menu view: a subclass supplies the root view, reports taps to the OnTabListener it
 * is given, and mirrors page changes through onTabPicked and onTabScrolled.
 */
package com.lormedex.feizao.theme.view;

import android.view.View;

/**
 * 首页tab菜单视图基类：菜单点击经 OnTabListener 交给页面，页面切换后回调 onTabPicked 同步选中
 */
public abstract class LiveFragmentMenuBase {

    public interface OnTabListener {
        /** index 为菜单列表中的位置 */
        void onTabPicked(int index);
    }

    public abstract void onTabPicked(int newTabIndex);

    public abstract void onTabScrolled(int ratio);

    public abstract void setListener(OnTabListener onTabListener);

    public abstract View getRootView();
}
