/*
 * A popup that shows a room's hot-list rank. It starts with a loading text until updateRank fills
 * in the rank and the room. release dismisses it and nulls the text views, so later updates are
 * ignored.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.live.model.LiveHotRank;

/**
 * 热门榜弹窗：显示主播当前在热门榜的名次，"-1" 为未上榜
 */
public class HotRankView extends PopupWindow {

    private final Context context;
    private TextView rankText;
    private TextView anchorText;

    public HotRankView(Context context) {
        // Passing true makes the popup focusable. Together with outside touch and a transparent
        // background, this lets a tap outside close it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_roomviews_hot_rank, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View content = getContentView();
        rankText = content.findViewById(R.id.tv_hot_rank);
        anchorText = content.findViewById(R.id.tv_hot_rank_anchor);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        content.setOnClickListener(v -> dismiss());
        rankText.setText(R.string.roomviews_hot_rank_loading);
    }

    /**
     * @param rank 名次
     * @param id   名次所属的直播间
     */
    public void updateRank(LiveHotRank rank, String id) {
        // After release the views are null, so late rank results are dropped.
        if (rankText == null) {
            return;
        }
        // A null rank or "-1" shows the not-ranked text; "5" shows the rank string formatted with
        // 5.
        if (rank == null || rank.rank == null || "-1".equals(rank.rank)) {
            rankText.setText(R.string.roomviews_hot_rank_none);
        } else {
            rankText.setText(context.getString(R.string.roomviews_hot_rank_no, rank.rank));
        }
        // A null room id leaves the anchor line empty.
        anchorText.setText(id == null ? "" : context.getString(R.string.roomviews_hot_rank_anchor, id));
    }

    /** 离开直播间：关闭并不再更新 */
    public void release() {
        dismiss();
        rankText = null;
        anchorText = null;
    }
}
