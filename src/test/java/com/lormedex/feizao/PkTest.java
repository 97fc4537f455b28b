/*
 * Drives the PK flow between live rooms under Robolectric against the BackendServer from
 * AppTestSupport, whose invite and record collections the tests read and change directly. setUp
 * empties those collections and signs in by SMS code, so each test starts with a new uid in
 * UserInfoConfig. Tests either act on screens (PKHistoryActivity, the PK dialogs, LivePKView) by
 * clicking views and polling backend state with waitUntil, or call LiveRoomApi directly. Helpers
 * build record rows, open the history screen through its own start method, lay out a RecyclerView
 * so its rows exist, and place invitations on the backend.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.google.gson.JsonObject;
import com.lormedex.feizao.live.activities.PKHistoryActivity;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnRefusePK;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.pk.widget.EndPkDialog;
import com.lormedex.feizao.live.pk.widget.InvitePkDialog;
import com.lormedex.feizao.live.pk.widget.PkAffirmDialog;
import com.lormedex.feizao.live.pk.widget.PublicityPkDialog;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** PK between live rooms: inviting from the PK records, the invitee's answer, the score bar and countdown, ending. */
@RunWith(RobolectricTestRunner.class)
public class PkTest {

    /**
     * Shared with the app code under test; tests assert on its pkInvites and pkRecords, so setUp
     * must empty both before each test for counts such as the single invite in invite() to hold.
     */
    private BackendServer backend;
    /**
     * The uid the backend returned at login; it is also the anchor mid in tests where this user
     * starts or ends a PK.
     */
    private String myId;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Both collections are emptied so the one-invite assertion and the empty-records hint
        // start from nothing.
        backend.pkInvites.clear();
        while (backend.pkRecords.size() > 0) backend.pkRecords.remove(0);
        String phone = "13900008888";
        AtomicReference<String> uid = new AtomicReference<>();
        // The code request is asynchronous, so the test polls until the backend has issued a code
        // for the number before logging in with it.
        com.lormedex.feizao.user.api.UserApi.getInstance().getLoginVerifyCode(phone).subscribe();
        waitUntil(() -> backend.codeFor(phone) != null);
        // The uid is read from the raw JSON of the login response; waitUntil then blocks until the
        // subscriber has stored it.
        com.lormedex.feizao.user.api.UserApi.getInstance().verifyCodeLogin(phone, backend.codeFor(phone))
                .subscribe(response -> uid.set(response.rawData.getAsJsonObject().get("uid").getAsString()));
        waitUntil(() -> uid.get() != null);
        myId = uid.get();
        // Setting the id makes the code under test treat this uid as the signed-in user.
        UserInfoConfig.getInstance().id = myId;
    }

    @Test
    public void inviteFromRecordsThenInviteeAccepts() throws Exception {
        // Registers the anchor whose mid 501 and room 601 the first record carries, so an invite
        // to that row has a target.
        backend.addAnchor(501, 601, "对手", true);
        backend.pkRecords.add(record("对手", "501", "601", "胜"));
        backend.pkRecords.add(record("路人", "502", "602", "负"));
        // Offered durations in seconds; 600 is the one the dialog shows as the 10-minute option.
        PKHistoryActivity history = openHistory(new int[]{300, 600, 900});
        RecyclerView list = history.findViewById(R.id.rv_pk_history);
        // Records load asynchronously; the two rows added above must be in the adapter before a
        // row can be laid out.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        View row = row(list, 0);
        assertEquals("对手", ((TextView) row.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("胜", ((TextView) row.findViewById(R.id.tv_pk_result)).getText().toString());

        row.findViewById(R.id.btn_invite).performClick();
        PkAffirmDialog affirm = (PkAffirmDialog) ShadowDialog.getLatestDialog();
        assertEquals("10分钟", ((TextView) affirm.findViewById(R.id.rb_time_10)).getText().toString());
        assertTrue(((TextView) affirm.findViewById(R.id.tv_send_pk_msg)).getText().toString().contains("对手"));
        // Choosing the 10-minute option sets the selected time to 600 seconds, which is what the
        // backend later receives.
        affirm.findViewById(R.id.rb_time_10).performClick();
        assertEquals(600, affirm.getSelectedTime());
        affirm.findViewById(R.id.dialog_btn_positive).performClick();
        // Confirming sends the invite; the screen finishes with RESULT_OK only after that
        // succeeds.
        waitUntil(history::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
        // setUp cleared pkInvites, so the only entry is the invite just sent, carrying the row's
        // mid, rid and the chosen time.
        JsonObject pk = backend.pkInvites.values().iterator().next();
        assertEquals("501", pk.get("mid").getAsString());
        assertEquals("601", pk.get("rid").getAsString());
        assertEquals(600, pk.get("time").getAsInt());

        // the invited anchor's room gets the invite and accepts it
        LivePKView pkView = pkView();
        // The invitee's room is a separate LivePKView; using the backend's pkId makes its accept
        // answer this exact invite, and pkTime 600 is shown as 10 minutes.
        OnInvitePK invite = new OnInvitePK();
        invite.pkId = pk.get("pkId").getAsString();
        invite.nickname = "邀请人";
        invite.pkTime = 600;
        pkView.onInvitePK(invite);
        InvitePkDialog dialog = (InvitePkDialog) ShadowDialog.getLatestDialog();
        assertEquals("邀请人", ((TextView) dialog.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("邀请你进行 10 分钟的PK", ((TextView) dialog.findViewById(R.id.tv_pk_time)).getText().toString());
        dialog.findViewById(R.id.btn_accept).performClick();
        // The dialog closes at once on accept, while the backend state changes asynchronously,
        // hence the poll that follows.
        assertFalse(dialog.isShowing());
        waitUntil(() -> "accepted".equals(pk.get("state").getAsString()));
    }

    @Test
    public void refusedInviteCannotBeAnsweredAgain() throws Exception {
        // An invite of 300 seconds to anchor 505 in room 605, present on the backend before the
        // room gets it.
        JsonObject pk = invite(300);
        LivePKView pkView = pkView();
        OnInvitePK invite = new OnInvitePK();
        invite.pkId = pk.get("pkId").getAsString();
        invite.nickname = "邀请人";
        invite.pkTime = 300;
        pkView.onInvitePK(invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_refuse).performClick();
        // Refusing sets the backend state; the poll waits for that before the invite is replayed.
        waitUntil(() -> "refused".equals(pk.get("state").getAsString()));

        // The same invite is delivered again; accepting it now yields the expired-invite toast and
        // the state stays refused.
        pkView.onInvitePK(invite);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        waitUntil(() -> "邀请已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("refused", pk.get("state").getAsString());

        // the inviter's room hears of the refusal
        OnRefusePK refuse = new OnRefusePK();
        // The inviter's side shows the refusal as a toast built from this nickname.
        refuse.nickname = "对手5";
        pkView().onRefusePK(refuse);
        assertEquals("对手5 拒绝了你的PK邀请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomsAreInPkOnlyOnceTheInviteIsAccepted() throws Exception {
        // Gives the signed-in user room 610, so after the invite it sent to room 605 is accepted
        // both rooms report PK while an unrelated room does not.
        backend.addAnchor(Long.parseLong(myId), 610, "我", true);
        JsonObject pk = invite(600);
        // A pending invite does not put room 605 in PK; setting the state to accepted directly on
        // the backend does.
        assertFalse(pkStatus("605").isPk);
        pk.addProperty("state", "accepted");
        assertTrue(pkStatus("605").isPk);
        assertTrue(pkStatus("610").isPk);
        assertFalse(pkStatus("611").isPk);
    }

    /**
     * Subscribes to the PK config request for the room and blocks until the answer arrives.
     */
    private static LivePKConfig pkStatus(String rid) throws Exception {
        AtomicReference<LivePKConfig> config = new AtomicReference<>();
        com.lormedex.feizao.live.api.LiveRoomApi.getInstance().getPkConfig(rid).subscribe(config::set);
        waitUntil(() -> config.get() != null);
        return config.get();
    }

    @Test
    public void startShowsScoreBarAndCountdownThenResult() throws Exception {
        // LivePKView places its views in the host's view tree, which is why the assertions below
        // look them up on host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivePKView pkView = new LivePKView(host);
        // 777 matches start.mid and later result.winner, so the events below are seen from that
        // side.
        pkView.setupPK(true, "777", new LivePKConfig(), true);
        OnPKStart start = new OnPKStart();
        start.pkId = "9";
        start.mid = "777";
        start.otherMid = "888";
        start.otherNickname = "对面";
        start.time = 65;
        pkView.onPKStart(start);
        assertTrue(pkView.isInPk());
        assertEquals(View.VISIBLE, host.findViewById(R.id.pk_score_layout).getVisibility());
        // With mid 777 rather than the signed-in uid the end button stays hidden;
        // anchorEndsPkAfterConfirming uses myId and sees it shown.
        assertEquals(View.GONE, host.findViewById(R.id.btn_pk_end).getVisibility());
        // A time of 65 seconds formats as minutes and seconds, 01:05.
        assertEquals("PK 01:05", text(host, R.id.tv_pk_countdown));
        // With no scores yet the bar sits at the middle, 50.
        assertEquals(50, ((ProgressBar) host.findViewById(R.id.pk_score_bar)).getProgress());

        OnPKGift gift = new OnPKGift();
        // The gift names the opponent's mid 888, so score 10 goes to the other side and otherScore
        // 30 to this one; the bar becomes 30 / (30 + 10) = 75.
        gift.mid = "888";
        gift.score = 10;
        gift.otherScore = 30;
        pkView.onPKGift(gift);
        assertEquals("30", text(host, R.id.tv_pk_score_me));
        assertEquals("10", text(host, R.id.tv_pk_score_other));
        assertEquals(75, ((ProgressBar) host.findViewById(R.id.pk_score_bar)).getProgress());

        // Idling one second at a time lets the once-a-second countdown run five ticks, taking 65
        // down to 60, shown as 01:00.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("PK 01:00", text(host, R.id.tv_pk_countdown));

        OnPKResult result = new OnPKResult();
        result.winner = "777";
        result.score = 30;
        result.otherScore = 10;
        result.punishTime = 120;
        // The winner equals this side's mid, so the win text shows, and punishTime 120 switches
        // the countdown to a punishment of 02:00.
        pkView.onPKResult(result);
        assertEquals("胜利", text(host, R.id.tv_pk_result));
        assertEquals("惩罚 02:00", text(host, R.id.tv_pk_countdown));
        // A winner of "0" is shown as a draw.
        result.winner = "0";
        pkView.onPKResult(result);
        assertEquals("平局", text(host, R.id.tv_pk_result));
    }

    @Test
    public void anchorEndsPkAfterConfirming() throws Exception {
        JsonObject pk = invite(300);
        // The invite is marked accepted on the backend so the end request has a running PK to end.
        pk.addProperty("state", "accepted");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LivePKView pkView = new LivePKView(host);
        pkView.setupPK(true, myId, new LivePKConfig(), true);
        OnPKStart start = new OnPKStart();
        start.pkId = pk.get("pkId").getAsString();
        start.mid = myId;
        start.time = 300;
        pkView.onPKStart(start);
        View end = host.findViewById(R.id.btn_pk_end);
        // Here the start event's mid is the signed-in uid, and the end button is shown.
        assertEquals(View.VISIBLE, end.getVisibility());

        end.performClick();
        Dialog cancelDialog = ShadowDialog.getLatestDialog();
        assertTrue(cancelDialog instanceof EndPkDialog);
        // Cancelling the confirm dialog sends nothing; after a second of looper time the backend
        // state is still accepted.
        cancelDialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("accepted", pk.get("state").getAsString());

        end.performClick();
        // Confirming sends the end request, and the poll waits for the backend to mark the PK
        // ended.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "ended".equals(pk.get("state").getAsString()));

        OnPKEnd ended = new OnPKEnd();
        ended.pkId = start.pkId;
        // Ending locally needs the server's end event; after it the view is out of PK and hides
        // the score layout.
        ended.type = 2;
        ended.endMid = myId;
        pkView.onPKEnd(ended);
        assertFalse(pkView.isInPk());
        assertEquals(View.GONE, host.findViewById(R.id.pk_score_layout).getVisibility());
    }

    @Test
    public void anchorUsesCardFromPublicityDialog() throws Exception {
        // An accepted 900-second PK whose pkId the publicity event refers to.
        JsonObject pk = invite(900);
        pk.addProperty("state", "accepted");
        LivePKView pkView = pkView();
        pkView.setupPK(true, myId, new LivePKConfig(), true);
        OnPKPublish publish = new OnPKPublish();
        publish.pkId = pk.get("pkId").getAsString();
        pkView.onPKPublish(publish);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PublicityPkDialog);
        assertEquals("使用PK卡可以全站宣传本场PK，是否使用？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Confirming uses a PK card, which the backend counts on the invite record as cards.
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> pk.get("cards").getAsInt() == 1);
    }

    @Test
    public void emptyRecordsShowHint() throws Exception {
        // A single duration and no records; the empty hint only becomes visible after the record
        // load returns nothing.
        PKHistoryActivity history = openHistory(new int[]{300});
        TextView empty = history.findViewById(R.id.tv_pk_history_empty);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("还没有PK记录", empty.getText().toString());
    }

    @Test
    public void inviteWithoutTimeOptionsIsRefusedAndStays() throws Exception {
        backend.addAnchor(503, 603, "对手3", true);
        backend.pkRecords.add(record("对手3", "503", "603", "胜"));
        backend.pkRecords.add(record("对手4", "504", "604", "负"));
        // With no durations passed the dialog's selected time stays 0.
        PKHistoryActivity history = openHistory(null);
        RecyclerView list = history.findViewById(R.id.rv_pk_history);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.btn_invite).performClick();
        PkAffirmDialog affirm = (PkAffirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, affirm.getSelectedTime());
        // Confirming with time 0 shows the wrong-duration toast, keeps the screen open and sends
        // no invite.
        affirm.findViewById(R.id.dialog_btn_positive).performClick();
        waitUntil(() -> "PK时长不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(history.isFinishing());
        assertTrue(backend.pkInvites.isEmpty());
    }

    /**
     * Launches the history screen the way the app does: the start method puts an intent on host,
     * which is then used to build the activity so its extras arrive as on a real launch.
     */
    private PKHistoryActivity openHistory(int[] times) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PKHistoryActivity.start(host, 7, times);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(PKHistoryActivity.class, intent).setup().get();
    }

    /**
     * Each call makes a new host activity, so each view stands for a separate room.
     */
    private LivePKView pkView() {
        return new LivePKView(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    /** An invitation the other anchor sent, straight to the backend. */
    private JsonObject invite(int time) throws Exception {
        backend.addAnchor(505, 605, "对手5", true);
        AtomicReference<Object> done = new AtomicReference<>();
        com.lormedex.feizao.live.api.LiveRoomApi.getInstance().invitePk("505", "605", time).subscribe(done::set, done::set);
        waitUntil(() -> done.get() != null);
        assertEquals(1, backend.pkInvites.size());
        return backend.pkInvites.values().iterator().next();
    }

    /**
     * A PK record row as the history list reads it, with the result text shown in the row.
     */
    private static JsonObject record(String nickname, String mid, String rid, String result) {
        JsonObject record = new JsonObject();
        record.addProperty("nickname", nickname);
        record.addProperty("mid", mid);
        record.addProperty("rid", rid);
        record.addProperty("result", result);
        record.addProperty("time", "2026-12-01 20:00");
        return record;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView creates row views only after measure and layout, so it is given a fixed 1080
     * by 4000 area before findViewByPosition, which otherwise returns null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull(row);
        return row;
    }
}
