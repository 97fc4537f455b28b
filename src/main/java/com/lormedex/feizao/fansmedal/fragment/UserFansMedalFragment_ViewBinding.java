/*
 * Connects the fragment's view fields to views found under the given root and wires the right-hand
 * header container and the back button to onFansSystemClick and onBackClick through debouncing
 * click listeners. unbind reverses this: it clears the fields and the listeners, then the parent's
 * bindings, and it works only once per binding.
 */
package com.lormedex.feizao.fansmedal.fragment;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormedex.feizao.base.SuperBaseFragment_ViewBinding;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sobot.chat.R;

public class UserFansMedalFragment_ViewBinding extends SuperBaseFragment_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind, which treats null as proof that unbinding
   * already happened.
   */
  private UserFansMedalFragment target;

  /**
   * Kept so unbind can remove the listener set on it.
   */
  private View rightTextView;

  private View backView;

  @UiThread
  public UserFansMedalFragment_ViewBinding(final UserFansMedalFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup needs the view to exist in source, and the quoted text names the field in the
    // failure message.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mTvRightText = Utils.findRequiredViewAsType(source, com.kuaikanhaozb.tv.R.id.tvRightText, "field 'mTvRightText'", TextView.class);
    // One view serves as both the mRlRight field and the click target, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, com.kuaikanhaozb.tv.R.id.rlRightText, "field 'mRlRight' and method 'onFansSystemClick'");
    target.mRlRight = Utils.castView(view, com.kuaikanhaozb.tv.R.id.rlRightText, "field 'mRlRight'", RelativeLayout.class);
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFansSystemClick();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, com.lormedex.feizao.R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvFansBadgeHint = Utils.findRequiredViewAsType(source, com.lormedex.feizao.R.id.tv_fans_medal_hint, "field 'mTvFansBadgeHint'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.lormedex.feizao.R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, com.kuaikanhaozb.tv.R.id.rlBack, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    UserFansMedalFragment target = this.target;
    // A second call to unbind throws here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRightText = null;
    target.mRlRight = null;
    target.mRecyclerView = null;
    target.mTvFansBadgeHint = null;
    target.mRefreshLayout = null;

    rightTextView.setOnClickListener(null);
    rightTextView = null;
    backView.setOnClickListener(null);
    backView = null;

    // The parent's bindings are cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
