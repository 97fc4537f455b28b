/*
 * Immutable type and url pair; both are fixed in the constructor, so a queued task cannot change
 * while waiting.
 */
package com.lormedex.feizao.live.model;

/**
 * 待显示的全屏弹层：type 1 为地址弹层，2 为排队的全屏弹层
 */
public class LiveDialogShowTask {

    private final int type;

    private final String url;

    public LiveDialogShowTask(int type, String url) {
        this.type = type;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
