package com.lormedex.feizao.live.activities;

import android.content.DialogInterface;

class LiveBaseActivity$1 implements DialogInterface.OnDismissListener {
    final LiveBaseActivity this$0;

    LiveBaseActivity$1(LiveBaseActivity activity) {
        this.this$0 = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.this$0.bottomBar2.setVisibility(0);
        this.this$0.actionButton2.setVisibility(0);
    }
}
