/*
 * Shows the PK history list: start launches it for a result with an int array of times, initViews
 * hands that array to a PKHistoryFragment in container_pk_history, and initPresenter builds a
 * PKHistoryPresenter around that fragment.
 */
package com.lormedex.feizao.live.activities;

import android.app.Activity;
import android.content.Intent;

import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.FragmentHelper;
import com.lormedex.feizao.base.BaseMvpActivity;
import com.lormedex.feizao.live.presenter.PKHistoryPresenter;
import com.lormedex.feizao.live.fragment.PKHistoryFragment;

public class PKHistoryActivity extends BaseMvpActivity {

    private static final String EXTRA_TIMES_KEY = "EXTRA_TIMES";

    private int[] times;

    private PKHistoryFragment historyFragment;

    public static void start(Activity activity, int requestCode, int[] times) {
        Intent intent = new Intent(activity, PKHistoryActivity.class);
        intent.putExtra(EXTRA_TIMES_KEY, times);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews() {
        times = getIntent().getIntArrayExtra(EXTRA_TIMES_KEY);
        // A fragment that the FragmentManager restored after recreation is reused, so a new one
        // built from times is added only when the container is empty.
        historyFragment = (PKHistoryFragment) getSupportFragmentManager().findFragmentById(R.id.container_pk_history);
        if (historyFragment == null) {
            historyFragment = PKHistoryFragment.newInstance(times);
            FragmentHelper.addFragment(getSupportFragmentManager(), historyFragment, R.id.container_pk_history);
        }
    }

    @Override
    protected void initPresenter() {
        // Depends on historyFragment having been set in initViews; the presenter is not kept in a
        // field.
        new PKHistoryPresenter(historyFragment);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pk_history;
    }
}
