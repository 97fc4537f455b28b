/*
 * Page side of signature editing, which can show a message and close itself.
 */
package com.lormedex.feizao.social.contract.edit;

import androidx.lifecycle.LifecycleOwner;

public interface SocialEditView {

    void setPresenter(SocialEditPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 提示信息 */
    void showMessage(String message);

    /** 关闭页面 */
    void close();
}
