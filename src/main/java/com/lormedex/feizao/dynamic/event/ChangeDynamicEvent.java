/*
 * An event carrying a whole DynamicBean whose like and comment state changed; its field can be
 * reassigned.
 */
package com.lormedex.feizao.dynamic.event;

import com.lormedex.feizao.dynamic.model.DynamicBean;

/**
 * 动态内容变更（视频播放页带回的点赞、评论状态）
 */
public class ChangeDynamicEvent {

    public DynamicBean bean;

    public ChangeDynamicEvent(DynamicBean bean) {
        this.bean = bean;
    }
}
