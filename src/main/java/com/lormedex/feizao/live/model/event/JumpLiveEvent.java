package com.lormedex.feizao.live.model.event;

/**
 * 从其他页面跳转到直播间前发出，直播相关页面收到后关闭
 */
public class JumpLiveEvent {
}
