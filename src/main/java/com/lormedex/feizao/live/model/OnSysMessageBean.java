/*
 * Wraps the text of a single system message in one field.
 */
package com.lormedex.feizao.live.model;

/**
 * 系统消息
 */
public class OnSysMessageBean {
    public String msg;
}
