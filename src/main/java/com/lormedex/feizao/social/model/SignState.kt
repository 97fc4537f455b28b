/*
 * Holds a Gson-mapped sign-in status, where DONE (1) marks a completed sign-in.
 */
package com.lormedex.feizao.social.model

import com.google.gson.annotations.SerializedName

class SignState{
    companion object {
        /**
         * 签到完成
         */
        const val DONE = 1
    }

    /**
     * 签到状态: 0，未签到 1，已签到
     */
    @SerializedName("status")
    val status = 0
}
