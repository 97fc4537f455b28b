package com.lormedex.feizao.base;

/**
 * 持有 Presenter 的视图
 */
public interface MvpView<P> {
    void setPresenter(P presenter);
}
