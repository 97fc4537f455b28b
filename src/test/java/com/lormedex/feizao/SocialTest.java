package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.user.act.RedeemCodeActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The social pages: redeem code, blacklist, sign-in, profile editing, fans medals, nearby. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /** Logs the phone in through the app's own login requests; returns the user id. */
    private String login(String phone) throws Exception {
        UserApi.getInstance().getLoginVerifyCode(phone).subscribe();
        waitUntil(() -> backend.codeFor(phone) != null);
        AtomicReference<String> uid = new AtomicReference<>();
        UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone))
                .subscribe(r -> uid.set(r.rawData.getAsJsonObject().get("uid").getAsString()));
        waitUntil(() -> uid.get() != null);
        LoginSession.getInstance().setLoggedIn(true);
        UserInfoConfig.getInstance().updateUserId(uid.get());
        return uid.get();
    }

    private RedeemCodeActivity openRedeem() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        RedeemCodeActivity.Companion.actionStart(host);
        android.content.Intent intent = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(RedeemCodeActivity.class, intent).setup().get();
    }

    @Test
    public void redeemsAKnownCodeOnce() throws Exception {
        login("13900005555");
        backend.redeemCodes.put("AB12cd", "7天会员");
        backend.redeemCodes.put("ZZ9999", "100金币");
        RedeemCodeActivity activity = openRedeem();
        assertEquals("输入兑换码", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        EditText code = activity.findViewById(R.id.edtCode);

        code.setText("AB12cd");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("兑换成功：7天会员", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(backend.redeemCodes.containsKey("AB12cd"));
        assertTrue(backend.redeemCodes.containsKey("ZZ9999"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", code.getText().toString());

        // the same code a second time is refused by the backend
        code.setText("AB12cd");
        waitUntil(() -> "兑换码无效".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyOrShortCodeIsNotSent() throws Exception {
        login("13900006666");
        backend.redeemCodes.put("AB12cd", "7天会员");
        RedeemCodeActivity activity = openRedeem();
        EditText code = activity.findViewById(R.id.edtCode);
        code.setText("AB12c");
        code.setText("");
        Thread.sleep(200);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNull(dialog);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(backend.redeemCodes.containsKey("AB12cd"));
        // the key listener takes letters and digits only
        assertTrue(code.getKeyListener() instanceof com.lormedex.feizao.user.act.AlphanumericKeyListener);
    }
}
