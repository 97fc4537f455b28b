/*
 * Shows nearby users in a two-column grid with pull-to-refresh and load-more, and acts as the view
 * side of a presenter contract. The fragment forwards refresh, load-more, visibility and tab
 * events to mPresenter. The presenter pushes back item lists, stop-refresh calls, error text and
 * requests to open guide screens or check GPS. Activity results from the guide and
 * location-settings screens, plus a setup-complete bus event, feed back into the presenter so
 * loading can resume once the user finishes setup or turns on location.
 */
package com.lormedex.feizao.social.fragment;

import androidx.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.base.SuperBaseFragment;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.fansmedal.dialog.FansMedalDialog;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.social.activity.SocialGuideBioActivity;
import com.lormedex.feizao.social.activity.SocialGuideCompleteInfoActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.feizao.social.contract.NearbyContract;
import com.lormedex.feizao.social.dialog.SocialGuideDialog;
import com.lormedex.feizao.social.itemviewbinder.HomeNearbyBinder;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.presenter.NearbyPresenter;
import com.lormedex.feizao.ui.widget.decoration.GridSpaceDecoration;
import com.kuaikanhaozb.tv.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:社交首页-附近
 */

public class HomeNearbyFragment extends SuperBaseFragment implements NearbyContract.NearbyView {

    private static final String LOG_TAG = "Leo-NearbyBy";

