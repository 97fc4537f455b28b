/*
 * ButterKnife binding holder with no views of its own. unbind only clears the target, and a second
 * unbind throws IllegalStateException.
 */
package com.lormedex.feizao.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

/**
 * SuperBaseFragment 自身没有绑定的视图；子类的 ViewBinding 继承它
 */
public class SuperBaseFragment_ViewBinding implements Unbinder {
    private SuperBaseFragment target;

    @UiThread
    public SuperBaseFragment_ViewBinding(SuperBaseFragment target, View source) {
        this.target = target;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;
    }
}
