/*
 * Presenter side of the avatar page, which uploads a chosen image file.
 */
package com.lormedex.feizao.social.contract.avatar;

public interface AvatarPresenterContract {

    void start();

    /** 上传头像文件 */
    void uploadAvatar(String path);
}
