package com.lormedex.feizao.model;

/**
 * 首页点击开播按钮时发出的事件
 */
public class MessageLiveStartEvent {
}
