/*
 * Loads another user's profile and toggles follow for the OtherView it is built with; the
 * constructor registers itself with that view through setPresenter. loadPerson keeps the last
 * Person it received. toggleFollow reads that copy to choose follow or unfollow, then writes the
 * new state back and updates the view. Both requests are disposed when the view's lifecycle owner
 * reaches ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.social.contract.other.OtherPresenterContract;
import com.lormedex.feizao.social.contract.other.OtherView;
import com.lormedex.feizao.social.model.http.Person;
import com.lormedex.feizao.user.api.UserApi;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.response.ApiResponse;

/**
 * 他人主页（主题7）：加载资料，关注与取消关注
 */
public class OtherPresenter implements OtherPresenterContract {

    private OtherView view;
    private UserApi userRepo;
    private Person person;

    public OtherPresenter(OtherView view) {
        this.view = view;
        view.setPresenter(this);
        userRepo = UserApi.getInstance();
    }

    @Override
    public void start() {
        loadPerson();
    }

    @Override
    public void loadPerson() {
        userRepo.getPerson(view.getUserId())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Person>() {
                    @Override
                    public void onNext(Person result) {
                        person = result;
                        view.showPerson(result);
                        view.showFollow(result.isAttention);
                    }
                });
    }

    @Override
    public void toggleFollow() {
        // Before the first profile arrives there is no follow state to flip, so the call does
        // nothing.
        if (person == null) return;
        // Example: isAttention false gives follow true, so userRepo.follow is called; on success
        // isAttention becomes true and the button shows followed.
        final boolean follow = !person.isAttention;
        (follow ? userRepo.follow(view.getUserId()) : userRepo.unfollow(view.getUserId()))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        // Cached state and button change only here in onNext, so a request that
                        // never succeeds leaves both as they were.
                        person.isAttention = follow;
                        view.showFollow(follow);
                    }
                });
    }
}
