// Stand-in for the Sobot customer service SDK (com.sobot.chat.api.model): the chat's start settings.
package com.sobot.chat.api.model;

public class Information {

    private String appKey;

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public String getApp_key() {
        return appKey;
    }
}
