/*
 * Page side of the user info fetch: a loaded signal and hiding the loading indicator.
 */
package com.lormedex.feizao.social.contract.userinfo;

import androidx.lifecycle.LifecycleOwner;

/**
 * UserInfoPresenter 的页面
 */
public interface UserInfoView {

    void setPresenter(UserInfoPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 用户信息已取到 */
    void onUserInfoLoaded();

    void hideLoading();
}
