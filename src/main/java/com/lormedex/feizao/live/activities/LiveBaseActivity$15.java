package com.lormedex.feizao.live.activities;

import com.logging.core.LogPrinter;
import com.lormedex.feizao.live.fragment.LiveFullWebViewDialog;

class LiveBaseActivity$15 extends LiveBaseActivity.JsBridgeCallback {
    final LiveBaseActivity this$0$;
    final LiveFullWebViewDialog val$dialog;

    LiveBaseActivity$15(LiveBaseActivity activity, LiveFullWebViewDialog dialog) {
        this.this$0$ = activity;
        this.val$dialog = dialog;
        activity.super();
    }

    @Override
    public void onLoadUrlFinished(boolean isSuccess) {
        LogPrinter.error("炸房 onLoadUrlFinished: " + isSuccess);
        LogPrinter.debug(this.this$0$.jsonMessageQueue);
        if (this.this$0$.jsonMessageQueue.isEmpty()) {
            this.val$dialog.dismiss();
        } else {
            while (!this.this$0$.jsonMessageQueue.isEmpty()) {
                this.val$dialog.callJavascript("javascript:showWebviewAnimation('" + this.this$0$.jsonMessageQueue.poll() + "')");
            }
        }
    }
}
