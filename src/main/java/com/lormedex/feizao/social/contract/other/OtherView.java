/*
 * Page side of the profile. It supplies the user id and lifecycle owner, and shows the loaded
 * person and the follow state.
 */
package com.lormedex.feizao.social.contract.other;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.social.model.http.Person;

/**
 * 他人主页（主题7）
 */
public interface OtherView {

    void setPresenter(OtherPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 要显示的用户 id */
    String getUserId();

    void showPerson(Person person);

    void showFollow(boolean followed);
}
