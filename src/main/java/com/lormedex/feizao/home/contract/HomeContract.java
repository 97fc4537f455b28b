/*
 * Pairs the recommend view with its presenter: the presenter registers through setPresenter and
 * pushes items and grid mode, while the view calls refresh.
 */
package com.lormedex.feizao.home.contract;

import com.lormedex.feizao.mvp.BaseView;
import com.lormedex.feizao.mvp.EmptyView;
import com.lormedex.feizao.mvp.LoadingView;
import com.lormedex.feizao.base.BasePresenter;
import com.lormedex.feizao.base.MvpView;

import java.util.List;

public interface HomeContract {
    // views
    interface View2 extends BaseView, LoadingView, EmptyView, MvpView<Presenter> {
        void showItems(List<Object> items);
        void showGridWithoutBanner();
        void showGridWithBanner();
    }

    // actions
    interface Presenter extends BasePresenter {
        /**
         * true reloads banners and then page 0; false appends the next anchor page.
         */
        void refresh(boolean init);
    }

}
