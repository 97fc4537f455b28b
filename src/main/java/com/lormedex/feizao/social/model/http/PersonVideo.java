package com.lormedex.feizao.social.model.http;

import com.google.gson.annotations.SerializedName;

/**
 * 用户的小视频
 */
public class PersonVideo {

    @SerializedName("id")
    public String id;

    @SerializedName("url")
    public String url;

    @SerializedName("cover")
    public String cover;

    /** "0" 审核中 */
    @SerializedName("status")
    public String status;

    /** 下载状态（本地）：1 下载中，2 成功，0 失败 */
    public transient int downLoadStatus;
}
