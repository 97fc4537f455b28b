/*
 * Decides which setup step the nearby-users screen shows, then loads a paged list of users around
 * the device. start fetches the SocialConfig, and handleConfig uses it together with counters and
 * flags in UserInfoConfig to choose between the sex editor, avatar upload, personality settings,
 * an auth dialog and location. Each route that reaches startLocation asks AMap for one fix. The
 * listener stores the coordinates and triggers a refresh, and later loadNearbyData calls page
 * through the results. The loading flag keeps at most one list request in flight, and items holds
 * every page loaded so far.
 */
package com.lormedex.feizao.social.presenter;

import androidx.lifecycle.Lifecycle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.DateUtils;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.social.api.SocialApi;
import com.lormedex.feizao.social.contract.nearby.NearbyPresenterContract;
import com.lormedex.feizao.social.contract.nearby.NearbyView;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.model.SocialConfig;
import com.lonzh.lib.network.ApiObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.Items;
import tv.zenlemex.core.util.CoreUtils;

public class NearbyPresenter implements NearbyPresenterContract {

    private static final String TAG = "Sam-NearbyBy";

    private NearbyView view;
    private SocialApi api;

    /**
     * The last config from the server. checkPersonalitySettings, checkAvatarUpload and
     * showAuthDialogAndLoad read it, so they must only run after handleConfig has stored it.
     */
    private SocialConfig config;

    /**
     * True while a getNearbyUsers request is pending; both result paths reset it.
     */
    private boolean loading;
    /**
     * The next page to request; it is reset to 0 on refresh and advanced only after a non-empty
     * page.
     */
    private int pageIndex;
    private int pageSize = 20;

    private double latitude;
    private double longitude;

    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;

    private Items items;

    public NearbyPresenter(NearbyView view) {
        this.view = view;
        api = new SocialApi();
        view.setPresenter(this);
    }

    @Override
    public void start() {
        loadSocialConfig();
    }

