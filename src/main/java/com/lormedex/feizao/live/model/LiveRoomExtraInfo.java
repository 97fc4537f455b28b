/*
 * Gson fills these fields from JSON, and showOnlineUser comes from the key showOlU. Gson ignores
 * static fields, so it skips the SERVER constant.
 */
package com.lormedex.feizao.live.model;

import com.lormedex.feizao.live.model.http.WelfareBox;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveRoomExtraInfo {
    @SerializedName("showOlU")
    public boolean showOnlineUser;
    public int showCostRank;
    public static final String SERVER = "s";
    public LiveTicket ticket;
    public int[] pkTimes;
    public List<LiveBoxBean> boxList;
    public WelfareBox welfareBox;
    public List<OnSendMsgBean> msgList;

}
