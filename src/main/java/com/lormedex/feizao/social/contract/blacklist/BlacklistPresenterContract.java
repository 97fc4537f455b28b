/*
 * Actions on another user: blacklist check and change, follow, loading the profile, greeting and
 * opening a private chat. checkBlacklist and updateFollow answer through callback types nested in
 * BlacklistPresenter.
 */
package com.lormedex.feizao.social.contract.blacklist;

import com.lormedex.feizao.social.presenter.BlacklistPresenter;

/**
 * 他人相关操作：黑名单、关注、资料、打招呼、私聊
 */
public interface BlacklistPresenterContract {

    void start();

    void checkBlacklist(String userId, BlacklistPresenter.BlacklistCallback callback);

    void setBlacklist(String userId, boolean blacklisted);

    boolean isBlacklisted();

    void updateFollow(boolean follow, String userId, BlacklistPresenter.FollowCallback callback);

    void loadPerson(String targetId);

    void sayHi(String targetId);

    void startChat(String targetId);
}
