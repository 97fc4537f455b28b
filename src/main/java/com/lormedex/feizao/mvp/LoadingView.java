package com.lormedex.feizao.mvp;

/**
 * 加载状态：0 加载中，1 空，2 失败，3 内容
 */
public interface LoadingView {
    void setState(int state);

    void finishRefresh();

    void finishLoadMore();
}
