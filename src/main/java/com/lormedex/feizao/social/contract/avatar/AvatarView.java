/*
 * Calls the avatar presenter can make on its page: messages, an uploading indicator, an enabled
 * switch and a signal that the upload finished.
 */
package com.lormedex.feizao.social.contract.avatar;

import androidx.lifecycle.LifecycleOwner;

public interface AvatarView {

    void setPresenter(AvatarPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 提示信息 */
    void showMessage(String message);

    void showUploading();

    void hideUploading();

    void setEnabled(boolean enabled);

    /** 头像已上传 */
    void onUploaded();
}
