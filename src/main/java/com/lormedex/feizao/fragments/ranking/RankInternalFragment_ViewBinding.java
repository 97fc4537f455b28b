/*
 * Binds RankInternalFragment's RecyclerView field to the recycler_view view in the given root and
 * clears it again in unbind.
 */
package com.lormedex.feizao.fragments.ranking;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;

public class RankInternalFragment_ViewBinding implements Unbinder {
  private RankInternalFragment target;

  @UiThread
  public RankInternalFragment_ViewBinding(RankInternalFragment target, View source) {
    this.target = target;

    // Throws if the root has no recycler_view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankInternalFragment target = this.target;
    // A second unbind fails here, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
