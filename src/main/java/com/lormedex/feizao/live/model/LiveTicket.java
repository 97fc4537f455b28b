/*
 * Read-only ticket data split into a large Icon and a small Entrance. All fields are private and
 * exposed only through getters; nothing in these classes assigns them, so until filled in they
 * hold null and false.
 */
package com.lormedex.feizao.live.model;

/**
 * 座驾门票
 */
public class LiveTicket {
    private Icon icon;
    private Entrance entrance;

    public Icon getIcon() {
        return icon;
    }

    public Entrance getEntrance() {
        return entrance;
    }

    /** 直播间里展开的大图标 */
    public static class Icon {
        private boolean show;
        private String pic;
        private String title;

        /**
         * Boolean getters here use the get prefix, not is.
         */
        public boolean getShow() {
            return show;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }
    }

    /** 小入口 */
    public static class Entrance {
        private String ticketId;
        private boolean show;
        /** 有未看的结果 */
        private boolean newResult;

        public String getTicketId() {
            return ticketId;
        }

        public boolean getShow() {
            return show;
        }

        public boolean getNewResult() {
            return newResult;
        }
    }
}
