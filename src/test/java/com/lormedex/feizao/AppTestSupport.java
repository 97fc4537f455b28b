package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in and waits for the app's background requests. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The Application of the test the backend's state belongs to. */
    private static Object owner;

    /**
     * The backend stand-in; each test (a new Application) starts it afresh, with empty state. The
     * double-tap guard's last tap is cleared too: Robolectric's clock starts again in every test.
     */
    public static BackendServer backend() throws Exception {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            Field lastClickTime = Utils.class.getDeclaredField("lastClickTime");
            lastClickTime.setAccessible(true);
            lastClickTime.setLong(null, 0);
            return BackendServer.restart();
        }
        return BackendServer.start();
    }

    /** Runs the main looper until the condition holds (requests run on IO threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Signs in with a code the backend hands out, as the login screen does; returns the user id. */
    public static String login(String phone) throws Exception {
        BackendServer backend = BackendServer.start();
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
}
