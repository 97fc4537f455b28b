/*
 * Models a comment or reply that nests its own replies and is parcelled recursively through one
 * CREATOR. Equality and hashCode use commentId alone, so list lookups and removals match a comment
 * by id whatever its other fields hold. containsReply and addReply let a top-level comment decide
 * whether a newly posted reply belongs under it and then append that reply.
 */
package com.lormedex.feizao.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的评论：replyId 为 0 是一级评论，否则是所回复评论的 id；一级评论带前几条回复与回复总数
 */
public class DynamicCommentBean implements Parcelable {

    public long commentId;
    public long replyId;
    public String userId;
    public String nickname;
    public String headPicUrl;
    public int sex;
    public int age;
    public String level;
    public String content;
    public String addTime;
    public int totalReply;
    public List<DynamicCommentBean> replies = new ArrayList<>();

    public DynamicCommentBean() {
    }

    public long getCommentId() {
        return commentId;
    }

    public List<DynamicCommentBean> getReplies() {
        // setReplies may store null, so reads inside the class go through here, and the null is
        // replaced with an empty list.
        if (replies == null) {
            replies = new ArrayList<>();
        }
        return replies;
    }

    public void setReplies(List<DynamicCommentBean> replies) {
        this.replies = replies;
    }

    /** 该回复是否回复的本评论或本评论下的回复 */
    public boolean containsReply(DynamicCommentBean reply) {
        // A null comment, or a top-level comment with replyId 0, never counts as a reply.
        if (reply == null || reply.replyId == 0) {
            return false;
        }
        if (reply.replyId == commentId) {
            return true;
        }
        // Only one level is searched. For comment 5 holding reply 8, a reply to 8 matches, but a
        // reply to a reply of 8 matches only if that reply is already in the list.
        for (DynamicCommentBean bean : getReplies()) {
            if (bean.commentId == reply.replyId) {
                return true;
            }
        }
        return false;
    }

    /** 加入一条回复，回复总数加一 */
    public void addReply(DynamicCommentBean reply) {
        getReplies().add(reply);
        // totalReply counts every reply while the list may hold only the first few, so both are
        // updated together here.
        totalReply++;
    }

    protected DynamicCommentBean(Parcel in) {
        commentId = in.readLong();
        replyId = in.readLong();
        userId = in.readString();
        nickname = in.readString();
        headPicUrl = in.readString();
        sex = in.readInt();
        age = in.readInt();
        level = in.readString();
        content = in.readString();
        addTime = in.readString();
        totalReply = in.readInt();
        // Nested replies are built with this same CREATOR, so each level of the tree is restored
        // recursively.
        replies = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(commentId);
        dest.writeLong(replyId);
        dest.writeString(userId);
        dest.writeString(nickname);
        dest.writeString(headPicUrl);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(level);
        dest.writeString(content);
        dest.writeString(addTime);
        dest.writeInt(totalReply);
        dest.writeTypedList(getReplies());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DynamicCommentBean && ((DynamicCommentBean) o).commentId == commentId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(commentId);
    }

    public static final Creator<DynamicCommentBean> CREATOR = new Creator<DynamicCommentBean>() {
        @Override
        public DynamicCommentBean createFromParcel(Parcel in) {
            return new DynamicCommentBean(in);
        }

        @Override
        public DynamicCommentBean[] newArray(int size) {
            return new DynamicCommentBean[size];
        }
    };
}
