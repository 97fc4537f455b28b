/*
 * Read-only ticket status: the fields are private, with no setters and no constructor, so only
 * reflection, such as JSON parsing, can fill them.
 */
package com.lormedex.feizao.live.model;

/**
 * 座驾门票状态：1 开始倒计时，2 完成，3 重置，4 刷新
 */
public class OnTicketStatus {
    private int status;
    private int time;
    private String ticketId;

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public String getTicketId() {
        return ticketId;
    }
}
