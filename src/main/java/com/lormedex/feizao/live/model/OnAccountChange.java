/*
 * Carries one user's new balance after an account change, with both values as strings.
 */
package com.lormedex.feizao.live.model;

/**
 * 账户余额变化
 */
public class OnAccountChange {
    public String uid;
    /** 新的余额 */
    public String coin;
}
