/*
 * Reports that a user became a fan and names the fan medal they gained.
 */
package com.lormedex.feizao.live.model;

/**
 * 成为主播的粉丝
 */
public class OnBeFansBean {
    public String uid;
    /** 获得的粉丝勋章名 */
    public String medal;
}
