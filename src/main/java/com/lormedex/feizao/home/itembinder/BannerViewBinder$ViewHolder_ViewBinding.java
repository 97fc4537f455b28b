/*
 * ButterKnife binding for BannerViewBinder.ViewHolder. The constructor finds banner_view in the
 * item root and assigns it, failing when the view is missing or of another type. unbind clears the
 * field once and throws on a second call.
 */
package com.lormedex.feizao.home.itembinder;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;
import com.lormedex.feizao.ui.widget.banner.BannerView;

public class BannerViewBinder$ViewHolder_ViewBinding implements Unbinder {
  private BannerViewBinder.ViewHolder target;

  @UiThread
  public BannerViewBinder$ViewHolder_ViewBinding(BannerViewBinder.ViewHolder target, View source
  ) {
    this.target = target;

    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", BannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerViewBinder.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerView = null;
  }
}
