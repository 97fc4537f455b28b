/*
 * Looks up the fragment's recycler view and refresh layout in the inflated view after the base
 * class binds its own views, and clears both fields again on unbind.
 */
package com.lormedex.feizao.social.fragment;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.lormedex.feizao.base.SuperBaseFragment_ViewBinding;
import com.kuaikanhaozb.tv.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class HomeNearbyFragment_ViewBinding extends SuperBaseFragment_ViewBinding {
    private HomeNearbyFragment target;

    @UiThread
    public HomeNearbyFragment_ViewBinding(HomeNearbyFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has a different type, and
        // uses the field name in the message.
        target.mRecyclerView = Utils
            .findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mRefreshLayout = Utils
            .findRequiredViewAsType(source, com.lormedex.feizao.R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HomeNearbyFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind hit the exception above instead of running
        // twice.
        this.target = null;

        target.mRecyclerView = null;
        target.mRefreshLayout = null;

        // The base unbind runs last, after this class has nulled its own fields.
        super.unbind();
    }
}