    public static HomeNearbyFragment newInstance() {
        return new HomeNearbyFragment();
    }

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(com.lormedex.feizao.R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    private MultiTypeAdapter mAdapter;

    /**
     * Set only through setPresenter and dereferenced without null checks in the listeners,
     * lifecycle callbacks and results, so it must be assigned before any of those run.
     */
    private NearbyContract.Presenter mPresenter;


    // 补充个人信息页面
    private static final int REQUEST_COMPLETE_INFO = 111;
    // 上传头像 页面
    public static final int REQUEST_UPLOAD_AVATAR = 222;
    /**
     * Request codes are distinct so onActivityResult can route each return; REQUEST_BIO has no
     * case there and falls to default.
     */
    public static final int REQUEST_BIO = 333;
    // 社交补充信息保存完成
    public static class SetupCompleteEvent {
    }

    // 开启 GPS
    private static final int REQUEST_LOCATION_SETTINGS = 444;

    /**
     * Built on the first call to checkGpsEnabled and reused, so repeated checks show one dialog
     * rather than stacking new ones.
     */
    private FansMedalDialog mLocationDialog;

    @Override
    protected int getLayoutRes() {
        return com.lormedex.feizao.R.layout.fragment_home_nearby;
    }

    @Override
    protected void initWidgets() {
        // The presenter is not stored here; mPresenter is filled only when setPresenter is called
        // with it.
        new NearbyPresenter(this);
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        // 初始化 adapter
        mAdapter = new MultiTypeAdapter();
        // Only NearbyUser has a binder registered, so the items passed to setItems are expected to
        // be NearbyUser instances.
        mAdapter.register(NearbyUser.class, new HomeNearbyBinder(mActivity));
        // 布局管理器
        GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
        mRecyclerView.setLayoutManager(manager);
        //添加间距
        mRecyclerView.addItemDecoration(new GridSpaceDecoration(manager.getSpanCount(), Utils.dpToPx(7), true));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mRefreshLayout.setEnableLoadMore(true);
        // 刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh passes true and load-more passes false, which is the only way
                // the presenter can tell the two requests apart.
                mPresenter.requestNearby(true);
            }
        });
        // 加载更多
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.requestNearby(false);
            }
        });
    }

    @Override
    protected void setEventsListeners() {
    }

    @Override
    public void setItems(Items items) {
        // Replaces the whole list and rebinds every cell; there is no diffing, so each page update
        // redraws the full grid.
        mAdapter.setItems(items);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadDataIfVisible() {
        // Loads only while this page is visible to the user; loadDataOnPageSelected covers a later
        // selection and calls loadData without this check.
        if (getUserVisibleHint()) {
            Logger.d(LOG_TAG, "通过 startLoadData 加载数据");
            mPresenter.loadData();
        }
    }

    @Override
    public void onPageState(int state) {
        super.onPageState(state);
    }

    @Override
    public void stopRefreshing() {
        // A delay of 0 closes the refresh header at once instead of after the library's default
        // delay.
        mRefreshLayout.finishRefresh(0);
    }

    @Override
    public void stopLoadingMore() {
        mRefreshLayout.finishLoadMore();
    }

    @Override
    public void setPresenter(NearbyContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Exposes the fragment's own lifecycle to the presenter.
        return this;
    }

    @Override
    public boolean isFragmentAdded() {
        // Lets the presenter check attachment before touching views or mActivity after an async
        // result.
        return isAdded();
    }

    @Override
    public void openCompleteInfo(boolean isEdit) {
        SocialGuideCompleteInfoActivity.start(mActivity, isEdit, REQUEST_COMPLETE_INFO);
    }

    @Override
    public void openUploadAvatar(int index) {
        SocialGuideUploadAvatarActivity.start(mActivity, index);
    }

    /**
     * 检查GPS是否打开
     */
    @Override
    public void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) FeizaoApp.instance
                .getSystemService(Context.LOCATION_SERVICE);
        // A null LocationManager counts as GPS off, so the prompt is still shown.
        boolean isOPen = null != locationManager && locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isOPen) {
            if (null == mLocationDialog) {
                mLocationDialog = new FansMedalDialog.DialogBuilder(mActivity)
                        .setMessage(com.lormedex.feizao.R.string.check_location_permission)
                        .setPositiveButton(com.lormedex.feizao.R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转定位设置
                                LiveRoomLauncher.openLocationSettings(mActivity, REQUEST_LOCATION_SETTINGS);
                            }
                        }).setNegativeButton(com.lormedex.feizao.R.string.cancel, null).create();
            }
            // Skips show when the dialog is already up, which matters when onActivityResult calls
            // this method again.
            if (!mLocationDialog.isShowing()) {
                mLocationDialog.show();
            }
        }
    }

    @Override
    public void showSocialGuideDialog() {
        SocialGuideDialog dialog = new SocialGuideDialog(mActivity);
        dialog.show();
    }

    @Override
    public void onTabClickAgain() {
        super.onTabClickAgain();
        // scrollToPosition(0) resets the grid first; autoRefresh then fires the same refresh
        // listener as a manual pull, so requestNearby(true) runs.
        Logger.i(LOG_TAG,
                "  onTabClickAgain 执行了");
        // 定位到第一条
        mRecyclerView.scrollToPosition(0);
        // 下拉刷新数据
        mRefreshLayout.autoRefresh();
    }

    /**
     * 跳转到编辑签名页面引导
     */
    @Override
    public void openBioGuide() {
        SocialGuideBioActivity.start(mActivity);
    }

    private TextView errorTextView;

    @Override
    public void showErrorText(String text) {
        if (errorTextView == null) {
            // The lookup result is cached; if the loading layout has no such view, the field stays
            // null, the text is dropped, and the lookup is retried on the next call.
            errorTextView = mLoadingLayout.findViewById(com.lormedex.feizao.R.id.tv_error_page);
        }
        if (errorTextView != null) {
            errorTextView.setText(text);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus stops delivering SetupCompleteEvent
        // once the fragment is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter after base teardown and before unregistering from the bus.
        mPresenter.detach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SetupCompleteEvent event) {
        Logger.d(LOG_TAG, "完成了个性化设置时加载附近的数据");
        mPresenter.requestNearby(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d(LOG_TAG, "onActivityResult执行啦 , requestCode : " + requestCode);
        switch (requestCode) {
            case REQUEST_COMPLETE_INFO:
                // -1 is Activity.RESULT_OK; a cancelled guide screen skips the check.
                if (resultCode == -1) {
                    // 检查
                    mPresenter.checkAfterCompleteInfo();
                }
                break;
            case REQUEST_UPLOAD_AVATAR:
                // The success flag defaults to false when no Intent or no extra comes back, so the
                // presenter sees a failed upload.
                if (resultCode == -1) {
                    // 检查
                    mPresenter.checkAfterUploadAvatar(null != data && data
                            .getBooleanExtra("extra_upload_success", false));
                }
                break;
            case REQUEST_LOCATION_SETTINGS:
                // If location is still off on return, checkGpsEnabled shows the prompt again, so
                // the user cycles between dialog and settings until location is enabled or they
                // press cancel.
                if (Utils.isOPenLocation(mActivity)) {
                    // 检查
                    mPresenter.onLocationEnabled();
                } else {
                    checkGpsEnabled();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected() {
        super.onTabSelected();
    }

    /**
     * 当tabs选中到当前fragment时
     */
    public void loadDataOnPageSelected() {
        // Loads every time the tab is selected, with no visibility check, unlike
        // loadDataIfVisible.
        Logger.d(LOG_TAG, "通过 onPageSelected 加载数据");
        mPresenter.loadData();
    }

}
