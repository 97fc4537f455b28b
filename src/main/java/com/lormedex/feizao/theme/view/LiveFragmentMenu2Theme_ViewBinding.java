/*
 * Connects LiveFragmentMenu2Theme's annotated fields to views found by id in the inflated root,
 * and routes clicks on the search and live buttons to its onViewClicked. The constructor looks up
 * each required view and casts it to the field's type. It keeps the two clickable views so that
 * unbind can detach their listeners.
 */
package com.lormedex.feizao.theme.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lormedex.feizao.R;

public class LiveFragmentMenu2Theme_ViewBinding implements Unbinder {
    private LiveFragmentMenu2Theme target;

    private View searchClickView;
    private View liveClickView;

    /**
     * A missing id or a view of another type throws, with a message naming the field.
     * DebouncingOnClickListener filters out rapid repeat clicks before calling onViewClicked.
     */
    @UiThread
    public LiveFragmentMenu2Theme_ViewBinding(final LiveFragmentMenu2Theme target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'mIvSearch' and method 'onViewClicked'");
        target.mIvSearch = Utils.castView(view, R.id.iv_search, "field 'mIvSearch'", ImageButton.class);
        searchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mRecyclerViewMenu = Utils.findRequiredViewAsType(source, R.id.recyclerView_menu, "field 'mRecyclerViewMenu'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_live, "field 'mIvLive' and method 'onViewClicked'");
        target.mIvLive = Utils.castView(view, R.id.iv_live, "field 'mIvLive'", ImageButton.class);
        liveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Can succeed only once; a second call throws IllegalStateException because target was already
     * cleared. It nulls the target's three view fields and removes both click listeners.
     */
    @Override
    @CallSuper
    public void unbind() {
        LiveFragmentMenu2Theme target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvSearch = null;
        target.mRecyclerViewMenu = null;
        target.mIvLive = null;

        searchClickView.setOnClickListener(null);
        searchClickView = null;
        liveClickView.setOnClickListener(null);
        liveClickView = null;
    }
}
