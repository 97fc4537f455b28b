/*
 * Page side of the other-user actions: shows a loaded profile, then either opens a chat or reports
 * that chatting is not allowed.
 */
package com.lormedex.feizao.social.contract.blacklist;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.social.model.http.Person;

/**
 * BlacklistPresenter 的页面
 */
public interface BlacklistView {

    void setPresenter(BlacklistPresenterContract presenter);

    /** 页面仍在显示 */
    boolean isActive();

    LifecycleOwner getLifecycleOwner();

    void showPerson(Person person);

    /** 打开私聊 */
    void openChat();

    /** 没有私聊权限 */
    void showNoChatPermission();
}
