/*
 * Carries one leaderboard with three periods of ranked users plus, for PK boards, the user's own
 * win and loss records, and passes it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must keep the same order: three typed user lists, one byte for
 * isModerator, then two nested PkResult parcelables. CREATOR hands each Parcel to that
 * constructor, and the nested types supply their own CREATOR or class loader for their part.
 */
package com.lormedex.feizao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一个榜单：日榜(last)、周榜、总榜；PK榜另有主播自己的胜负
 */
public class RankBean implements Parcelable {

    // 日榜
    public ArrayList<RankUserBean> last;
    // 周榜
    public ArrayList<RankUserBean> week;
    // 总榜
    public ArrayList<RankUserBean> all;
    // 当前用户是否主播（PK榜显示自己的胜负）
    public boolean isModerator;
    // 自己本周的PK
    public PkResult myWeek;
    // 自己全部的PK
    public PkResult myAll;

    public RankBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote. createTypedArrayList rebuilds each list
     * through RankUserBean.CREATOR, and a list written as null comes back null.
     */
    protected RankBean(Parcel in) {
        last = in.createTypedArrayList(RankUserBean.CREATOR);
        week = in.createTypedArrayList(RankUserBean.CREATOR);
        all = in.createTypedArrayList(RankUserBean.CREATOR);
        isModerator = in.readByte() != 0;
        myWeek = in.readParcelable(PkResult.class.getClassLoader());
        myAll = in.readParcelable(PkResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(last);
        dest.writeTypedList(week);
        dest.writeTypedList(all);
        // Stored as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isModerator ? 1 : 0));
        // writeParcelable records the class name along with the data, so a null PkResult is
        // allowed and reads back as null.
        dest.writeParcelable(myWeek, flags);
        dest.writeParcelable(myAll, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RankBean> CREATOR = new Creator<RankBean>() {
        @Override
        public RankBean createFromParcel(Parcel in) {
            return new RankBean(in);
        }

        @Override
        public RankBean[] newArray(int size) {
            return new RankBean[size];
        }
    };

    /**
     * PK胜率与胜负场次
     */
    public static class PkResult implements Parcelable {
        // 胜率，0~1
        public double winRate;
        public int winner;
        public int loser;

        public PkResult() {
        }

        /**
         * The double, int, int order must match writeToParcel below, or winRate and the counts
         * would be misread.
         */
        protected PkResult(Parcel in) {
            winRate = in.readDouble();
            winner = in.readInt();
            loser = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(winRate);
            dest.writeInt(winner);
            dest.writeInt(loser);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PkResult> CREATOR = new Creator<PkResult>() {
            @Override
            public PkResult createFromParcel(Parcel in) {
                return new PkResult(in);
            }

            @Override
            public PkResult[] newArray(int size) {
                return new PkResult[size];
            }
        };
    }
}
