/*
 * An immutable event wrapping a DynamicBean once its detail has loaded.
 */
package com.lormedex.feizao.dynamic.event;

import com.lormedex.feizao.dynamic.model.DynamicBean;

/**
 * 动态详情加载完成
 */
public class DynamicBeanEvent {

    public final DynamicBean bean;

    public DynamicBeanEvent(DynamicBean bean) {
        this.bean = bean;
    }
}
