/*
 * Guide step for uploading an avatar. Entering the screen records today's date in UserInfoConfig.
 * The upload button opens a single-choice album picker and hands the picked file's path to
 * AvatarPresenter. The presenter drives the progress bar and button state through the view
 * methods, and calls onUploaded on success. Upload and skip both finish with RESULT_OK, so the
 * caller has to read the boolean extra to tell them apart.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.social.contract.avatar.AvatarPresenterContract;
import com.lormedex.feizao.social.contract.avatar.AvatarView;
import com.lormedex.feizao.social.presenter.AvatarPresenter;
import com.yanzhenjie.album.Album;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 社交引导：上传头像。进入即记下今天（当天不再引导）；从相册选一张上传，成功后以 RESULT_OK 返回，
 * extra_upload_success 为 true；跳过时也以 RESULT_OK 返回，extra_upload_success 为 false
 */
public class SocialGuideUploadAvatarActivity extends BaseFragmentActivity implements AvatarView {

    /**
     * True after a successful upload, false after skipping. Leaving with back sets neither result.
     */
    public static final String EXTRA_UPLOAD_SUCCESS = "extra_upload_success";

    private AvatarPresenterContract presenter;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SocialGuideUploadAvatarActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_guide_upload_avatar;
    }

    @Override
    protected void initWidgets() {
        new AvatarPresenter(this);
        // The date is saved as soon as the screen opens, before the user uploads or skips.
        UserInfoConfig.getInstance().updateLastEnterUploadAvatarTime(DateUtils.today());
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.btn_upload).setOnClickListener(v -> Album.image(this)
                .singleChoice()
                .columnCount(3)
                .onResult(files -> presenter.uploadAvatar(files.get(0).getPath()))
                .start());
        findViewById(R.id.btn_skip).setOnClickListener(v -> {
            // Skipping returns RESULT_OK as well, so EXTRA_UPLOAD_SUCCESS is the only sign of the
            // outcome.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOAD_SUCCESS, false));
            finish();
        });
    }

    @Override
    public void setPresenter(AvatarPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void showMessage(String message) {
        CoreUtils.showToast(message);
    }

    @Override
    public void showUploading() {
        findViewById(R.id.pb_uploading).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideUploading() {
        findViewById(R.id.pb_uploading).setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Both buttons are switched together, so the user cannot skip or pick again while the
        // presenter has them disabled.
        findViewById(R.id.btn_upload).setEnabled(enabled);
        findViewById(R.id.btn_skip).setEnabled(enabled);
    }

    @Override
    public void onUploaded() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_UPLOAD_SUCCESS, true));
        finish();
    }
}
