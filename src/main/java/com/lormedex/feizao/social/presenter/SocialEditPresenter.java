/*
 * Submits the user's self-description through SocialApi.editInfo and closes the SocialEditView
 * once the server accepts it. Only the first editInfo slot is filled here; TagPresenter fills the
 * personality and interest slots of the same call.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.edit.SocialEditPresenterContract;
import com.lormedex.feizao.social.contract.edit.SocialEditView;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class SocialEditPresenter implements SocialEditPresenterContract {

    private SocialEditView view;
    private SocialApi api;

    public SocialEditPresenter(SocialEditView view) {
        this.view = view;
        api = new SocialApi();
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void submitEdit(String description) {
        // The request is disposed when the view's lifecycle owner reaches ON_DESTROY, so close()
        // never runs on a destroyed view.
        api.editInfo(description, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        view.close();
                    }

                    // API or network failures show the exception message and leave the screen
                    // open, so the user can submit again.
                    @Override
                    protected boolean onApiFailed(ApiException exception) {
                        view.showMessage(exception.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException exception) {
                        view.showMessage(exception.getMessage());
                        return false;
                    }
                });
    }

}
