/*
 * Response that holds the push address in encrypted string form.
 */
package com.lormedex.feizao.live.model.http;

/**
 * 加密的推流地址
 */
public class EncryptLiveAddress {
    public String encrypted;
}
