/*
 * Guide step for writing a profile bio. The presenter is created with this view and hands itself
 * back through setPresenter. The save button passes the trimmed text to the presenter, and when
 * the presenter calls close, a HomeNearbyFragment.SetupCompleteEvent is posted on the default
 * EventBus before the screen finishes.
 */
package com.lormedex.feizao.social.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.social.contract.edit.SocialEditPresenterContract;
import com.lormedex.feizao.social.contract.edit.SocialEditView;
import com.lormedex.feizao.social.fragment.HomeNearbyFragment;
import com.lormedex.feizao.social.presenter.SocialEditPresenter;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 社交引导：编辑签名。保存后发出 SetupCompleteEvent（附近页随之刷新）并关闭
 */
public class SocialGuideBioActivity extends BaseFragmentActivity implements SocialEditView {

    /**
     * Assigned only through setPresenter, which the presenter created in initWidgets is expected
     * to call.
     */
    private SocialEditPresenterContract presenter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SocialGuideBioActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_guide_bio;
    }

    @Override
    protected void initWidgets() {
        // The instance is not kept here; the view receives it back through setPresenter.
        new SocialEditPresenter(this);
    }

    @Override
    protected void setEventsListeners() {
        EditText edtBio = findViewById(R.id.edt_bio);
        // The presenter is read when the button is clicked, not when the listener is set, so it
        // only has to be assigned before the first click. Empty text after trimming is still
        // submitted.
        findViewById(R.id.btn_save).setOnClickListener(v -> presenter.submitEdit(edtBio.getText().toString().trim()));
    }

    @Override
    public void setPresenter(SocialEditPresenterContract presenter) {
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
    public void close() {
        // The event is posted before finish, so subscribers hear it while this screen is still
        // finishing.
        EventBus.getDefault().post(new HomeNearbyFragment.SetupCompleteEvent());
        finish();
    }
}
