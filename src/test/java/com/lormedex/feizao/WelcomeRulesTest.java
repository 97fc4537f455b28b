/*
 * Robolectric tests on where a tap on the welcome ad leads, and on the Utils.isFastDoubleClick
 * guard. tapAd writes the jump type and address into the stub backend's startup data and builds
 * AppWelcomeActivity. It then waits until AppConfig holds the address, taps ivAd, collects every
 * intent that was started, and advances the looper 3 s to show that no timed navigation starts
 * anything more. The room test follows the same steps by hand, because its target opens only after
 * a further backend check. setUp resets the shared session to logged out before each test.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.AppWelcomeActivity;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LiveRoomLauncher;
import com.lormedex.feizao.live.activities.LiveMediaPlayerActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The rules the start rests on: where the welcome ad leads, and the double-tap guard. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeRulesTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Each test starts logged out, whatever an earlier test left in the session singleton.
        LoginSession.getInstance().setLoggedIn(false);
    }

    /** The startup data names the ad's target; a tap on the ad opens it. Returns what it started. */
    private List<Intent> tapAd(int type, String addr) throws InterruptedException {
        // The same startup object is reused across calls, so each call overwrites both properties.
        backend.startup.addProperty("adPicJumpType", type);
        backend.startup.addProperty("adPicJumpAddr", addr);
        AppWelcomeActivity welcome = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
        // AppConfig holds the address only after the startup answer has been applied; a tap before
        // that would route on the old data.
        AppTestSupport.waitUntil(() -> addr.equals(AppConfig.getInstance().adPicJumpAddr));
        welcome.findViewById(R.id.ivAd).performClick();
        List<Intent> started = new ArrayList<>();
        // Drains the started intents in the order they were started, leaving the shadow's queue
        // empty for the check below.
        for (Intent intent; (intent = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        // Advances the looper clock 3 s, so any navigation timed within that span runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // routed: the timed navigation opens nothing more
        assertNull(shadowOf(welcome).getNextStartedActivity());
        return started;
    }

    /**
     * Matches on the component's class name and returns the first match; when nothing matches, it
     * fails with the full list in the message.
     */
    private static Intent find(List<Intent> started, Class<?> type) {
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError(type + " not started: " + started);
    }

    /**
     * Worked routes: type 1 gives main plus UrlActivity carrying extra_url; type 3 gives main plus
     * OVOOtherActivity carrying USER_ID; type 0 gives main alone, so exactly 2, 2 and 1 intents.
     */
    @Test
    public void adTargetOpensPageByTypeAboveMain() throws Exception {
        List<Intent> web = tapAd(1, "http://127.0.0.1/page");
        assertEquals(2, web.size());
        find(web, CalMainActivity.class);
        assertEquals("http://127.0.0.1/page", find(web, UrlActivity.class).getStringExtra("extra_url"));

        List<Intent> user = tapAd(3, "10086");
        assertEquals(2, user.size());
        find(user, CalMainActivity.class);
        assertEquals("10086", find(user, OVOOtherActivity.class).getStringExtra("USER_ID"));

        List<Intent> other = tapAd(0, "-");
        assertEquals(1, other.size());
        find(other, CalMainActivity.class);
    }

    @Test
    public void roomAdOpensTheRoomOnceItsLiveCheckAnswers() throws Exception {
        // The backend gets an anchor under 9301, the room address the ad names, so the live check
        // has something to answer.
        backend.addAnchor(8301, 9301, "广告主播", true);
        backend.startup.addProperty("adPicJumpType", 2);
        backend.startup.addProperty("adPicJumpAddr", "9301");
        ActivityController<AppWelcomeActivity> controller = Robolectric.buildActivity(AppWelcomeActivity.class).setup();
        AppWelcomeActivity welcome = controller.get();
        AppTestSupport.waitUntil(() -> "9301".equals(AppConfig.getInstance().adPicJumpAddr));
        welcome.findViewById(R.id.ivAd).performClick();
        // a finished screen is destroyed, as Android does
        if (welcome.isFinishing()) {
            controller.pause().stop().destroy();
        }
        AppTestSupport.waitUntil(welcome::isFinishing);
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            started.add(intent);
        }
        find(started, CalMainActivity.class);
        Intent room = find(started, LiveMediaPlayerActivity.class);
        // The room launch carries a params map whose rid is the ad's address.
        assertEquals("9301", ((java.util.Map<?, ?>) room.getSerializableExtra(LiveRoomLauncher.EXTRA_ROOM_PARAMS)).get("rid"));
    }

    @Test
    public void fastSecondTapIsDropped() {
        // The first call passes and an immediate second is dropped; after 900 ms of looper clock
        // the guard passes again. With a window of 0, it passes even directly after the previous
        // call.
        assertEquals(false, Utils.isFastDoubleClick());
        assertEquals(true, Utils.isFastDoubleClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(false, Utils.isFastDoubleClick());
        assertEquals(false, Utils.isFastDoubleClick(0));
    }
}
