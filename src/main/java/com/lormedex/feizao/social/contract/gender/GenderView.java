/*
 * Page side of the sex and birthday form: shows messages and learns when the update has succeeded.
 */
package com.lormedex.feizao.social.contract.gender;

import androidx.lifecycle.LifecycleOwner;

public interface GenderView {

    void setPresenter(GenderPresenterContract presenter);

    LifecycleOwner getLifecycleOwner();

    /** 提示信息 */
    void showMessage(String message);

    /** 性别已修改 */
    void onSexUpdated();
}
