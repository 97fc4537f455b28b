/*
 * Hosts a single LiveStarRankFragment for one room, built from the room type and room id passed to
 * start.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.fragment.LiveStarRankFragment;

/**
 * 直播间排行榜：房间的日榜、周榜、总榜
 */
public class LiveRankActivity extends BaseFragmentActivity {

    private static final String EXTRA_ROOM_TYPE = "extra_room_type";
    private static final String EXTRA_RID = "extra_rid";

    public static void start(Context context, int roomType, String rid) {
        Intent intent = new Intent(context, LiveRankActivity.class);
        intent.putExtra(EXTRA_ROOM_TYPE, roomType);
        intent.putExtra(EXTRA_RID, rid);
        // A non-activity context has no task to join, so starting without NEW_TASK would throw.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_rank;
    }

    @Override
    protected void setEventsListeners() {
        findViewById(R.id.live_rank_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the fragment itself, and replacing it
        // again would discard the restored state.
        if (savedInstanceState == null) {
            // Missing extras default to room type 0 and, below, to an empty room id rather than
            // null.
            int roomType = getIntent().getIntExtra(EXTRA_ROOM_TYPE, 0);
            String rid = getIntent().getStringExtra(EXTRA_RID);
            // commitNow applies the transaction immediately instead of queuing it.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.live_rank_container, LiveStarRankFragment.newInstance(roomType, rid == null ? "" : rid))
                    .commitNow();
        }
    }
}
