package com.lormedex.feizao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.activities.LoginByVerifyCodeActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.rongcloud.remind.ChatRemindPopup;
import com.lormedex.feizao.rongcloud.utils.RongEventManager;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
            // The IM's event manager, its remind popup and the gift effects' loader keep the
            // Application they were made with: they start again with this one, as in a new process.
            for (Class<?> single : new Class<?>[]{RongEventManager.class, ChatRemindPopup.class, com.gj.effect.EffectLoader.class}) {
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            RongEventManager.initialize(RuntimeEnvironment.getApplication());
            // The IM's server side starts empty with the backend (user ids start again too).
            io.rong.imlib.RongIMClient.getInstance().logout();
            clear(io.rong.imlib.RongIMClient.class, io.rong.imlib.RongIMClient.getInstance(), "stores");
            clear(io.rong.imkit.RongIM.class, null, "userInfoCache");
            return BackendServer.restart();
        }
        return BackendServer.start();
    }

    private static void clear(Class<?> type, Object owner, String mapField) throws Exception {
        Field field = type.getDeclaredField(mapField);
        field.setAccessible(true);
        ((java.util.Map<?, ?>) field.get(owner)).clear();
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

    /**
     * Signs in on the login screens as a user taps them (login by code, the code the backend hands
     * out); returns the screen the login screen opens next.
     */
    public static Intent signIn(String phone) throws Exception {
        BackendServer backend = BackendServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvLoginByCode).performClick();
        Intent codeIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).getNextStartedActivity();
        ActivityController<LoginByVerifyCodeActivity> byCodeScreen = Robolectric.buildActivity(LoginByVerifyCodeActivity.class, codeIntent).setup();
        LoginByVerifyCodeActivity byCode = byCodeScreen.get();
        ((EditText) byCode.findViewById(R.id.etPhone)).setText(phone);
        byCode.findViewById(R.id.tvGetCode).performClick();
        waitUntil(() -> backend.codeFor(phone) != null && !byCode.findViewById(R.id.tvGetCode).isEnabled());
        ((EditText) byCode.findViewById(R.id.etCode)).setText(backend.codeFor(phone));
        byCode.findViewById(R.id.tvLogin).performClick();
        waitUntil(byCode::isFinishing);
        if (shadowOf(byCode).getResultCode() != Activity.RESULT_OK) {
            throw new AssertionError("login failed");
        }
        // Android destroys the finished screen, and its code countdown stops with it (else it ticks
        // on into later tests, even while Robolectric sets up the next one)
        byCodeScreen.pause().stop().destroy();
        shadowOf(login).receiveResult(codeIntent, Activity.RESULT_OK, null);
        return shadowOf(login).getNextStartedActivity();
    }
}
