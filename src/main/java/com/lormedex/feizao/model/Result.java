/*
 * Base type for pushed messages, which subclasses extend with a typed data field.
 */
package com.lormedex.feizao.model;

/**
 * 服务器推送的消息：cmd 为消息类型
 */
public class Result {

    public String cmd;
}
