/*
 * Tests the phone verification screen, opened for a result from the login screen. It covers
 * requesting a code from the stub backend, entering it, the local checks on phone and code, the
 * server's refusal of a wrong code, and the one-minute countdown on the code button. setUp marks
 * the session signed out, and tearDown also clears the remembered account, because a successful
 * verification signs the user in.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;


import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.auth.VerifyPhoneActivity;
import com.lormedex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Verify phone: code, countdown, verification and the result the caller gets. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPhoneTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        LoginSession.getInstance().setLoggedIn(false);
    }

    /** Other tests start signed out, with no account remembered. */
    @After
    public void tearDown() {
        LoginSession.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
    }

    /**
     * The screen is started for a result, so its intent is taken with
     * getNextStartedActivityForResult. The id "20001", "secret" and 7 are passed through to
     * startThis as given.
     */
    private VerifyPhoneActivity openVerifyPhone(String phone) {
        LoginActivity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        VerifyPhoneActivity.startThis(host, phone, "20001", "secret", 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
    }

    @Test
    public void verifyPhoneWithSentCodeLogsInAndReturnsOk() throws Exception {
        String phone = "13900000003";
        VerifyPhoneActivity activity = openVerifyPhone(phone);
        EditText edtPhone = activity.findViewById(R.id.edtPhone);
        assertEquals(phone, edtPhone.getText().toString());
        TextView getCode = activity.findViewById(R.id.btnGetCode);
        getCode.performClick();
        // Waits until the backend has issued a code and the countdown has disabled the button.
        waitUntil(() -> backend.codeFor(phone) != null && !getCode.isEnabled());
        assertEquals(6, backend.codeFor(phone).length());
        ((EditText) activity.findViewById(R.id.edtCode)).setText(backend.codeFor(phone));
        activity.findViewById(R.id.btnSubmit).performClick();
        waitUntil(activity::isFinishing);
        // Success returns RESULT_OK, signs in with the phone as the account, and sets the push
        // alias to the id given to startThis.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(LoginSession.getInstance().loggedIn);
        assertEquals(phone, UserInfoConfig.getInstance().account);
        assertEquals("20001", cn.jpush.android.api.JPushInterface.alias);
    }

    @Test
    public void verifyPhoneRefusesBadInputAndWrongCode() throws Exception {
        VerifyPhoneActivity activity = openVerifyPhone("");
        TextView getCode = activity.findViewById(R.id.btnGetCode);
        EditText edtPhone = activity.findViewById(R.id.edtPhone);
        // With an empty phone both buttons start disabled.
        assertFalse(getCode.isEnabled());
        assertFalse(activity.findViewById(R.id.btnSubmit).isEnabled());
        edtPhone.setText("1390000");
        // Any text enables the code button, but seven digits are still refused when tapped.
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        assertEquals(activity.getString(R.string.invalid_mobile), ShadowToast.getTextOfLatestToast());

        String phone = "13900000004";
        edtPhone.setText(phone);
        getCode.performClick();
        waitUntil(() -> backend.codeFor(phone) != null && !getCode.isEnabled());
        EditText edtCode = activity.findViewById(R.id.edtCode);
        // Three digits are refused on the screen, with no wait for the backend.
        edtCode.setText("123");
        activity.findViewById(R.id.btnSubmit).performClick();
        assertEquals(activity.getString(R.string.invalid_verify_code), ShadowToast.getTextOfLatestToast());
        // Picks a six-digit code different from the one issued, so the backend must refuse it.
        String wrong = backend.codeFor(phone).equals("999999") ? "999998" : "999999";
        edtCode.setText(wrong);
        activity.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(LoginSession.getInstance().loggedIn);

        // The countdown gives the button back after a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(getCode.isEnabled());
        assertEquals(activity.getString(R.string.get_verify_code), getCode.getText().toString());
    }
}
