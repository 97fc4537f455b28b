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

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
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
        // the app's requests are counted from here on (a test may have reset RxJava's plugins)
        RxJavaPlugins.setIoSchedulerHandler(Requests::new);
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
            // FileProvider keeps the folders it found for an authority; each test has new ones.
            clear(androidx.core.content.FileProvider.class, null, "sCache");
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

    /**
     * Runs the main looper until the app's requests have all been answered and their answers
     * handled (a request that an answer starts too).
     */
    public static void settle() throws InterruptedException {
        waitUntil(() -> Requests.running.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * RxJava's IO scheduler (where the app's requests run, posting their answers to the main
     * looper), counting the tasks that are scheduled and neither done nor disposed.
     */
    private static final class Requests extends Scheduler {

        static final AtomicInteger running = new AtomicInteger();

        private final Scheduler io;

        Requests(Scheduler io) {
            this.io = io;
        }

        @Override
        public Worker createWorker() {
            Worker worker = io.createWorker();
            Set<AtomicBoolean> open = ConcurrentHashMap.newKeySet();
            return new Worker() {
                @Override
                public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                    AtomicBoolean done = new AtomicBoolean();
                    open.add(done);
                    running.incrementAndGet();
                    Disposable task = worker.schedule(() -> {
                        try {
                            run.run();
                        } finally {
                            finish(done);
                        }
                    }, delay, unit);
                    return Disposables.fromAction(() -> {
                        task.dispose();
                        finish(done);
                    });
                }

                private void finish(AtomicBoolean done) {
                    if (done.compareAndSet(false, true)) {
                        open.remove(done);
                        running.decrementAndGet();
                    }
                }

                @Override
                public void dispose() {
                    worker.dispose();
                    open.forEach(this::finish);
                }

                @Override
                public boolean isDisposed() {
                    return worker.isDisposed();
                }
            };
        }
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
