/*
 * Backs a person-profile screen: it handles blacklist state through the RongIM client, following
 * and unfollowing, loading the person, sending a greeting and opening a chat. The blacklist flag
 * is cached in the presenter. checkBlacklist fills it asynchronously from the IM SDK, setBlacklist
 * overwrites it and isBlacklisted reads it, so isBlacklisted only reflects the IM side after a
 * check has returned or a set has been made. Network calls go through UserApi and SocialApi and
 * are disposed when the view's lifecycle owner reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.blacklist.BlacklistPresenterContract;
import com.lormedex.feizao.social.contract.blacklist.BlacklistView;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;

import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.CoreUtils;

public class BlacklistPresenter implements BlacklistPresenterContract {

    private BlacklistView view;
    private UserApi userRepo;
    private SocialApi api;

    /**
     * Cached blacklist state; it stays false until checkBlacklist's callback or setBlacklist
     * writes it.
     */
    private boolean blacklisted;

    public BlacklistPresenter(BlacklistView view) {
        this.view = view;
        view.setPresenter(this);
        userRepo = UserApi.getInstance();
        api = new SocialApi();
    }

    @Override
    public void start() {
    }

    /**
     * A static nested class holding only weak references, so the callback handed to the IM SDK
     * keeps neither the view, the presenter nor the caller's callback alive; a result that arrives
     * after any of them is gone is dropped.
     */
    private static class BlacklistStatusCallback extends RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> {

        private WeakReference<BlacklistView> viewRef;
        private WeakReference<BlacklistPresenter> presenterRef;
        private WeakReference<BlacklistCallback> callbackRef;

        public BlacklistStatusCallback(BlacklistView view, BlacklistPresenter presenter, BlacklistCallback
                callback) {
            this.viewRef = new WeakReference<>(view);
            this.presenterRef = new WeakReference<>(presenter);
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSuccess(RongIMClient.BlacklistStatus status) {
            onStatus(status);
        }

        /**
         * Writes the presenter's cached flag and then forwards it. It stops early, without
         * touching the flag, when the view is gone or reports itself inactive, or when the
         * presenter has been collected. Example: status IN_BLACK_LIST sets blacklisted to true and
         * calls callback.onResult(true); any other status gives false.
         */
        public void onStatus(RongIMClient.BlacklistStatus status) {
            BlacklistView view = viewRef.get();
            if (view == null || !view.isActive()) {
                return;
            }
            BlacklistPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return;
            }
            presenter.blacklisted = (status == RongIMClient.BlacklistStatus.IN_BLACK_LIST);

            BlacklistCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onResult(presenter.blacklisted);
            }
        }

        /**
         * Errors are ignored, so the cached flag keeps its earlier value and the caller's callback
         * is never invoked.
         */
        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
        }
    }

    @Override
    public void checkBlacklist(final String userId, BlacklistCallback callback) {
        RongIM.getInstance().getBlacklistStatus(userId, new BlacklistStatusCallback(view, this, callback));
    }

    @Override
    public void setBlacklist(String userId, boolean blacklisted) {
        // The IM calls get a null callback, and the cached flag is set right away rather than from
        // the SDK's answer.
        if (blacklisted) {
            RongIM.getInstance().addToBlacklist(userId, null);
        } else {
            RongIM.getInstance().removeFromBlacklist(userId, null);
        }
        this.blacklisted = blacklisted;
    }

    @Override
    public boolean isBlacklisted() {
        return blacklisted;
    }

    @Override
    public void updateFollow(boolean follow, String userId, final FollowCallback callback) {
        // The callback, when given, runs only on a successful response and receives the new follow
        // state: true after follow, false after unfollow. Nothing is reported on failure.
        if (follow) {
            userRepo.follow(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse response) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                        }
                    });
        } else {
            userRepo.unfollow(userId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ApiResponse>() {
                        @Override
                        public void onNext(ApiResponse response) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }
                    });
        }
    }

    @Override
    public void loadPerson(String targetId) {
        userRepo.getPerson(targetId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {
                    @Override
                    public void onNext(Person person) {
                        view.showPerson(person);
                    }
                });
    }

    @Override
    public void sayHi(String targetId) {
        // On success this shows a fixed toast from resources rather than any message in the
        // response.
        api.sayHi(targetId)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        CoreUtils.showToast(R.string.receiver_you_say_hi);
                    }
                });
    }

    /**
     * When the cached sex value is 2, the chat opens directly with no server check. Any other
     * value asks api.startChat, opens the chat only if the result's canChat is true, and otherwise
     * shows the no-permission state.
     */
    @Override
    public void startChat(String targetId) {
        /*跟用户聊天*/
        if (UserInfoConfig.getInstance().sex == 2) {
            view.openChat();
        } else {
            api.startChat(targetId)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                            Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ApiObserver<ChatResult>() {
                        @Override
                        public void onNext(ChatResult result) {
                            if (result.canChat) {
                                // 可以聊天
                                view.openChat();
                            } else {
                                // 没权限
                                view.showNoChatPermission();
                            }
                        }
                    });
        }
    }

    /**
     * Receives the follow state after a successful follow or unfollow in updateFollow.
     */
    public interface FollowCallback {
        void onResult(boolean follow);
    }

    /**
     * Receives the blacklist state once checkBlacklist's IM query succeeds; only a weak reference
     * to it is kept while the query is pending.
     */
    public interface BlacklistCallback {
        void onResult(boolean blacklisted);
    }
}
