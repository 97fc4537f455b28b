/*
 * Lets the user report a post or comment. The base class inflates the layout and wires the back
 * and submit buttons. submit reads the checked radio button, sends its label with the intent's id
 * and type through the repository, and closes the screen on success.
 */
package com.lormedex.feizao.activities;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.dynamic.repository.DynamicHttpRepository;

import tv.zenlemex.core.util.ToastUtils;

/**
 * 举报动态或评论：选一个原因后提交
 */
public class ReportActivity extends BaseFragmentActivity {

    /** 被举报的动态或评论的 id */
    public static final String EXTRA_REPORT_MSG_ID = "extra_report_msg_id";
    /** true 为动态，false 为评论 */
    public static final String EXTRA_IS_MOMENT = "extra_is_moment";

    private RadioGroup reasonGroup;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_report;
    }

    @Override
    protected void initWidgets() {
        reasonGroup = findViewById(R.id.rgReportReason);
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.rlBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnReport).setOnClickListener(v -> submit());
    }

    private void submit() {
        // getCheckedRadioButtonId is -1 when nothing is picked, so the lookup yields null and the
        // branch below asks for a reason instead of sending.
        RadioButton checked = findViewById(reasonGroup.getCheckedRadioButtonId());
        if (checked == null) {
            ToastUtils.showToast(R.string.report_choose_reason);
            return;
        }
        String msgId = getIntent().getStringExtra(EXTRA_REPORT_MSG_ID);
        boolean isMoment = getIntent().getBooleanExtra(EXTRA_IS_MOMENT, false);
        // The reason sent is the checked button's visible text, and a missing id extra is passed
        // on as null. A failure only shows the error's message and keeps the screen open.
        DynamicHttpRepository.getInstance().report(msgId, isMoment, checked.getText().toString())
                .subscribe(response -> {
                    ToastUtils.showToast(R.string.report_success);
                    finish();
                }, e -> ToastUtils.showToast(e.getMessage()));
    }
}
