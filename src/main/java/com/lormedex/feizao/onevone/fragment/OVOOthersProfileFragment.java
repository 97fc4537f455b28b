/*
 * Shows another user's profile fields and accepts the data at any time. setPerson stores the data,
 * and bindPerson fills the text views only once both the data and the view exist. initWidgets
 * calls bindPerson again after finding the views, so whichever arrives last triggers the display.
 */
package com.lormedex.feizao.onevone.fragment;

import android.text.TextUtils;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.social.model.http.Person;

/**
 * 他人主页 - 资料
 */
public class OVOOthersProfileFragment extends OVOBaseFragment {

    private TextView nicknameText;
    private TextView idText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView signatureText;
    private Person person;

    public static OVOOthersProfileFragment newInstance() {
        return new OVOOthersProfileFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_ovo_others_profile;
    }

    @Override
    protected void initWidgets() {
        nicknameText = rootView.findViewById(R.id.tv_profile_nickname);
        idText = rootView.findViewById(R.id.tv_profile_id);
        genderText = rootView.findViewById(R.id.tv_profile_gender);
        birthdayText = rootView.findViewById(R.id.tv_profile_birthday);
        signatureText = rootView.findViewById(R.id.tv_profile_signature);
        bindPerson();
    }

    /** 资料可能先于页面到达，页面建好后再显示 */
    public void setPerson(Person person) {
        this.person = person;
        bindPerson();
    }

    private void bindPerson() {
        if (person == null || rootView == null) return;
        nicknameText.setText(person.nickname);
        // Prefers beautyId and falls back to the plain id when beautyId is null or empty.
        idText.setText(TextUtils.isEmpty(person.beautyId) ? person.id : person.beautyId);
        // Only the string "2" counts as female. Null or any other value shows male.
        genderText.setText("2".equals(person.sex) ? R.string.ovo_gender_female : R.string.ovo_gender_male);
        birthdayText.setText(person.birthday);
        // An empty or null signature shows the default empty-bio text instead.
        signatureText.setText(TextUtils.isEmpty(person.signature) ? getString(R.string.empty_bio) : person.signature);
    }
}
