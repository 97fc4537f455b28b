/*
 * Views expose a LifecycleOwner so that callers can tie their work to it.
 */
package com.lormedex.feizao.mvp;

import androidx.lifecycle.LifecycleOwner;

/**
 * 视图基类：请求随该生命周期销毁而取消
 */
public interface BaseView {
    LifecycleOwner getLifecycleOwner();
}
