/*
 * Builds a RecyclerView of generated rank beans through a MultiTypeAdapter that has three binders
 * and a selector choosing among them. It then lays the list out in a fixed 1080 by 4000 box so
 * every row is bound. Each test checks which views and texts each position's row carries, and that
 * tapping a row starts the user page with that row's uid. The show helper fills the beans, row
 * fetches a laid-out row or fails, and text reads a TextView's string. Before each test the click
 * guard's last time is reset, and each test idles the looper a second before tapping.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.itembinder.LiveFansNo1ItemBinder;
import com.lormedex.feizao.live.itembinder.LiveFansNo23ItemBinder;
import com.lormedex.feizao.live.itembinder.LiveFansNormalItemBinder;
import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder;
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder;
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder;
import com.lormedex.feizao.live.model.LiveRoomRankBean;
import com.lormedex.feizao.live.ui.FansRankTypeSelector;
import com.lormedex.feizao.live.ui.RoomRankTypeSelector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/** The live room's rank rows: first, second/third and the rest by position; a tap opens the user. */
@RunWith(RobolectricTestRunner.class)
public class LiveRankBindersTest {

    /** Utils' double-click guard keeps the last click time across tests, whose clocks start over. */
    @org.junit.Before
    public void resetClickTime() throws Exception {
        // The field is static, so setLong takes null as its target; zero puts the last click
        // before any test clock's start.
        java.lang.reflect.Field last = com.lormedex.feizao.common.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @Test
    public void roomRankRowsByPositionAndTapOpensUser() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        // One bean class and three binders: the class linker picks a binder for each item, and the
        // assertions below check which layout each position ended up with.
        adapter.register(LiveRoomRankBean.class)
                .to(new LiveRankNo1ItemBinder(activity), new LiveRankNo23ItemBinder(activity), new LiveRankNormalItemBinder(activity))
                .withClassLinker(RoomRankTypeSelector.INSTANCE);
        // Five beans: uids 200 to 204, nicknames 观众0 to 观众4, costs 1000 down to 996.
        RecyclerView list = show(activity, adapter, 5);

        // The first row's layout has no crown view, while row 1's layout has one.
        assertNull(row(list, 0).findViewById(R.id.ivRankCrown));
        assertEquals("观众0", text(row(list, 0), R.id.tvNickname));
        // Cost 1000 - 0 is shown with the 贡献 prefix.
        assertEquals("贡献 1000", text(row(list, 0), R.id.tvRankNum));
        assertNotNull(row(list, 1).findViewById(R.id.ivRankCrown));
        assertNotNull(row(list, 2).findViewById(R.id.ivOrder));
        // Row 3's bean has cost 1000 - 3 = 997.
        assertEquals("贡献 997", text(row(list, 3), R.id.tvRankNum));
        assertNotNull(row(list, 4).findViewById(R.id.tvOrder));

        // Moves the main looper's clock a second past the click time that was reset to zero,
        // before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 3 holds uid 200 + 3 = 203, which the started intent must carry as the USER_ID
        // string.
        row(list, 3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveRoomLauncher.USER_PAGE_ACTIVITY, opened.getComponent().getClassName());
        assertEquals("203", opened.getStringExtra("USER_ID"));
    }

    @Test
    public void fansRankRowsShowMedals() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(LiveRoomRankBean.class)
                .to(new LiveFansNo1ItemBinder(activity), new LiveFansNo23ItemBinder(activity), new LiveFansNormalItemBinder(activity))
                .withClassLinker(FansRankTypeSelector.INSTANCE);
        // Four beans at positions 0 to 3, all with fansMedal set, so every row's layout is
        // expected to show the medal view.
        RecyclerView list = show(activity, adapter, 4);
        for (int i = 0; i < 4; i++) {
            assertNotNull(row(list, i).findViewById(R.id.ivFansMedal));
        }
        // Row 1's bean has cost 1000 - 1 = 999.
        assertEquals("贡献 999", text(row(list, 1), R.id.tvRankNum));
        assertNotNull(row(list, 2).findViewById(R.id.ivRankCrown));
        assertNotNull(row(list, 3).findViewById(R.id.tvOrder));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Row 0's bean has uid 200 + 0.
        row(list, 0).performClick();
        assertEquals("200", shadowOf(activity).getNextStartedActivity().getStringExtra("USER_ID"));
    }

    /**
     * Bean i gets uid 200 + i, level i + 1 and cost 1000 - i. The list is then measured and laid
     * out by hand, because without a layout pass the layout manager creates no row views and row()
     * would fail.
     */
    private static RecyclerView show(Activity activity, MultiTypeAdapter adapter, int count) {
        Items items = new Items();
        for (int i = 0; i < count; i++) {
            LiveRoomRankBean bean = new LiveRoomRankBean();
            bean.uid = 200 + i;
            bean.nickname = "观众" + i;
            bean.level = i + 1;
            bean.cost = 1000 - i;
            bean.fansMedal = "medal.png";
            items.add(bean);
        }
        adapter.setItems(items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // 4000 pixels of exact height, so that all rows fit on screen and are created and bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // findViewByPosition returns null for a position that was not laid out; the assert turns
        // that into a clear failure.
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }

    private static String text(View row, int id) {
        // Casts without a check, so the id must name a TextView that exists in the given row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
