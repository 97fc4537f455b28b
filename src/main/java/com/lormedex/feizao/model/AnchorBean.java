/*
 * Carries one anchor's profile and room state as a serializable value filled from JSON, with
 * @SerializedName remapping two of the keys. Identity is the room id alone: equals and hashCode
 * read only rid. Two beans with the same rid but a different anchor id, nickname or any other
 * field therefore count as equal in sets and maps.
 */
package com.lormedex.feizao.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 主播信息
 */
public class AnchorBean implements Serializable {

    /**
     * These spell Java field names as strings.
     */
    public static final String ID = "id";
    public static final String RID = "rid";
    public static final String HEAD_PIC = "headPic";
    /**
     * It holds the field name videoPlayUrl, not the JSON key videoPlayFlv.
     */
    public static final String VIDEOPLAYURL = "videoPlayUrl";
    // 用户名
    public String nickname;

    // 主播ID
    public long id;
    // 房间ID
    public long rid;
    // 在线人数
    public int onlineNum;
    // 用户头像
    public String headPic;
    // 是否认证
    public boolean verified;
    // 认证信息
    public String verifyInfo;
    public String city;
    public String announcement;
    // 是否PK
    public boolean isPk;
    // 爆款标签 icon
    public String hotIcon;
    // 爆款标签 背景
    public String hotBg;
    // 是否是官方推荐主播
    public boolean isOfficialRecommend;
    /**
     * The JSON key hot_count is mapped onto this camel-case field.
     */
    @SerializedName("hot_count")
    public int hotCount;
    // 房间类型
    public int rType;
    // 标签数组
    public List<Tag> tags;
    // 魔兽标签
    public String beastCornerTxt;

    public long playStartTime;
    // 魔兽直播间
    public boolean beastInRoom;
    @SerializedName("videoPlayFlv")
    public String videoPlayUrl;
    // 主播等级
    public int moderatorLevel;
    public String cornerTxt;
    public String recommendTag;
    public String recommendTagBgColor;
    public String bgColor;
    public String serviceQQ;
    // 性别
    public int sex;
    public boolean isPlaying;

    public boolean isSelected;

    public long mid;

    /**
     * Declared non-static, so each Tag instance is tied to an enclosing AnchorBean instance.
     */
    public class Tag implements Serializable {
        public int id;
        public String name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class must match, so an instance of a subclass never equals an AnchorBean.
        if (o == null || getClass() != o.getClass()) return false;

        AnchorBean that = (AnchorBean) o;

        return rid == that.rid;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit rid into an int by XOR of its high and low halves, as Long.hashCode
        // does; for example, rid 5 gives 5. Equal rids always give equal hashes, which keeps this
        // consistent with equals.
        return (int) (rid ^ (rid >>> 32));
    }


}
