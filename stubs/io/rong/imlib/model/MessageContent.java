/*
 * Stand-in for the RongCloud IM SDK (io.rong.*, not served by any registry here): the body of a message.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    /** 发送者信息（随消息携带） */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** 会话列表里显示的摘要 */
    public String getDigest() {
        return "";
    }
}
