package com.lormedex.feizao.live.model;

/**
 * PK 邀请失败（超时、对方忙碌等），msg 为提示
 */
public class OnPKFail {
    public String pkId;
    public String msg;
}
