package com.lormedex.feizao.dynamic.model;

/**
 * 动态详情接口返回的动态
 */
public class DynamicDetailBean extends DynamicBean {
}
