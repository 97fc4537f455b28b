/*
 * Uploads a new avatar image for the user and drives an AvatarView through the upload. The
 * constructor registers the presenter with the view. uploadAvatar locks the view, sends the file
 * through SocialApi.updateProfile, and hides the progress and unlocks the view on both success and
 * failure. The request is tied to the view's lifecycle, so it is disposed once the owner reaches
 * ON_DESTROY.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.avatar.AvatarPresenterContract;
import com.lormedex.feizao.social.contract.avatar.AvatarView;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;
import tv.zenlemex.core.util.CoreUtils;

public class AvatarPresenter implements AvatarPresenterContract {

    private AvatarView view;
    private SocialApi api;

    public AvatarPresenter(AvatarView view) {
        this.view = view;
        view.setPresenter(this);
        api = new SocialApi();
    }

    @Override
    public void start() {
    }

    @Override
    public void uploadAvatar(String path) {
        view.showUploading();
        view.setEnabled(false);

        File file = new File(path);
        // Only the file argument is set here; the two leading slots are the sex and birthday
        // values that GenderPresenter fills through the same call.
        api.updateProfile(null, null, file)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        CoreUtils.showToast(response.msg);
                        view.hideUploading();
                        view.setEnabled(true);
                        view.onUploaded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError keeps ApiObserver's own error handling; the view is then
                        // unlocked without calling onUploaded, so the user stays on the screen and
                        // can try again.
                        super.onError(e);
                        view.hideUploading();
                        view.setEnabled(true);
                    }

                    @Override
                    protected boolean onNetworkError(NetworkException exception) {
                        view.showMessage(exception.getMessage());
                        return false;
                    }

                    @Override
                    protected boolean onApiFailed(ApiException exception) {
                        view.showMessage(exception.getMessage());
                        return false;
                    }
                });
    }
}
