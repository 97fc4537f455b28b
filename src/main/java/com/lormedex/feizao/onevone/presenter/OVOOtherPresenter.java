/*
 * Drives another user's profile page for a fixed userId and keeps the last loaded Person plus a
 * blocked flag as shared state. loadUser stores the person and seeds blocked from it. Follow and
 * block actions then update both the server and that cached Person, so getPerson stays in step
 * with what the page shows. Every callback that touches the view first checks isActive, so
 * responses that land after the page is gone change only the cached state.
 */
package com.lormedex.feizao.onevone.presenter;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ResponseObserver;
import com.lormedex.feizao.onevone.contract.OtherContract;
import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;

import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 他人主页：资料、关注、私聊、举报、拉黑
 */
public class OVOOtherPresenter implements OtherContract.OtherPresenterContract {

    private final OtherContract.OtherViewContract view;
    private final String userId;
    private final SocialApi socialApi = new SocialApi();
    private Person person;
    private boolean blocked;

    public OVOOtherPresenter(OtherContract.OtherViewContract view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    /**
     * Uses the userId argument rather than the field, so it can fetch any user, but it still
     * overwrites the cached person and blocked flag.
     */
    @Override
    public void loadUser(String userId, OtherContract.UserCallback callback) {
        UserApi.getInstance().getPerson(userId)
                .subscribe(new ResponseObserver<Person>() {
                    @Override
                    public void onSuccess(Person result) {
                        person = result;
                        blocked = result.isBlack;
                        if (callback != null) {
                            callback.onUser(result);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the cached person is left unchanged, and only the refresh
                        // indicator is stopped.
                        super.onError(e);
                        if (view.isActive()) {
                            view.stopRefresh();
                        }
                    }
                });
    }

    @Override
    public void loadData() {
        // On success, refreshing stops and the view reads getPerson. The person is already set
        // because loadUser assigns it before calling back.
        loadUser(userId, result -> {
            if (!view.isActive()) return;
            view.stopRefresh();
            view.showUserInfo();
        });
    }

    @Override
    public Person getPerson() {
        return person;
    }

    @Override
    public void toggleFollow(boolean followed) {
        (followed ? UserApi.getInstance().unfollow(userId) : UserApi.getInstance().follow(userId))
                .subscribe(new ResponseObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // followed describes the state before the call, so success flips it. For
                        // example, true runs unfollow and leaves isAttention false.
                        if (person != null) {
                            person.isAttention = !followed;
                        }
                        if (!view.isActive()) return;
                        if (followed) {
                            view.setUnfollowed();
                        } else {
                            view.setFollowed();
                        }
                    }
                });
    }

    @Override
    public void startChat() {
        socialApi.startChat(userId)
                .subscribe(new ResponseObserver<ChatResult>() {
                    @Override
                    public void onSuccess(ChatResult result) {
                        if (!view.isActive()) return;
                        // When canChat is false, the user is sent to the payment page instead of
                        // the chat.
                        if (result.canChat) {
                            view.onChatReady();
                        } else {
                            view.showPayPage();
                        }
                    }
                });
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public void report() {
        UserApi.getInstance().report(userId)
                .subscribe(new ResponseObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (view.isActive()) {
                            view.showToast(R.string.report_success);
                        }
                    }
                });
    }

    @Override
    public void toggleBlock() {
        // The target state is captured before the request. blocked changes only once the server
        // confirms, so a failed call keeps the old value.
        final boolean black = !blocked;
        socialApi.setBlack(userId, black)
                .subscribe(new ResponseObserver<ApiResponse>() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        blocked = black;
                        if (person != null) {
                            person.isBlack = black;
                        }
                        if (view.isActive()) {
                            view.showToast(black ? R.string.block_success : R.string.un_block_success);
                        }
                    }
                });
    }
}
