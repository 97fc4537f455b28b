/*
 * Presenter that submits the user's birthday and sex in one call.
 */
package com.lormedex.feizao.social.contract.gender;

public interface GenderPresenterContract {

    void start();

    /** 修改性别与生日 */
    void updateSex(String birthday, String sex);
}
