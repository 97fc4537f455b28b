/*
 * Declares the nearby presenter's steps under their own names. The default methods map each
 * NearbyContract.Presenter call onto one of them, so an implementation writes only the methods
 * declared here. For example, requestNearby(false) for loading more reaches loadNearbyData(false),
 * and detach becomes stopLocation.
 */
package com.lormedex.feizao.social.contract.nearby;

import com.lormedex.feizao.social.contract.NearbyContract;

/**
 * 附近的 Presenter：社交配置、资料引导、定位、分页取附近的人。
 * 页面以 NearbyContract.Presenter 的名字调用同样的步骤。
 */
public interface NearbyPresenterContract extends NearbyContract.Presenter {

    void start();

    void checkPersonalitySettings();

    void checkAvatarUpload();

    void reloadLocation(boolean authPermission);

    void markPersonalitySettings();

    void startLocation();

    void showAuthDialogAndLoad(boolean isAuth);

    void stopLocation();

    void loadNearbyData(boolean refresh);

    @Override
    default void loadData() {
        start();
    }

    @Override
    default void requestNearby(boolean refresh) {
        loadNearbyData(refresh);
    }

    @Override
    default void detach() {
        stopLocation();
    }

    /** 完善资料之后：检查头像 */
    @Override
    default void checkAfterCompleteInfo() {
        checkAvatarUpload();
    }

    /** 上传头像之后：授权弹窗并定位 */
    @Override
    default void checkAfterUploadAvatar(boolean uploaded) {
        // The upload flag is passed on unchanged as the isAuth argument.
        showAuthDialogAndLoad(uploaded);
    }

    @Override
    default void onLocationEnabled() {
        startLocation();
    }
}
