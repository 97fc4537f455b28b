package com.lormedex.feizao.dynamic.event;

/**
 * 清除新动态提醒
 */
public class ClearRemindEvent {
}
