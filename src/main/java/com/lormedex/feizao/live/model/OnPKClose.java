/*
 * Signals a closed PK; LivePKView shows a non-empty msg as a toast and then resets.
 */
package com.lormedex.feizao.live.model;

/**
 * PK 被关闭（对方下播、断线）
 */
public class OnPKClose {
    public String pkId;
    public String msg;
}
