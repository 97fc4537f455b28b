/*
 * Connects the seven view fields of RankPkFragment to their views by id in the given root view and
 * sets them all back to null in unbind. Each lookup checks the view's class as well as its
 * presence, so a layout missing one of these ids, or holding another view class there, makes the
 * constructor throw. The target is held only from construction to the first unbind.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;

public class RankPkFragment_ViewBinding implements Unbinder {
  private RankPkFragment target;

  @UiThread
  public RankPkFragment_ViewBinding(RankPkFragment target, View source) {
    this.target = target;

    target.mRankInstruction = Utils.findRequiredViewAsType(source, R.id.rank_instruction, "field 'mRankInstruction'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.rank_viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTvWinP = Utils.findRequiredViewAsType(source, R.id.tv_win_p, "field 'mTvWinP'", TextView.class);
    target.mTvWin = Utils.findRequiredViewAsType(source, R.id.tv_win, "field 'mTvWin'", TextView.class);
    target.mTvLost = Utils.findRequiredViewAsType(source, R.id.tv_lost, "field 'mTvLost'", TextView.class);
    target.mRyPkInfo = Utils.findRequiredViewAsType(source, R.id.ry_pk_info, "field 'mRyPkInfo'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankPkFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment's own null checks, such as those in onDestroyView and
    // bindData, see that the views are gone.
    target.mRankInstruction = null;
    target.mViewPager = null;
    target.mTvWinP = null;
    target.mTvWin = null;
    target.mTvLost = null;
    target.mRyPkInfo = null;
    target.mTabLayout = null;
  }
}
