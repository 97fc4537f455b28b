package com.gj.basemodule.db.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * IM 用户信息缓存（会话列表、会话页显示的昵称、头像和私信权限），每个 uid 一行
 */
@Entity(tableName = "im_user_info", indices = {@Index(value = {"uid"}, unique = true)})
public class IMUserInfo {

    // Room treats 0 as unset and assigns the next id on insert, so new objects can leave it alone.
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String uid;

    // Only this field has an explicit column name; the others are stored under their field names.
    @ColumnInfo(name = "nickname")
    public String nickName;

    /** 是否已关注 */
    public boolean attention;

    public String level;

    public String headPic;

    public String sex;

    public String locationCity;

    /** 是否认证 */
    public boolean verified;

    public String moderatorLevel;

    /** 用户类型 */
    public int type;

    /** 是否有私信卡 */
    public boolean messageCardAvailable;

    /** 是否互相关注 */
    public boolean isAttentionTogether;

    /** 能否查看对方消息 */
    public boolean canRead;

    /** 能否给对方发消息 */
    public boolean canChat;
}
