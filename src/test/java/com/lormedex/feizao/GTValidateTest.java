/*
 * Drives the captcha flow end to end under Robolectric. Each test asks GTValidateRequest to
 * validate against a bare Activity, waits for the resulting AlertDialog, types into it and presses
 * a button. It then checks the stub backend's list of passed captchas and the toast count. The
 * pass count is read before each flow, so the checks compare against whatever earlier tests left
 * in the shared backend.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.lormedex.feizao.common.GTValidateRequest;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

/** The captcha: the Geetest dialog, the validate request, and what the app does with its answer. */
@RunWith(RobolectricTestRunner.class)
public class GTValidateTest {

    private BackendServer backend;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The dialog appears asynchronously, so this polls until the latest dialog both exists and is
     * showing before returning it.
     */
    private AlertDialog openCaptcha() throws Exception {
        GTValidateRequest.getInstance().validate(new WeakReference<>(activity));
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The dialog's custom view must be the EditText itself; the cast fails for any other view.
     */
    private static void answer(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void rightAnswerPassesAndClosesTheDialog() throws Exception {
        int passed = backend.captchaPassed.size();
        AlertDialog dialog = openCaptcha();
        // The dialog's message is typed back as the answer, which is the case the backend records
        // as passed with no toast.
        answer(dialog, shadowOf(dialog).getMessage().toString());
        waitUntil(() -> !dialog.isShowing());
        assertEquals(passed + 1, backend.captchaPassed.size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void wrongAnswerFailsAndCancelSendsNothing() throws Exception {
        int passed = backend.captchaPassed.size();
        AlertDialog dialog = openCaptcha();
        // A non-matching answer must still close the dialog, show exactly one toast and add
        // nothing to the passed list.
        answer(dialog, "0000");
        waitUntil(() -> !dialog.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(passed, backend.captchaPassed.size());

        AlertDialog again = openCaptcha();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the main looper's queued work lets the dismissal triggered by the click complete
        // before the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertEquals(passed, backend.captchaPassed.size());
    }
}
