package com.lormedex.feizao.live.model;

/**
 * 座驾门票
 */
public class LiveTicket {
    private String icon;
    private Entrance entrance;

    public String getIcon() {
        return icon;
    }

    public Entrance getEntrance() {
        return entrance;
    }

    public static class Entrance {
        private String ticketId;

        public String getTicketId() {
            return ticketId;
        }
    }
}
