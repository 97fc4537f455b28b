/*
 * Presenter that fetches the current user's information for its page.
 */
package com.lormedex.feizao.social.contract.userinfo;

public interface UserInfoPresenterContract {

    void start();

    /** 取当前用户信息 */
    void loadUserInfo();
}
