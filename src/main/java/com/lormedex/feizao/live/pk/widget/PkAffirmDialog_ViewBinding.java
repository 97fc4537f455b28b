/*
 * Connects PkAffirmDialog's annotated fields to views in its layout and routes clicks on the three
 * time options and both dialog buttons to onViewClicked. The constructor finds each view by id,
 * casts it to the field's type and assigns it. unbind reverses this by clearing the fields and the
 * click listeners. The dialog's content view must already be set when binding runs.
 */
package com.lormedex.feizao.live.pk.widget;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;

public class PkAffirmDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and that is how a second unbind call is detected.
   */
  private PkAffirmDialog target;

  /**
   * The clickable views are also kept here, so unbind can detach their listeners after the
   * dialog's fields are cleared.
   */
  private View viewRbTime5;

  private View viewRbTime10;

  private View viewRbTime15;

  private View viewDialogBtnPositive;

  private View viewDialogBtnNegative;

  @UiThread
  public PkAffirmDialog_ViewBinding(PkAffirmDialog target) {
    // Uses the dialog window's decor view as the search root, so every id must be in the content
    // set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PkAffirmDialog_ViewBinding(final PkAffirmDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the root or the view has another type,
    // so a layout change that drops or retypes one of these views fails at bind time.
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mFyTitle = Utils.findRequiredViewAsType(source, R.id.fy_title, "field 'mFyTitle'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.rb_time_5, "field 'mRbTime5' and method 'onViewClicked'");
    target.mRbTime5 = Utils.castView(view, R.id.rb_time_5, "field 'mRbTime5'", RadioButton.class);
    viewRbTime5 = view;
    // DebouncingOnClickListener collapses rapid repeat clicks before calling onViewClicked with
    // the clicked view, whose id selects the case.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_time_10, "field 'mRbTime10' and method 'onViewClicked'");
    target.mRbTime10 = Utils.castView(view, R.id.rb_time_10, "field 'mRbTime10'", RadioButton.class);
    viewRbTime10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_time_15, "field 'mRbTime15' and method 'onViewClicked'");
    target.mRbTime15 = Utils.castView(view, R.id.rb_time_15, "field 'mRbTime15'", RadioButton.class);
    viewRbTime15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRgTime = Utils.findRequiredViewAsType(source, R.id.rg_time, "field 'mRgTime'", RadioGroup.class);
    target.mLyTime = Utils.findRequiredViewAsType(source, R.id.ly_time, "field 'mLyTime'", LinearLayout.class);
    target.mTvSendPkMsg = Utils.findRequiredViewAsType(source, R.id.tv_send_pk_msg, "field 'mTvSendPkMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_btn_positive, "field 'mDialogBtnPositive' and method 'onViewClicked'");
    target.mDialogBtnPositive = Utils.castView(view, R.id.dialog_btn_positive, "field 'mDialogBtnPositive'", Button.class);
    viewDialogBtnPositive = view;
    // setPositiveListener and setNegativeListener later replace this listener on the two dialog
    // buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_btn_negative, "field 'mDialogBtnNegative' and method 'onViewClicked'");
    target.mDialogBtnNegative = Utils.castView(view, R.id.dialog_btn_negative, "field 'mDialogBtnNegative'", Button.class);
    viewDialogBtnNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mBeautyDialogBottomLayout = Utils.findRequiredViewAsType(source, R.id.beauty_dialog_bottom_layout, "field 'mBeautyDialogBottomLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkAffirmDialog target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
    target.mFyTitle = null;
    target.mRbTime5 = null;
    target.mRbTime10 = null;
    target.mRbTime15 = null;
    target.mRgTime = null;
    target.mLyTime = null;
    target.mTvSendPkMsg = null;
    target.mDialogBtnPositive = null;
    target.mDialogBtnNegative = null;
    target.mBeautyDialogBottomLayout = null;

    // Listeners are detached after the fields are cleared, so the views no longer reach the dialog
    // through their click handlers.
    viewRbTime5.setOnClickListener(null);
    viewRbTime5 = null;
    viewRbTime10.setOnClickListener(null);
    viewRbTime10 = null;
    viewRbTime15.setOnClickListener(null);
    viewRbTime15 = null;
    viewDialogBtnPositive.setOnClickListener(null);
    viewDialogBtnPositive = null;
    viewDialogBtnNegative.setOnClickListener(null);
    viewDialogBtnNegative = null;
  }
}
