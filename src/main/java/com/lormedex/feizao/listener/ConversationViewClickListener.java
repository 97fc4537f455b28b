package com.lormedex.feizao.listener;

/**
 * 直播间私信面板的点击回调（直播间只引入，不调用其方法）
 */
public interface ConversationViewClickListener {
}
