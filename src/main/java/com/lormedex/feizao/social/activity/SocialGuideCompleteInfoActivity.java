/*
 * Guide step for birthday and sex. The caller starts it for a result with a flag that says whether
 * sex can still be chosen. If the flag is false, both sex buttons are disabled and sex stays null.
 * Saving requires a non-empty birthday and passes it with the chosen sex to
 * GenderPresenter.updateSex. The presenter's onSexUpdated callback returns RESULT_OK and closes
 * the screen.
 */
package com.lormedex.feizao.social.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.social.contract.gender.GenderPresenterContract;
import com.lormedex.feizao.social.contract.gender.GenderView;
import com.lormedex.feizao.social.presenter.GenderPresenter;

import tv.zenlemex.core.util.CoreUtils;

/**
 * 社交引导：完善生日和性别（性别登记后不可再改时只填生日），保存后以 RESULT_OK 返回
 */
public class SocialGuideCompleteInfoActivity extends BaseFragmentActivity implements GenderView {

    /**
     * When this extra is absent, the screen treats sex as editable.
     */
    private static final String EXTRA_IS_EDIT = "extra_is_edit";

    private GenderPresenterContract presenter;
    private TextView tvMale;
    private TextView tvFemale;
    private EditText edtBirthday;
    /** 1 男，2 女，未选为 null */
    private String sex;

    /** isEdit：性别还可以修改 */
    public static void start(Activity activity, boolean isEdit, int requestCode) {
        Intent intent = new Intent(activity, SocialGuideCompleteInfoActivity.class);
        intent.putExtra(EXTRA_IS_EDIT, isEdit);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_social_guide_complete_info;
    }

    @Override
    protected void initWidgets() {
        // The presenter reaches this screen through setPresenter. Nothing else stores it.
        new GenderPresenter(this);
        tvMale = findViewById(R.id.tv_sex_male);
        tvFemale = findViewById(R.id.tv_sex_female);
        edtBirthday = findViewById(R.id.edt_birthday);
        boolean isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, true);
        // Disabled buttons receive no clicks, so pickSex never runs and updateSex receives a null
        // sex.
        tvMale.setEnabled(isEdit);
        tvFemale.setEnabled(isEdit);
    }

    @Override
    protected void setEventsListeners() {
        tvMale.setOnClickListener(v -> pickSex("1"));
        tvFemale.setOnClickListener(v -> pickSex("2"));
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            String birthday = edtBirthday.getText().toString().trim();
            // An empty birthday stops the save with a toast and sends no request. A sex is not
            // required here.
            if (birthday.isEmpty()) {
                showMessage(getString(R.string.social_guide_birthday_empty));
                return;
            }
            // The birthday text is sent as typed, after trimming. Its format is not checked here.
            presenter.updateSex(birthday, sex);
        });
    }

    /**
     * Keeps the two buttons mutually exclusive. Example: pickSex("2") selects the female button
     * and clears the male one.
     */
    private void pickSex(String sex) {
        this.sex = sex;
        tvMale.setSelected("1".equals(sex));
        tvFemale.setSelected("2".equals(sex));
    }

    @Override
    public void setPresenter(GenderPresenterContract presenter) {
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
    public void onSexUpdated() {
        // The result carries no data. The caller learns only that saving succeeded.
        setResult(RESULT_OK);
        finish();
    }
}
