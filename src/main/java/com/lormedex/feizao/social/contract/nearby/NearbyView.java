/*
 * Calls the nearby presenter makes on its page: page state, messages, routes to the profile,
 * avatar and personalization steps, the auth dialog and the location prompt. It also ends refresh
 * or load-more and hands over the list items for the multitype adapter.
 */
package com.lormedex.feizao.social.contract.nearby;

import androidx.lifecycle.LifecycleOwner;

import me.drakeet.multitype.Items;

/**
 * NearbyPresenter 的页面
 */
public interface NearbyView {

    void setPresenter(NearbyPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 页面状态：0 加载中，1 空，2 失败，3 内容 */
    void showState(int state);

    void showMessage(String message);

    /** 去完善生日和性别 */
    void showEditSex(boolean editSex);

    /** 去上传头像，requestCode 为返回时的请求码 */
    void navigateToUploadAvatar(int requestCode);

    /** 去做个性化设置 */
    void showPersonalitySettings();

    /** 授权弹窗 */
    void showAuthDialog();

    /** 没有定位 */
    void showLocationDenied();

    void finishRefresh();

    void finishLoadMore();

    void showItems(Items items);
}
