/*
 * Does the view lookups behind ButterKnife.bind for CommonBaseDialog: the constructor copies each
 * required view from a root view into the dialog's fields, and unbind clears those fields again.
 */
package com.lormedex.feizao.common;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;

public class CommonBaseDialog_ViewBinding implements Unbinder {
  private CommonBaseDialog target;

  @UiThread public CommonBaseDialog_ViewBinding(CommonBaseDialog target) {
    // The dialog's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public CommonBaseDialog_ViewBinding(CommonBaseDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so a layout without
    // any one of these views fails at bind time.
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.dialog_btn_positive, "field 'mBtnPositive'", Button.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.dialog_btn_negative, "field 'mBtnNegative'", Button.class);
    target.mTopLayout = Utils.findRequiredViewAsType(source, R.id.beauty_dialog_top_layout, "field 'mTopLayout'", FrameLayout.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    CommonBaseDialog target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnPositive = null;
    target.mBtnNegative = null;
    target.mTopLayout = null;
    target.mTvMessage = null;
  }
}
