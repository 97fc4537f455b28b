/*
 * Signs in through AppTestSupport.login, opens DeleteAccountActivity through its own actionStart,
 * and walks the two steps: ticking the agreement enables Next, and Next shows the confirm button
 * that opens an AlertDialog. Confirming sends the delete request, and the test then checks the
 * local sign-out: session flag, stored user id, floating room id, IM client, broadcast and the
 * opened login screen. Cancelling at the dialog or leaving the screen must change nothing. setUp
 * and tearDown both clear the login flag, and tearDown also drops the stored account, so no test
 * depends on the one before it.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.preference.PreferenceStore;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.activities.DeleteAccountActivity;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.ui.window.manager.FloatWindowManager;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import io.rong.imlib.RongIMClient;

/** Delete account: the two steps, the confirm dialog, the request and the local sign-out. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    /**
     * Fresh for each test; the last test reads a user record from it directly.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Each test starts signed out; AppTestSupport.login sets the flag to true again.
        LoginSession.getInstance().setLoggedIn(false);
    }

    /** Other tests start signed out, with no account remembered. */
    @After
    public void tearDown() {
        LoginSession.getInstance().setLoggedIn(false);
        UserInfoConfig.logout();
    }

    /**
     * actionStart needs a context, so a bare host activity captures the intent it starts; building
     * the screen from that intent passes along whatever actionStart put in it.
     */
    private DeleteAccountActivity openDeleteAccount() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeleteAccountActivity.actionStart(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(DeleteAccountActivity.class, intent).setup().get();
    }

    /**
     * The title is checked first so the button pressed really belongs to the delete confirmation
     * and not to some other dialog.
     */
    private static void confirmDeleteDialog(DeleteAccountActivity activity) {
        activity.findViewById(R.id.tvConfirmDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.delete_account_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void deleteAccountSignsOutAndOpensLogin() throws Exception {
        AppTestSupport.login("13900000001");
        // A room id is set so the test can check afterwards that signing out cleared it.
        FloatWindowManager.getInstance().setRoomId("101");
        DeleteAccountActivity activity = openDeleteAccount();
        TextView next = activity.findViewById(R.id.tvNext);
        assertEquals(activity.getString(R.string.delete_account), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(next.isEnabled());
        // Tapping the text under the box ticks the box too, and only a ticked box enables Next.
        activity.findViewById(R.id.tvIKnowProtocol).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cbRead)).isChecked());
        assertTrue(next.isEnabled());
        next.performClick();
        // The second step hides the checkbox, shows the confirm button and replaces the hint text.
        assertEquals(View.GONE, activity.findViewById(R.id.cbRead).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvConfirmDelete).getVisibility());
        assertEquals(activity.getString(R.string.delete_account_hint_2),
                ((TextView) activity.findViewById(R.id.tvDeleteHint)).getText().toString());

        confirmDeleteDialog(activity);
        // The request runs on an IO thread and the login screen opens only once its answer is
        // handled, so the test waits for the start.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertFalse(LoginSession.getInstance().loggedIn);
        assertEquals("", UserInfoConfig.getInstance().id);
        assertNull(FloatWindowManager.getInstance().getRoomId());
        assertTrue(RongIMClient.getInstance().loggedOut);
        // The broadcast is searched by its action among all the broadcasts the Application sent;
        // get() fails the test if none was sent.
        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream()
                .filter(i -> "login_status_change_action".equals(i.getAction())).findFirst().get();
        // It carries login_status_type 2; the default of 0 would mean the extra is missing.
        assertEquals(2, broadcast.getIntExtra("login_status_type", 0));

        // The server no longer knows the account: a second delete is refused.
        DeleteAccountActivity again = openDeleteAccount();
        // This time the checkbox itself is tapped, which enables Next just as the text did.
        again.findViewById(R.id.cbRead).performClick();
        again.findViewById(R.id.tvNext).performClick();
        confirmDeleteDialog(again);
        // The refusal shows as this toast, and no screen is started afterwards.
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void deleteAccountCancelAndDialogNegativeSendNothing() throws Exception {
        AppTestSupport.login("13900000002");
        DeleteAccountActivity activity = openDeleteAccount();
        activity.findViewById(R.id.cbRead).performClick();
        // The second tap unticks the box, and Next turns off again; the third tap below turns it
        // back on.
        activity.findViewById(R.id.cbRead).performClick();
        assertFalse(activity.findViewById(R.id.tvNext).isEnabled());
        activity.findViewById(R.id.cbRead).performClick();
        activity.findViewById(R.id.tvNext).performClick();
        activity.findViewById(R.id.tvConfirmDelete).performClick();
        // The negative button closes the dialog without sending anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // One second of main-looper time is allowed to pass, so any request that had been started
        // would have had time to open a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(LoginSession.getInstance().loggedIn);
        // Cancel simply closes the screen.
        activity.findViewById(R.id.tvCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A sign-up after an account is deleted gets an id of its own: the other users stay as they were. */
    @Test
    public void signUpAfterADeletionLeavesTheOthersAlone() throws Exception {
        AppTestSupport.login("13900000011");
        String other = AppTestSupport.login("13900000012");
        // Signing in again with the first phone makes it the current account, so the deletion
        // removes that user and not the one with the 12 number.
        AppTestSupport.login("13900000011");
        DeleteAccountActivity activity = openDeleteAccount();
        activity.findViewById(R.id.cbRead).performClick();
        activity.findViewById(R.id.tvNext).performClick();
        confirmDeleteDialog(activity);
        // The login screen opening marks the end of the deletion.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The new phone signs up after the deletion; its id must differ from the remaining user's,
        // and that user's record still holds its original nickname.
        String next = AppTestSupport.login("13900000013");
        assertNotEquals(other, next);
        assertEquals("用户0012", backend.user(other).get("nickname").getAsString());
    }
}
