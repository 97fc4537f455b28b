/*
 * Immutable refresh request that tells subscribers whether to reload the backpack, the balance or
 * both; it is sent through RxPackageAndRecharge.
 */
package com.lormedex.feizao.live.model;

/**
 * 刷新背包、余额的事件
 */
public class PackageAndRechargeRefresh {

    /** 刷新背包 */
    public final boolean refreshPackage;

    /** 刷新余额 */
    public final boolean refreshRecharge;

    public PackageAndRechargeRefresh(boolean refreshPackage, boolean refreshRecharge) {
        this.refreshPackage = refreshPackage;
        this.refreshRecharge = refreshRecharge;
    }
}
