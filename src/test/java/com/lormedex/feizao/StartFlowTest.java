/*
 * Walks the app's entry path under Robolectric: the welcome screen for a signed-out user, signing
 * in with the code the stub backend hands out, the main screen's hot list, the recommendation
 * screen on a first login, and the local and server checks on phone and code. setUp seeds two
 * anchors when the backend has none and marks the session signed out, so every test starts from
 * the same state.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.AppWelcomeActivity;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.LoginByVerifyCodeActivity;
import com.lormedex.feizao.activities.RecommendFollowingActivity;
import com.lormedex.feizao.home.HomeHotFragment;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: welcome, login by code, the main screen's hot list. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    /**
     * Used by the hot-list test. The recommendation test signs in with its own number, so its
     * first login there really is the first.
     */
    private static final String PHONE = "13800001111";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // The hot list is expected to show a header row and then these anchors, 主播甲 first.
        if (backend.anchors.size() == 0) {
            backend.addAnchor(1, 101, "主播甲", true);
            backend.addAnchor(2, 102, "主播乙", false);
        }
        LoginSession.getInstance().setLoggedIn(false);
    }

    @Test
    public void loggedOutWelcomeOpensLogin() {
        Activity welcome = Robolectric.buildActivity(AppWelcomeActivity.class).setup().get();
        // Moves the main looper's clock three seconds ahead, so the welcome screen's delayed step
        // runs before its next intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void loginWithHandedOutCodeOpensMainWithHotList() throws Exception {
        // signIn returns the intent the login flow started once it succeeded.
        Intent mainIntent = AppTestSupport.signIn(PHONE);
        assertTrue(LoginSession.getInstance().loggedIn);
        assertEquals(CalMainActivity.class.getName(), mainIntent.getComponent().getClassName());
        CalMainActivity main = Robolectric.buildActivity(CalMainActivity.class, mainIntent).setup().get();
        View hot = null;
        // Looks for the hot fragment among the fragments attached by setup; if none is found, hot
        // stays null and the next line fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeHotFragment) {
                hot = fragment.getView();
            }
        }
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        // At least three rows: the header plus the two seeded anchors.
        waitUntil(() -> list.getAdapter().getItemCount() >= 3);
        list.measure(0, 0);
        // A tall layout so the header and the anchor rows all get child views.
        list.layout(0, 0, 1080, 4000);
        assertEquals("热门播主", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("主播甲", ((TextView) list.getChildAt(1).findViewById(R.id.tvNickname)).getText().toString());
    }

    /** A first login with recommendations on opens the anchors to follow; a later login opens the main screen. */
    @Test
    public void firstLoginWithRecommendationsOnOpensThem() throws Exception {
        // showRecommend is global config, so the finally block turns it off again even when an
        // assertion fails, and later tests are not affected.
        AppConfig.getInstance().showRecommend = true;
        try {
            assertEquals(RecommendFollowingActivity.class.getName(), AppTestSupport.signIn("13800001113").getComponent().getClassName());
            // The same number signs in a second time, and this time login leads to the main
            // screen.
            assertEquals(CalMainActivity.class.getName(), AppTestSupport.signIn("13800001113").getComponent().getClassName());
        } finally {
            AppConfig.getInstance().showRecommend = false;
        }
    }

    @Test
    public void wrongCodeStaysOnLoginWithError() throws Exception {
        LoginByVerifyCodeActivity activity = Robolectric.buildActivity(LoginByVerifyCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etPhone)).setText("13800002222");
        ((EditText) activity.findViewById(R.id.etCode)).setText("12");
        // A two-digit code is refused on the screen itself: the toast is there right after the
        // tap, with no wait.
        activity.findViewById(R.id.tvLogin).performClick();
        assertEquals(activity.getString(R.string.invalid_verify_code), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etCode)).setText("99999");
        // "99999" passes the local check, so it reaches the backend, and the test waits for the
        // backend's error text as a toast.
        activity.findViewById(R.id.tvLogin).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(LoginSession.getInstance().loggedIn);
    }

    @Test
    public void emptyOrShortPhoneIsRefused() {
        LoginByVerifyCodeActivity activity = Robolectric.buildActivity(LoginByVerifyCodeActivity.class).setup().get();
        // the field shows the last account signed in: the user clears it
        ((EditText) activity.findViewById(R.id.etPhone)).setText("");
        activity.findViewById(R.id.tvGetCode).performClick();
        assertEquals(activity.getString(R.string.input_mobile), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etPhone)).setText("1380000");
        activity.findViewById(R.id.tvGetCode).performClick();
        assertEquals(activity.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());
        // Neither refused tap starts another screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
