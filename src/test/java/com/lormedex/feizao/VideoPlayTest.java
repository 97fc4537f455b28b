/*
 * Robolectric tests that drive VideoPlayActivity through its static starters. open() calls start
 * or startMine from a plain host activity, takes the intent that call started from the host's
 * shadow, and builds the player from it. One test checks the pager's item count and first visible
 * row for three, one and zero videos. The other two log a user in, confirm a delete through the
 * dialog, and then check the stub backend's stored list and the result handed back, or that the
 * player stays open.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.live.activities.VideoPlayActivity;
import com.lormedex.feizao.social.model.http.PersonVideo;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Replays: the looping video pager, and deleting one's own video from it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /**
     * Stub backend taken before each test; the delete tests seed its userVideos map, keyed by the
     * user id that login returns.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /**
     * Builds PersonVideo items with only id, url and cover set, the addresses derived from the id:
     * "v1" gives .../v1.mp4 and .../v1.jpg.
     */
    private static ArrayList<PersonVideo> videos(String... ids) {
        ArrayList<PersonVideo> list = new ArrayList<>();
        for (String id : ids) {
            PersonVideo v = new PersonVideo();
            v.id = id;
            v.url = "http://127.0.0.1:1/" + id + ".mp4";
            v.cover = "http://127.0.0.1:1/" + id + ".jpg";
            list.add(v);
        }
        return list;
    }

    /**
     * Both starters get the fixed 7 and 1, but in opposite order, so keep that order when changing
     * either call. Returns null when the starter opened nothing, which the empty-list check relies
     * on.
     */
    private VideoPlayActivity open(Activity host, boolean mine, int position, ArrayList<PersonVideo> list) {
        if (mine) {
            VideoPlayActivity.startMine(host, "1", position, 7, 1, list);
        } else {
            VideoPlayActivity.start(host, "1", position, 1, 7, list);
        }
        // Taking the next started intent consumes it, so each open() builds only the screen its
        // own start call asked for.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    @Test
    public void severalVideosLoopFromTheMiddleCopy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity a = open(host, false, 1, videos("v1", "v2", "v3"));
        RecyclerView list = a.findViewById(R.id.recycler_video_list);
        // three videos, tripled and padded once at the end: the second video of the middle copy is shown
        assertTrue(list.getAdapter().getItemCount() >= 9);
        // Worked case: three videos tripled give 9 rows, and the middle copy begins at index 3, so
        // position 1 lands on 3 + 1 = 4; the count check allows the padding row.
        assertEquals(4, ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());

        // One video is neither tripled nor padded, so the adapter holds exactly one row.
        VideoPlayActivity single = open(host, false, 0, videos("v9"));
        assertEquals(1, ((RecyclerView) single.findViewById(R.id.recycler_video_list)).getAdapter().getItemCount());

        // an empty list opens nothing
        assertNull(open(host, false, 0, new ArrayList<>()));
    }

    /**
     * The user owns m1 and m2 on the backend, and the player opens in owner mode on the same two
     * ids.
     */
    @Test
    public void deletingOwnVideoReturnsItsId() throws Exception {
        String uid = AppTestSupport.login("13900001301");
        JsonArray mine = new JsonArray();
        for (String id : new String[]{"m1", "m2"}) {
            JsonObject v = new JsonObject();
            v.addProperty("id", id);
            mine.add(v);
        }
        backend.userVideos.put(uid, mine);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity a = open(host, true, 0, videos("m1", "m2"));

        // The video passed is a new object that only shares the id m2, so the asserts below hold
        // only if the delete goes by id.
        a.onDeleteClick(videos("m2").get(0));
        // The newest dialog is the confirmation that onDeleteClick opened; its positive button
        // sends the delete.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Finishing is the sign that the delete answer has come back, so the result asserts below
        // run only after it.
        waitUntil(a::isFinishing);

        // The backend's list for the user shrinks from two entries to one.
        assertEquals(1, backend.userVideos.get(uid).size());
        assertEquals(VideoPlayActivity.RESULT_CODE_DELETE, Shadows.shadowOf(a).getResultCode());
        assertEquals("m2", Shadows.shadowOf(a).getResultIntent().getStringArrayListExtra(VideoPlayActivity.RESULT_VIDEO_ID).get(0));
    }

    /**
     * Nothing is seeded in userVideos for this user, so the backend holds no video to delete.
     */
    @Test
    public void deletingAVideoThatIsGoneKeepsThePlayerOpen() throws Exception {
        AppTestSupport.login("13900001302");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayActivity a = open(host, true, 0, videos("x1", "x2"));
        a.onDeleteClick(videos("x1").get(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There is no event to wait for, because the expected outcome is that nothing happens, so
        // this gives about 30 × 20 ms of wall time, idling the main looper each round, for any
        // background answer to post back.
        for (int i = 0; i < 30; i++) {
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(a.isFinishing());
    }
}
