/*
 * Saves the user's sex and birthday through SocialApi.updateProfile and tells the GenderView when
 * the save has succeeded. On success the new sex value is also written into the shared
 * UserInfoConfig singleton. Other presenters read that value, for example
 * BlacklistPresenter.startChat and NearbyPresenter.showAuthDialogAndLoad.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;
import android.text.TextUtils;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.gender.GenderPresenterContract;
import com.lormedex.feizao.social.contract.gender.GenderView;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;
import tv.zenlemex.core.network.response.ApiResponse;

public class GenderPresenter implements GenderPresenterContract {

    private GenderView view;
    private SocialApi api;

    public GenderPresenter(GenderView view) {
        this.view = view;
        view.setPresenter(this);
        api = new SocialApi();
    }

    @Override
    public void start() {
    }

    @Override
    public void updateSex(String birthday, final String sex) {
        // The file slot is null here; AvatarPresenter uses the same call with only a file set.
        api.updateProfile(sex, birthday, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ApiResponse>() {
                    @Override
                    public void onNext(ApiResponse response) {
                        // A null or empty sex leaves the cached value untouched. Otherwise sex
                        // must be a decimal integer string, since Integer.parseInt throws on
                        // anything else; for example "1" stores 1.
                        if (!TextUtils.isEmpty(sex)) {
                            UserInfoConfig.getInstance().sex = Integer.parseInt(sex);
                        }
                        view.onSexUpdated();
                    }

                    // API and network failures only show the exception message; onSexUpdated is
                    // not called, so the view stays on this step.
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
