/*
 * Holds the message and picture returned after opening a box.
 */
package com.lormedex.feizao.live.model;

/**
 * 开宝箱结果
 */
public class LiveOpenBoxBean {
    public String msg;
    public String pic;
}
