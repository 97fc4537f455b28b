/*
 * Carries a vehicle ticket's id and its current progress as an int.
 */
package com.lormedex.feizao.live.model;

/**
 * 座驾门票进度
 */
public class OnTicketProgress {
    public String ticketId;
    public int progress;
}
