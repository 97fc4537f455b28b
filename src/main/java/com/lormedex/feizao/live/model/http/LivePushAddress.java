/*
 * Response that holds the stream push address in pushAddr.
 */
package com.lormedex.feizao.live.model.http;

/**
 * 推流地址
 */
public class LivePushAddress {
    public String pushAddr;
}
