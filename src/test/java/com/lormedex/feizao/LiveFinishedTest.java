/*
 * Checks the end-of-live summary screen, started through its actionStart helper and built from the
 * intent that helper fires. Each test logs in its own phone number, seeds or leaves out that
 * user's stats in the stub backend, then waits for the asynchronous fetch to fill the labels.
 * Income decides between the stars group and the no-stars hint, and with no stats both groups stay
 * hidden.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonObject;
import com.lormedex.feizao.live.activities.LiveFinishedActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicReference;

/** The finished room's summary: the anchor's stats of the last live from /room/getLiveData. */
@RunWith(RobolectricTestRunner.class)
public class LiveFinishedTest {

    /**
     * Stub backend whose liveData map, keyed by uid, supplies what the screen loads.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /**
     * Only liveTime, in seconds, and income vary; the rest are fixed strings the screen shows as
     * given, such as 321 viewers and the 12% and 15% rates.
     */
    private static JsonObject stats(long liveTime, long income) {
        JsonObject data = new JsonObject();
        data.addProperty("liveTime", liveTime);
        data.addProperty("maxOnlineNum", "321");
        data.addProperty("fansNum", "12");
        data.addProperty("viewLogoNum", "5000");
        data.addProperty("clickLogoNum", "600");
        data.addProperty("clickLogoRate", "12%");
        data.addProperty("enterRoomNum", "580");
        data.addProperty("talkNum", "90");
        data.addProperty("talkRate", "15%");
        data.addProperty("income", income);
        return data;
    }

    /**
     * actionStart fires on a throwaway host; the screen is built from the captured intent.
     */
    private LiveFinishedActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveFinishedActivity.actionStart(host);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LiveFinishedActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLastLiveStats() throws Exception {
        String uid = AppTestSupport.login("13900001201");
        backend.liveData.put(uid, stats(3725, 8800));
        LiveFinishedActivity a = open();
        // The audience label stays empty until the stats arrive, so it serves as the signal that
        // loading is done.
        waitUntil(() -> !text(a, R.id.tvAudienceCount).isEmpty());
        // 3725 seconds is 3600 + 120 + 5, that is 1 hour, 2 minutes and 5 seconds, shown as
        // 01:02:05.
        assertEquals("直播时长 01:02:05", text(a, R.id.tvLiveTime));
        assertEquals("321", text(a, R.id.tvAudienceCount));
        assertEquals("12%", text(a, R.id.tvCoverClickPercent));
        assertEquals("15%", text(a, R.id.tvSpeakPercent));
        assertEquals("8800", text(a, R.id.tvStarsCount));
        // A nonzero income of 8800 shows the stars group and hides the hint.
        assertEquals(View.VISIBLE, a.findViewById(R.id.groupStars).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.groupNoStars).getVisibility());
    }

    @Test
    public void zeroIncomeShowsTheStrategyHint() throws Exception {
        String uid = AppTestSupport.login("13900001202");
        backend.liveData.put(uid, stats(59, 0));
        LiveFinishedActivity a = open();
        waitUntil(() -> !text(a, R.id.tvAudienceCount).isEmpty());
        // 59 seconds stays under a minute, giving 00:00:59; zero income swaps which group is
        // visible.
        assertEquals("直播时长 00:00:59", text(a, R.id.tvLiveTime));
        assertEquals(View.GONE, a.findViewById(R.id.groupStars).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.groupNoStars).getVisibility());

        // The second hint line opens UrlActivity, checked by its class name.
        a.findViewById(R.id.tvNoStarsHint2).performClick();
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals("com.lormedex.feizao.activities.UrlActivity", next.getComponent().getClassName());
    }

    @Test
    public void noStatsLeavesTheSummaryEmpty() throws Exception {
        AppTestSupport.login("13900001203");
        LiveFinishedActivity a = open();
        // There is no label change to wait for, so the test idles the looper and sleeps 20 ms in
        // each of 20 rounds to give the fetch time to finish before asserting that nothing was
        // shown.
        for (int i = 0; i < 20; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("", text(a, R.id.tvAudienceCount));
        assertEquals(View.GONE, a.findViewById(R.id.groupStars).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.groupNoStars).getVisibility());

        // tvBack finishes the screen.
        a.findViewById(R.id.tvBack).performClick();
        assertEquals(true, a.isFinishing());
    }
}
