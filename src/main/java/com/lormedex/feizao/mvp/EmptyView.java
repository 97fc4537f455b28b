package com.lormedex.feizao.mvp;

/**
 * 空页面：由 LoadingView.setState(1) 展示
 */
public interface EmptyView {
}
