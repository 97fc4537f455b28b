/*
 * Declares the two roles of the fans-medal screen. The presenter loads the list and handles wear
 * and switch actions. It then drives the view through showMedalList, updateItem, the hint methods
 * and finishRefresh.
 */
package com.lormedex.feizao.fansmedal.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.fansmedal.itembinder.FansMedalViewBinder;

import java.util.List;

/**
 * 粉丝勋章页面与其 Presenter
 */
public interface FansMedalContract {

    interface View2 {

        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleProvider();

        /** 列表：开关（Boolean，是否佩戴中）与勋章（FansMedalBean） */
        void showMedalList(List<Object> list);

        /**
         * position indexes the list passed to showMedalList, where index 0 is the switch and
         * medals start at 1.
         */
        void updateItem(int position);

        /** 佩戴成功 */
        void showWearSuccessDialog();

        /** 没有勋章：hint 为还可拥有的勋章数 */
        void showGetMedalHint(String hint);

        /** 佩戴中：勋章名与还可拥有的勋章数 */
        void showWearMedalHint(String medalName, String medalHint);

        /** 未佩戴：已拥有的勋章数 */
        void showDontWearHint(String medalName);

        void finishRefresh();
    }

    interface Presenter {

        void start();

        /** refresh 为下拉刷新 */
        void loadMedalList(boolean refresh);

        /** 佩戴所点的勋章 */
        void wearMedal(FansMedalViewBinder.WearMedalEvent event);

        /** 开关：打开佩戴第一个勋章，关闭卸下勋章 */
        void switchMedal(boolean checked);
    }
}
