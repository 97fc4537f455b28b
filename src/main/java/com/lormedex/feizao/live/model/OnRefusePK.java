/*
 * Reports a refused PK invite; LivePKView shows nickname in a toast, using an empty string when it
 * is null.
 */
package com.lormedex.feizao.live.model;

/**
 * 对方拒绝了 PK 邀请
 */
public class OnRefusePK {
    public String pkId;
    public String mid;
    public String nickname;
}
