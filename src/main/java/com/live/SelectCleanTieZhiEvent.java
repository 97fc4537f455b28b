package com.live;

/**
 * 清除当前贴纸（选中列表第一项“无”）
 */
public class SelectCleanTieZhiEvent {
}
