/*
 * Server reply to a like toggle, carrying the post id and the resulting like state.
 */
package com.lormedex.feizao.dynamic.model;

/**
 * 点赞或取消点赞的结果：likeStatus 1 为已点赞
 */
public class LikeResponse {

    public long dynamicId;
    public int likeStatus;

    public long getDynamicId() {
        return dynamicId;
    }

    public int getLikeStatus() {
        return likeStatus;
    }
}
