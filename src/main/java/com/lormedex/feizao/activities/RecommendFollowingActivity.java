/*
 * Shown after a first login. It loads recommended anchors into a three-column grid. On submit it
 * follows the selected ones, then goes to the main screen; skip goes there directly. The shared
 * items list is both the adapter's data and the list that submit scans for isSelected.
 */
package com.lormedex.feizao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lonzh.lib.network.ApiObserver;
import com.lormedex.feizao.R;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.api.AnchorApi;
import com.lormedex.feizao.model.AnchorBean;
import com.lormedex.feizao.user.itembinder.RecommendFollowingViewBinder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import tv.zenlemex.core.network.response.Result;
import tv.zenlemex.core.util.ToastUtils;

/**
 * 首次登录后的推荐关注：选中主播后一键关注，或跳过，之后进入主页
 */
public class RecommendFollowingActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Holds only AnchorBean entries; submit casts every item, so another item type would throw
     * ClassCastException.
     */
    private final Items items = new Items();

    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendFollowingActivity.class));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_recommend_following;
    }

    @Override
    protected void initWidgets() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new MultiTypeAdapter(items);
        adapter.register(AnchorBean.class, new RecommendFollowingViewBinder(this));
        // Three anchors per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setEventsListeners() {
        // Skip goes to the main screen without following anyone, and this screen is not finished
        // here.
        findViewById(R.id.tvSkip).setOnClickListener(v -> LiveRoomLauncher.startMain(this));
        findViewById(R.id.tvSubmit).setOnClickListener(v -> {
            // isFastDoubleClick stops quick repeated taps from sending the follow request twice.
            if (!Utils.isFastDoubleClick()) {
                submit();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        AnchorApi.getInstance().fetchRecommendAnchors()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<AnchorBean>>() {
                    @Override
                    public void onNext(List<AnchorBean> anchors) {
                        // Replaces the whole list, and notifyDataSetChanged redraws every cell.
                        items.clear();
                        items.addAll(anchors);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /** 关注选中的主播，未选中任何主播时提示 */
    private void submit() {
        List<String> ids = new ArrayList<>();
        for (Object item : items) {
            AnchorBean anchor = (AnchorBean) item;
            if (anchor.isSelected) {
                // String.valueOf turns each anchor id into its text form for the request.
                ids.add(String.valueOf(anchor.id));
            }
        }
        // Example: three anchors with none selected show a toast and send no request.
        if (ids.isEmpty()) {
            ToastUtils.showToast(getString(R.string.recommend_following_none));
            return;
        }
        AnchorApi.getInstance().submitFavorites(ids)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<Result>() {
                    @Override
                    public void onNext(Result result) {
                        // Reached only on success; on failure ApiObserver shows the server message
                        // and the user stays here to try again.
                        LiveRoomLauncher.startMain(RecommendFollowingActivity.this);
                    }
                });
    }
}
