/*
 * Serializable follower or following list entry: id, nickname, avatar, signature, following and
 * verified flags.
 */
package com.lormedex.feizao.user.model;

import java.io.Serializable;

/**
 * 用户列表（粉丝、关注）中的一项
 */
public class UserBean implements Serializable {
    public String id;
    public String nickname;
    public String headPic;
    // 个性签名
    public String signature;
    public boolean isAttention;
    // 是否认证
    public boolean verified;
}
