/*
 * Presenter side of signature editing, which saves the new text.
 */
package com.lormedex.feizao.social.contract.edit;

public interface SocialEditPresenterContract {

    void start();

    /** 保存签名 */
    void submitEdit(String description);
}
