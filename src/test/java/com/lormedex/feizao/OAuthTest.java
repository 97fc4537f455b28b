/*
 * Robolectric tests for the QQ and Alipay sign-in flows, each of which returns its result as an
 * RxJava stream watched through a TestObserver. QQ is driven by installing a package with QQ's
 * name in the shadow package manager and by feeding UMShareAPI.onActivityResult the answer the app
 * would return. Alipay runs against the shared backend: after a login it ends with a toast and no
 * value, and without a signed-in user it ends in ApiException.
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
import android.content.pm.PackageInfo;

import com.lormedex.feizao.common.oauth.AlipayOAuth;
import com.lormedex.feizao.common.oauth.OAuthResult;
import com.lormedex.feizao.common.oauth.QQOAuth;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.observers.TestObserver;
import tv.zenlemex.core.network.exception.ApiException;

/** Third-party sign-in: QQ through the Umeng stand-in, Alipay certification. */
@RunWith(RobolectricTestRunner.class)
public class OAuthTest {

    private BackendServer backend;
    private Activity activity;
    /**
     * The flows and the tests share this one UMShareAPI, so results fed to it reach the flow under
     * test.
     */
    private UMShareAPI umShareAPI;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        umShareAPI = UMShareAPI.get(activity);
    }

    private void installQQ() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = SHARE_MEDIA.QQ.packageName;
        // Registers a package named like SHARE_MEDIA.QQ so that isAppInstall finds it.
        shadowOf(activity.getPackageManager()).installPackage(qq);
    }

    @Test
    public void qqSignInHandsTheAppsAnswerToTheListener() {
        installQQ();
        QQOAuth oauth = new QQOAuth(activity, umShareAPI);
        assertTrue(oauth.isAppInstall());
        TestObserver<OAuthResult> observer = oauth.start().test();
        // Nothing arrives until the app's answer is delivered.
        observer.assertEmpty();
        Intent answer = new Intent().putExtra("openid", "OPEN42").putExtra("access_token", "TOKEN")
                .putExtra("expires_in", "7776000");
        umShareAPI.onActivityResult(11101, Activity.RESULT_OK, answer);
        // The answer gives one value and the stream stays open afterwards.
        observer.assertValueCount(1).assertNotComplete();
        OAuthResult result = observer.values().get(0);
        assertEquals(SHARE_MEDIA.QQ, result.getPlatform());
        assertEquals("OPEN42", result.getOpenId());
        assertEquals("TOKEN", result.getAccessToken());
        assertEquals("7776000", result.getExpiresIn());
        // The answer carries no union id, so the result has none.
        assertNull(result.getUnionId());
    }

    @Test
    public void qqCancelAndMissingAppEndInErrors() {
        QQOAuth oauth = new QQOAuth(activity, umShareAPI);
        assertFalse(oauth.isAppInstall());
        // Without the package, start fails at once with an error instead of waiting.
        oauth.start().test().assertNoValues().assertErrorMessage("没有安装应用");

        installQQ();
        TestObserver<OAuthResult> cancelled = oauth.start().test();
        umShareAPI.onActivityResult(11101, Activity.RESULT_CANCELED, null);
        cancelled.assertNoValues().assertErrorMessage("Canceled!!");

        // Once the subscriber has gone, a late answer reaches no one.
        TestObserver<OAuthResult> gone = oauth.start().test();
        // Disposing before the answer leaves the observer with neither a value nor an error.
        gone.dispose();
        umShareAPI.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("openid", "X"));
        gone.assertNoValues().assertNoErrors();
    }

    @Test
    public void alipayCancelShowsMemoAndEndsWithoutResult() throws Exception {
        String phone = "13900000011";
        // Signs in with a phone code read back from the backend, so that the Alipay flow runs for
        // a signed-in user.
        UserApi.getInstance().getLoginVerifyCode(phone).subscribe();
        waitUntil(() -> backend.codeFor(phone) != null);
        AtomicBoolean loggedIn = new AtomicBoolean();
        UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone)).subscribe(r -> loggedIn.set(true));
        waitUntil(loggedIn::get);

        AlipayOAuth oauth = new AlipayOAuth(activity);
        // The flow proceeds even though the app is not installed. It completes with no value and
        // shows the cancel memo as a toast.
        assertFalse(oauth.isAppInstall());
        TestObserver<OAuthResult> observer = oauth.start().test();
        waitUntil(() -> observer.completions() == 1);
        observer.assertNoValues().assertNoErrors();
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayWithoutLoginFailsAtTheServer() throws Exception {
        // Whoever is signed in (if anyone) is gone first.
        AtomicBoolean deleted = new AtomicBoolean();
        // Success and failure both mark the step done, so the test goes on whether or not an
        // account existed.
        UserApi.getInstance().deleteAccount().subscribe(r -> deleted.set(true), e -> deleted.set(true));
        waitUntil(deleted::get);
        TestObserver<OAuthResult> observer = new AlipayOAuth(activity).start().test();
        // Waits for either ending, so a completion instead of an error fails at assertError rather
        // than by timeout.
        waitUntil(() -> observer.errorCount() == 1 || observer.completions() == 1);
        observer.assertError(ApiException.class).assertNoValues();
    }
}
