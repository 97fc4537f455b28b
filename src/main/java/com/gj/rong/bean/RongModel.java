/*
 * Pairs an IM conversation with the other user's profile. It can travel in a Parcel, carrying only
 * the conversation type, target ID, title and the user's uid, nickname and avatar. getTitle picks
 * a display name from those fields.
 */
package com.gj.rong.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.gj.basemodule.db.model.IMUserInfo;

import io.rong.imlib.model.Conversation;

/**
 * 会话及对方的用户信息
 */
public class RongModel implements Parcelable {

    /**
     * Must be non-null, since writeToParcel and getTitle call it without a check.
     */
    public Conversation conversation;
    /**
     * May be null, for example for rows built straight from IM conversations.
     */
    public IMUserInfo userInfo;

    public RongModel(Conversation conversation, IMUserInfo userInfo) {
        this.conversation = conversation;
        this.userInfo = userInfo;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    protected RongModel(Parcel in) {
        conversation = new Conversation();
        // The type travels as its enum name, so valueOf restores it. Other Conversation fields are
        // not kept.
        conversation.setConversationType(Conversation.ConversationType.valueOf(in.readString()));
        conversation.setTargetId(in.readString());
        conversation.setConversationTitle(in.readString());
        // A flag byte, 1 for present and 0 for absent, tells whether the three user fields follow.
        if (in.readByte() != 0) {
            userInfo = new IMUserInfo();
            userInfo.uid = in.readString();
            userInfo.nickName = in.readString();
            userInfo.headPic = in.readString();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(conversation.getConversationType().name());
        dest.writeString(conversation.getTargetId());
        dest.writeString(conversation.getConversationTitle());
        // Only uid, nickName and headPic are written. Other IMUserInfo fields are lost in a round
        // trip.
        dest.writeByte((byte) (userInfo != null ? 1 : 0));
        if (userInfo != null) {
            dest.writeString(userInfo.uid);
            dest.writeString(userInfo.nickName);
            dest.writeString(userInfo.headPic);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RongModel> CREATOR = new Creator<RongModel>() {
        @Override
        public RongModel createFromParcel(Parcel in) {
            return new RongModel(in);
        }

        @Override
        public RongModel[] newArray(int size) {
            return new RongModel[size];
        }
    };

    /** 会话标题，没有时用对方昵称 */
    public String getTitle() {
        String title = conversation.getConversationTitle();
        // The fallback order is the conversation title, then the user's nickname, then the target
        // ID. For example, an empty title, a null userInfo and target "1001" give "1001".
        if ((title == null || title.isEmpty()) && userInfo != null) {
            title = userInfo.nickName;
        }
        return (title == null || title.isEmpty()) ? conversation.getTargetId() : title;
    }
}
