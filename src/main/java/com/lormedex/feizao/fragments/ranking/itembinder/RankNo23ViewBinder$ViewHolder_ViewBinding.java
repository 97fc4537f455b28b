/*
 * Binds the six view fields of RankNo23ViewBinder.ViewHolder, including the crown and order
 * images, to views of the item layout, and clears them in unbind.
 */
package com.lormedex.feizao.fragments.ranking.itembinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.widget.CornerImageView;

public class RankNo23ViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private RankNo23ViewBinder.ViewHolder target;

  @UiThread
  public RankNo23ViewBinder$ViewHolder_ViewBinding(RankNo23ViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required: a missing id or a wrong view type throws with the field named in
    // the message, so the layout must contain all six views.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.item_rank_iv_photo, "field 'ivAvatar'", CornerImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.item_rank_tv_nickname, "field 'tvNickname'", TextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.item_rank_iv_user_level, "field 'ivLevel'", ImageView.class);
    target.ivOrder = Utils.findRequiredViewAsType(source, R.id.item_rank_iv_order, "field 'ivOrder'", ImageView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.item_rank_tv_num, "field 'tvCount'", TextView.class);
    target.ivCrown = Utils.findRequiredViewAsType(source, R.id.item_rank_iv_crown, "field 'ivCrown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankNo23ViewBinder.ViewHolder target = this.target;
    // Guards against a repeated unbind; the target reference is dropped before the fields are
    // nulled, so the check fires on the second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvNickname = null;
    target.ivLevel = null;
    target.ivOrder = null;
    target.tvCount = null;
    target.ivCrown = null;
  }
}
