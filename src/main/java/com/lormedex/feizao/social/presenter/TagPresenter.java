/*
 * Loads selectable tags for a TagView and saves the tags the user picks. loadTags shows one
 * fetched batch. saveTags joins the chosen ids into a comma-separated string and sends it through
 * SocialApi.editInfo, as personality when the screen was opened from settings and as interest
 * otherwise.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;
import android.os.Handler;

import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.tag.TagPresenterContract;
import com.lormedex.feizao.social.contract.tag.TagView;
import com.lormedex.feizao.social.model.SocialEditResult;
import com.lormedex.feizao.social.model.Tag;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

public class TagPresenter implements TagPresenterContract {
    private TagView view;
    private SocialApi api;
    private Handler handler = new Handler();

    public TagPresenter(TagView view) {
        this.view = view;
        api = new SocialApi();
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void loadTags(boolean reset) {
        // reset is passed to the server together with the fixed arguments 1 and 12. A failure is
        // left to ApiObserver's own handling, and showTags is not called.
        api.getTags(reset, 1, 12)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<Tag>>() {
                    @Override
                    public void onNext(List<Tag> tags) {
                        view.showTags(tags);
                    }
                });
    }

    /**
     * Example: tags with ids 3, 7 and 9 give "3,7,9"; a single tag gives its id with no comma; a
     * null or empty list gives null rather than an empty string.
     */
    private String joinTagIds(List<Tag> tags) {
        if (tags == null || tags.size() == 0) {
            return null;
        }
        int size = tags.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            builder.append(tags.get(i).id);
            if (i != size - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }

    @Override
    public void saveTags(final boolean fromSettings, List<Tag> tags) {
        String interest;
        String personality;
        // From settings the ids go into the personality slot, otherwise into the interest slot;
        // the other slot is sent as null.
        if (fromSettings) {
            personality = joinTagIds(tags);
            interest = null;
        } else {
            personality = null;
            interest = joinTagIds(tags);
        }
        api.editInfo(null, personality, interest, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        view.onSaved();
                        // onSaved always runs; the view is closed only when the screen was not
                        // opened from settings.
                        if (!fromSettings) {
                            view.close();
                        }
                    }

                    // Failures only show the exception message; neither onSaved nor close is
                    // called.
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
