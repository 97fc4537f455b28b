/*
 * Gson-mapped banner record from the home feed. BannerViewBinder parses type as an integer to
 * choose between opening url and launching the room for rid. toShareEntity passes the share fields
 * to the web page, and toMap flattens every field into a string map.
 */
package com.lormedex.feizao.home.bean;

import com.lormedex.feizao.common.share.ShareEntity;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class HomeBanner {
    //1为图文 跳转url判断 2 为跳转rid
    @SerializedName("type")
    public String type;
    @SerializedName("pic")
    public String pic;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url; //类型为1的时候的url
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("share_title")
    public String shareTitle;
    @SerializedName("share_content")
    public String shareContent;
    @SerializedName("banner_info")
    public String bannerInfo;
    @SerializedName("anchor_rid")
    public String anchorRid;
    @SerializedName("room_info")
    public String roomInfo;
    @SerializedName("rid")
    public String rid; //类型为2时候的rid

    /**
     * Builds a new ShareEntity on each call from the three share_* fields only; pic, title and url
     * are not copied, and a missing share field stays null.
     */
    public ShareEntity toShareEntity() {
        ShareEntity entity = new ShareEntity();
        entity.title = shareTitle;
        entity.content = shareContent;
        entity.url = shareUrl;
        return entity;
    }

    /**
     * Copies each field into a new HashMap under a string key; absent fields become null values,
     * which HashMap permits.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ptypeic", type);
        map.put("pic", pic);
        map.put("title", title);
        map.put("url", url);
        map.put("share_url", shareUrl);
        map.put("share_title", shareTitle);
        map.put("share_content", shareContent);
        map.put("banner_info", bannerInfo);
        map.put("anchor_rid", anchorRid);
        map.put("room_info", roomInfo);
        map.put("rid", rid);
        return map;
    }
}
