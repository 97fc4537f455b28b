/*
 * Hosts the page for another user's profile. The three static launchers each put the user id under
 * "USER_ID" in the extras, and initWidgets chooses the fragment by theme. Theme 7 gets
 * OtherFragmentTheme7 with the whole extras bundle, and initData then attaches an OtherPresenter
 * to it. Every other theme gets OVOOtherFragment with only the id. Both paths first look for a
 * fragment already in frameContainer, so a recreated activity reuses the restored one instead of
 * adding a second.
 */
package com.lormedex.feizao.onevone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.onevone.fragment.OVOOtherFragment;
import com.lormedex.feizao.social.fragment.OtherFragmentTheme7;
import com.lormedex.feizao.social.presenter.OtherPresenter;
import com.lormedex.feizao.android.util.FragmentHelper;
import com.lormedex.feizao.theme.model.ThemeConfig;

public class OVOOtherActivity extends OVOBaseActivity {
    
    /**
     * The opened page can report back to the caller's onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, String userId, int requestCode) {
        Intent intent = new Intent(activity, OVOOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }
    
    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, OVOOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an Activity, such as an application or
     * service context, start this screen.
     */
    public static void startWithNewTask(Context context, String userId) {
        Intent intent = new Intent(context, OVOOtherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("USER_ID", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
    
    private OVOOtherFragment fragment;
    private OtherFragmentTheme7 theme7Fragment; //主题7
    
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_ovo_other;
    }
    
    @Override
    public void initStatusBar() {
        super.initStatusBar();
    }
    
    @Override
    protected void initWidgets() {
        // initData repeats this same theme check and reads theme7Fragment, so initWidgets has to
        // run first for the presenter to get the fragment.
        if (7 == ThemeConfig.getInstance().themeId) {
            theme7Fragment = (OtherFragmentTheme7) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (theme7Fragment == null) {
                theme7Fragment = OtherFragmentTheme7.newInstance(getIntent().getExtras());
                FragmentHelper.addFragment(this.getSupportFragmentManager(), theme7Fragment, R.id.frameContainer);
            }
        } else {
            fragment = (OVOOtherFragment) getSupportFragmentManager().findFragmentById(R.id.frameContainer);
            if (fragment == null) {
                // A missing id falls back to an empty string, which the fragment's own argument
                // lookup also uses as its default.
                fragment = OVOOtherFragment.newInstance(getIntent().getExtras().getString("USER_ID", ""));
                FragmentHelper.addFragment(this.getSupportFragmentManager(), fragment, R.id.frameContainer);
            }
        }
    }
    
    @Override
    protected void initData() {
        if (7 == ThemeConfig.getInstance().themeId) {
            // The presenter instance is not stored here; it is only handed the theme 7 fragment.
            new OtherPresenter(theme7Fragment);
        }
    }
    
}
