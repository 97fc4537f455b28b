/*
 * Holds only the message text returned for a private live invitation.
 */
package com.lormedex.feizao.live.model;

/**
 * 邀请私房直播的结果
 */
public class InvitePrivateLiveInfo {
    public String msg;
}
