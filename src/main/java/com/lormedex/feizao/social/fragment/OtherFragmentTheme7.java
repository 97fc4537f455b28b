/*
 * Shows another user's profile: avatar, nickname, signature and a follow button. An
 * OtherPresenterContract handed in through setPresenter fills it and answers through showPerson
 * and showFollow. The fragment keeps no profile data of its own; the nickname text doubles as the
 * loaded marker. onResume starts the presenter only while that text is empty, so coming back to a
 * page that already shows a profile does not reload it. A tap on the follow view goes to
 * toggleFollow.
 */
package com.lormedex.feizao.social.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragment;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.social.contract.other.OtherPresenterContract;
import com.lormedex.feizao.social.contract.other.OtherView;
import com.lormedex.feizao.social.model.http.Person;

/**
 * 他人主页（主题7）：头像、昵称、签名、关注
 */
public class OtherFragmentTheme7 extends BaseFragment implements OtherView {

    private ImageView avatar;
    private TextView nickname;
    private TextView signature;
    private TextView follow;
    private OtherPresenterContract presenter;

    /** extras 为启动页面时的参数，用户 id 在 "USER_ID" 下 */
    public static OtherFragmentTheme7 newInstance(Bundle extras) {
        OtherFragmentTheme7 fragment = new OtherFragmentTheme7();
        // Arguments are a copy of extras, or an empty bundle when extras is null. This way
        // getUserId finds a bundle, and later top-level changes to the caller's bundle do not
        // reach the fragment.
        fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_other_theme7;
    }

    @Override
    protected void initWidgets() {
        avatar = mRootView.findViewById(R.id.iv_avatar);
        nickname = mRootView.findViewById(R.id.tv_nickname);
        signature = mRootView.findViewById(R.id.tv_bio);
        follow = mRootView.findViewById(R.id.tv_follow1);
    }

    @Override
    protected void setEventsListeners() {
        mRootView.findViewById(R.id.ivBack).setOnClickListener(v -> mActivity.finish());
        follow.setOnClickListener(v -> {
            // Taps that arrive before setPresenter are ignored.
            if (presenter != null) presenter.toggleFollow();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter 由 Activity 在 initData 里创建
        if (presenter != null && TextUtils.isEmpty(nickname.getText())) {
            presenter.start();
        }
    }

    @Override
    public void setPresenter(OtherPresenterContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public String getUserId() {
        // Gives an empty string when the arguments carry no USER_ID.
        return getArguments().getString("USER_ID", "");
    }

    @Override
    public void showPerson(Person person) {
        nickname.setText(person.nickname);
        // A null or empty signature shows the empty_bio string instead.
        signature.setText(TextUtils.isEmpty(person.signature) ? getString(R.string.empty_bio) : person.signature);
        ImageLoader.getInstance().loadImageWithPlaceholder(mActivity, avatar, person.headPic,
                R.drawable.bg_me_head_mam, R.drawable.bg_me_head_mam);
    }

    @Override
    public void showFollow(boolean followed) {
        follow.setSelected(followed);
        // The selected state and the label both follow the same flag, so the button style and text
        // stay in step.
        follow.setText(followed ? R.string.focused : R.string.focus);
    }
}
