/*
 * Defines the view and presenter sides of another user's profile page, plus a one-method callback
 * for loaded user data. The presenter calls back into the view only after checking isActive.
 */
package com.lormedex.feizao.onevone.contract;

import android.app.Activity;

import com.lormedex.feizao.social.model.http.Person;

/**
 * 他人主页
 */
public interface OtherContract {

    interface OtherViewContract {

        /** 资料已加载，从 presenter.getPerson() 取 */
        void showUserInfo();

        void stopRefresh();

        void showToast(int strId);

        void setFollowed();

        void setUnfollowed();

        /** 可以开始私聊 */
        void onChatReady();

        /** 私聊需要付费 */
        void showPayPage();

        /**
         * Checked before each UI callback, so results that arrive after the page closes are
         * dropped.
         */
        boolean isActive();

        Activity getHostActivity();
    }

    interface OtherPresenterContract {

        /** 加载用户资料，成功后保存并回调 callback（可为 null） */
        void loadUser(String userId, UserCallback callback);

        /** 重新加载资料并刷新页面 */
        void loadData();

        Person getPerson();

        /** followed 为当前是否已关注 */
        void toggleFollow(boolean followed);

        void startChat();

        boolean isBlocked();

        void report();

        void toggleBlock();
    }

    interface UserCallback {
        void onUser(Person person);
    }
}