    public void loadSocialConfig() {
        api.getSocialConfig()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<SocialConfig>() {
                    @Override
                    public void onNext(SocialConfig config) {
                        handleConfig(config);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showState(2);
                        view.showMessage(CoreUtils.getString(R.string.a_loading_failed));
                    }
                });
    }

    private void handleConfig(SocialConfig config) {
        this.config = config;
        Logger.debug(TAG, config.toString());
        // 请求接口成功后
        int lastEnterNearbyCount = UserInfoConfig.getInstance().lastEnterNearbyCount;
        int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
        Logger.info(TAG, "lastEnterNearbyCount : " + lastEnterNearbyCount
                + " , enterAppCount:" + enterAppCount);
        // The returning case: an earlier visit to the list recorded an app-launch count, and the
        // app has been launched again since. Example: last 3 and enterAppCount 5 take this branch,
        // while last 0 (never stored) falls through to the other checks. In this branch, a config
        // without uploadHead goes straight to location; otherwise personality settings are checked
        // first.
        if (lastEnterNearbyCount > 0 && enterAppCount > lastEnterNearbyCount) {
            // 第二次启动（完善了用户信息，且进入了附近页面）
            Logger.warn(TAG, "第二次重启（完善了用户信息，已进入过附近页面）");
            if (!this.config.uploadHead) {
                startLocation();
            } else {
                checkPersonalitySettings();
            }
        } else if (!this.config.complete && !this.config.chatUser) {
            // 没有完成生日和性别登记：去完善
            Logger.warn(TAG, "去完善个人信息：生日和性别");
            view.showEditSex(this.config.editSex);
        } else {
            // 检测头像上传情况
            checkAvatarUpload();
        }
    }

    @Override
    public void checkPersonalitySettings() {
        // Either the server's setTag flag or the locally stored flag skips the settings screen;
        // otherwise markPersonalitySettings stores the local flag and then shows the screen.
        boolean tagSetting = config.setTag;
        boolean personalSettings = UserInfoConfig.getInstance().isDoPersonalitySettings;
        if (tagSetting || personalSettings) {
            startLocation();
        } else {
            markPersonalitySettings();
        }
    }

    @Override
    public void checkAvatarUpload() {
        // The upload screen is offered only when the avatar is missing and the stored day string
        // differs from DateUtils.today(); in every other case loading continues through the auth
        // check.
        String lastEnterUploadAvatarTime = UserInfoConfig.getInstance().lastEnterUploadAvatarTime;
        if (!config.uploadHead && !DateUtils.today().equals(lastEnterUploadAvatarTime)) {
            // 当前未上传头像 并且 当天未进入上传头像的页面
            Logger.warn(TAG, "当前未上传头像 并且 当天未进入上传头像的页面");
            view.navigateToUploadAvatar(222);
        } else {
            // 已上传头像，或当天已进入过上传头像的页面
            showAuthDialogAndLoad(true);
        }
    }

    @Override
    public void reloadLocation(boolean authPermission) {
        startLocation();
    }

    @Override
    public void markPersonalitySettings() {
        // 标记已经进行过个性化设置
        UserInfoConfig.getInstance().updateIsDoPersonalitySettings(true);
        Logger.warn(TAG, "进行个性化设置");
        view.showPersonalitySettings();
    }

    private void initLocationClient() {
        // Builds the client and listener lazily. stopLocation nulls the client, so the next
        // startLocation builds a fresh one with the same options.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(CoreUtils.getContext());
            AMapLocationClientOption option = createLocationOption();
            locationClient.setLocationOption(option);
        }
        if (locationListener == null) {
            locationListener = new LocationListener();
        }
    }

    @Override
    public void startLocation() {
        com.orhanobut.logger.Logger.d("开始定位");
        initLocationClient();
        // The listener is removed before being set again, so repeated startLocation calls on one
        // client do not leave it attached twice.
        locationClient.unRegisterLocationListener(locationListener);
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * The auth dialog appears only when the config has neither womanModerator nor auth, the cached
     * sex value is 2, and the dialog has not been shown before. The shown flag is stored before
     * the dialog opens. Location starts afterwards whether or not the dialog appeared.
     */
    @Override
    public void showAuthDialogAndLoad(boolean isAuth) {
        // 如果性别不符合要求且并未授权
        if (!config.womanModerator && UserInfoConfig.getInstance().sex == 2 && !config.auth && !UserInfoConfig.getInstance().hadShowAuthDialog) {
            Logger.warn(TAG, "用户等级不够，且还有授权，且未显示过授权弹窗，显示代发授权弹窗");
            UserInfoConfig.getInstance().updateHadShowAuthDialog(true);
            view.showAuthDialog();
        }
        reloadLocation(isAuth);
    }

    /**
     * AMap reports success with error code 0; only then are the coordinates kept and the first
     * page refreshed. Any other code shows the failed state, the permission message and the
     * location-denied prompt.
     */
    private class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                com.orhanobut.logger.Logger.d("定位成功");
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                loadNearbyData(true);
            } else {
                Logger.warn(TAG, "未开启定位权限");
                view.showState(2);
                view.showMessage(FeizaoApp.instance.getString(R.string.open_location_permission_first));
                view.showLocationDenied();
            }
        }
    }

    private AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // In single-fix mode each startLocation call yields one result for the listener.
        option.setOnceLocation(true);
        option.setInterval(2000);
        option.setLocationCacheEnable(true);

        option.setOnceLocationLatest(true);
        option.setNeedAddress(false);
        return option;
    }

    @Override
    public void stopLocation() {
        // The client is destroyed and dropped rather than paused, and the coordinates are cleared,
        // so loadNearbyData rejects requests until a new fix arrives.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        latitude = 0;
        longitude = 0;
    }

    @Override
    public void loadNearbyData(boolean refresh) {
        double lat = latitude;
        double lon = longitude;
        // A coordinate of exactly 0 counts as no fix: the list is not requested and the view shows
        // the location prompt. Example: right after stopLocation both values are 0, so the method
        // returns here.
        if (lat == 0 || lon == 0) {
            view.showState(2);
            view.showMessage(FeizaoApp.instance.getString(R.string.open_location_permission_first));
            view.showLocationDenied();
            return;
        } else {
            Logger.warn(TAG, "获取附近页面的数据");
            // The launch count is recorded before the loading check, so it is stored even when
            // this call is then dropped because a request is pending; handleConfig compares it on
            // a later launch.
            int enterAppCount = UserInfoConfig.getInstance().enterAppCount;
            UserInfoConfig.getInstance().updateLastEnterNearbyCount(enterAppCount);
        }

        if (loading) {
            return;
        }
        loading = true;

        if (refresh) {
            pageIndex = 0;
        }

        // Example: a refresh sets pageIndex to 0 and requests page 0 with size 20. A non-empty
        // result advances pageIndex to 1, so the next load-more asks for page 1 and appends it.
        api.getNearbyUsers(pageIndex, pageSize, lat, lon)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(),
                        Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<NearbyUser>>() {
                    @Override
                    public void onNext(List<NearbyUser> list) {
                        loading = false;
                        updateList(refresh, list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        // The failed state is shown only when nothing is listed yet; with existing
                        // items the list stays and only the refresh or load-more indicator stops.
                        if (items == null || items.isEmpty()) {
                            view.showState(2);
                            view.showMessage(CoreUtils.getString(R.string.a_loading_failed));
                        }
                        if (refresh) {
                            view.finishRefresh();
                        } else {
                            view.finishLoadMore();
                        }
                    }
                });
    }

    private void updateList(boolean refresh, List<NearbyUser> data) {
        Items temp;
        // A refresh, or a load before any page has arrived, starts a new list. Otherwise the
        // existing items are copied, so the view receives a new Items object instead of a mutated
        // one.
        if (refresh || pageIndex == 0) {
            temp = new Items();
        } else {
            temp = new Items(items);
        }

        // An empty page leaves items and pageIndex unchanged. On refresh the view gets the empty
        // state; on load-more only the indicator stops.
        if (data == null || data.isEmpty()) {
            if (refresh) {
                view.finishRefresh();
                view.showState(1);
            } else {
                view.finishLoadMore();
            }
            return;
        }

        pageIndex++;

        if (refresh) {
            view.finishRefresh();
        } else {
            view.finishLoadMore();
        }

        view.showState(3);
        temp.addAll(data);
        items = temp;
        view.showItems(items);
    }

}
