/*
 * Stacks one clickable row per room activity, each with its logo and a progress text from
 * progressText. setData replaces the whole list, while updateActivity and updatePairInfo change
 * one stored activity found by activityId. Every change rebuilds all rows through showActivities,
 * and a click passes the activity object itself to the listener.
 */
package com.lormedex.feizao.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.imageloader.ImageLoader;
import com.lormedex.feizao.live.model.LiveRoomActivityBean;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.PairInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间活动入口：每个活动一个图标和进度（送礼数，或“当前/目标”，配对活动为每一对的进度）
 */
public class LiveActivityLayout extends LinearLayout {

    /**
     * Holds the caller's bean objects, and updates write into them, so the caller sees the new
     * counts too.
     */
    private final List<LiveRoomActivityBean> activities = new ArrayList<>();
    private OnItemClickListener listener;

    public LiveActivityLayout(Context context) {
        this(context, null);
    }

    public LiveActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<LiveRoomActivityBean> list) {
        activities.clear();
        if (list != null) {
            // Copying into this list means later changes to the caller's list do not change which
            // activities are shown.
            activities.addAll(list);
        }
        showActivities();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 更新一个活动的进度；没有的活动不理会。送礼数和目标都为 0 时只带配对进度，原来的数不变
     */
    public void updateActivity(LiveRoomActivityBean bean) {
        LiveRoomActivityBean activity = find(bean.activityId);
        if (activity == null) {
            return;
        }
        // A 0/0 update is treated as carrying only pair progress. If 3/10 is stored and an update
        // arrives with 0/0 plus pairs, 3/10 stays and only the pairs change. A null pairInfos
        // keeps the old pairs.
        if (bean.activityPropertyCount != 0 || bean.targetNum != 0) {
            activity.activityPropertyCount = bean.activityPropertyCount;
            activity.targetNum = bean.targetNum;
        }
        if (bean.pairInfos != null) {
            activity.pairInfos = bean.pairInfos;
        }
        showActivities();
    }

    /** 配对活动的进度 */
    public void updatePairInfo(OnActivityPairInfo pairInfo) {
        // A null event, an unknown activityId or an event without pairs is ignored.
        LiveRoomActivityBean activity = pairInfo == null ? null : find(pairInfo.activityId);
        if (activity != null && pairInfo.pairInfos != null) {
            activity.pairInfos = pairInfo.pairInfos;
            showActivities();
        }
    }

    /** 切换直播间：清空 */
    public void reset() {
        activities.clear();
        showActivities();
    }

    private LiveRoomActivityBean find(String activityId) {
        for (LiveRoomActivityBean activity : activities) {
            // Entries without an id never match, and the first match wins.
            if (activity.activityId != null && activity.activityId.equals(activityId)) {
                return activity;
            }
        }
        return null;
    }

    private void showActivities() {
        // All rows are recreated each time, so the views always match the stored list.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final LiveRoomActivityBean activity : activities) {
            View item = inflater.inflate(R.layout.item_roomviews_live_activity, this, false);
            ImageLoader.getInstance().loadImage(getContext(), (ImageView) item.findViewById(R.id.iv_activity_logo), activity.logo);
            ((TextView) item.findViewById(R.id.tv_activity_progress)).setText(progressText(activity));
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(activity);
                }
            });
            addView(item);
        }
    }

    /**
     * Pair progress takes priority over the plain count: pairs 2/5 and 1/3 give "2/5 1/3".
     * Otherwise count 4 with target 10 gives "4/10", and with target 0 just "4".
     */
    static String progressText(LiveRoomActivityBean activity) {
        if (activity.pairInfos != null && !activity.pairInfos.isEmpty()) {
            List<String> pairs = new ArrayList<>();
            for (PairInfo pair : activity.pairInfos) {
                pairs.add(pair.num + "/" + pair.targetNum);
            }
            return TextUtils.join(" ", pairs);
        }
        if (activity.targetNum > 0) {
            return activity.activityPropertyCount + "/" + activity.targetNum;
        }
        return String.valueOf(activity.activityPropertyCount);
    }

    public interface OnItemClickListener {
        void onItemClick(LiveRoomActivityBean activity);
    }
}
