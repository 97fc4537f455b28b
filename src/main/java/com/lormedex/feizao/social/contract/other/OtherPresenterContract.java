/*
 * Presenter for another user's profile page: loads it and flips follow.
 */
package com.lormedex.feizao.social.contract.other;

/**
 * 他人主页（主题7）
 */
public interface OtherPresenterContract {

    void start();

    void loadPerson();

    /** 已关注则取消关注，否则关注 */
    void toggleFollow();
}
