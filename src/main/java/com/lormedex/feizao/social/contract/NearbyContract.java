/*
 * Gives the nearby page and presenter a second set of method names on top of the nearby package's
 * contracts. NearbyView extends the nearby package's NearbyView. Its default methods route each of
 * that interface's calls, such as showState or finishRefresh, to the matching method declared
 * here. A page therefore implements only this file's names plus getLifecycleOwner, which both
 * interfaces share. NearbyPresenterContract extends Presenter and maps these calls back onto its
 * own methods.
 */
package com.lormedex.feizao.social.contract;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.social.contract.nearby.NearbyPresenterContract;

import me.drakeet.multitype.Items;

/**
 * 社交首页“附近”：页面与 Presenter。页面以自己的名字实现 NearbyPresenter 所调用的 NearbyView。
 */
public interface NearbyContract {

    interface Presenter {

        /** 开始：社交配置、引导、定位 */
        void loadData();

        /** true 为下拉刷新，false 为加载更多 */
        void requestNearby(boolean refresh);

        void detach();

        void checkAfterCompleteInfo();

        void checkAfterUploadAvatar(boolean uploaded);

        void onLocationEnabled();
    }

    interface NearbyView extends com.lormedex.feizao.social.contract.nearby.NearbyView {

        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        boolean isFragmentAdded();

        void setItems(Items items);

        /**
         * Receives the codes that showState forwards: 0 loading, 1 empty, 2 failed, 3 content.
         */
        void onPageState(int state);

        void showErrorText(String text);

        void stopRefreshing();

        void stopLoadingMore();

        void openCompleteInfo(boolean isEdit);

        void openUploadAvatar(int index);

        /** 定位服务未打开时提示去设置 */
        void checkGpsEnabled();

        void showSocialGuideDialog();

        void openBioGuide();

        /**
         * The cast always holds because NearbyPresenterContract extends Presenter; it hands the
         * presenter on to the overload declared in this file.
         */
        @Override
        default void setPresenter(NearbyPresenterContract presenter) {
            setPresenter((Presenter) presenter);
        }

        @Override
        default void showState(int state) {
            onPageState(state);
        }

        @Override
        default void showMessage(String message) {
            showErrorText(message);
        }

        @Override
        default void showEditSex(boolean editSex) {
            openCompleteInfo(editSex);
        }

        @Override
        default void navigateToUploadAvatar(int requestCode) {
            openUploadAvatar(requestCode);
        }

        @Override
        default void showPersonalitySettings() {
            openBioGuide();
        }

        @Override
        default void showAuthDialog() {
            showSocialGuideDialog();
        }

        @Override
        default void showLocationDenied() {
            checkGpsEnabled();
        }

        @Override
        default void finishRefresh() {
            stopRefreshing();
        }

        @Override
        default void finishLoadMore() {
            stopLoadingMore();
        }

        @Override
        default void showItems(Items items) {
            setItems(items);
        }
    }
}
