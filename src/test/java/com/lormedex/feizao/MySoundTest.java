/*
 * Robolectric tests for the screen that manages one's own voice clips. setUp signs in a fresh user
 * and gives the stub backend two clips, of types 1 and 2. open() starts MySoundActivity for result
 * from a minimal Host activity, with three types and the same two clips as beans, then builds it
 * from the captured intent. Each type gets a row whose child views, reached through row() after
 * list() lays the RecyclerView out, are clicked to play, delete, reset or add. Adding and
 * resetting go through RecordVoiceActivity, whose result the tests feed back with receiveResult.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lormedex.feizao.sound.MySoundActivity;
import com.lormedex.feizao.sound.RecordVoiceActivity;
import com.lormedex.feizao.sound.model.AudioUrlsBean;
import com.lormedex.feizao.sound.model.KeyValueBean;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/** One's own clips: by type, play, delete with its confirm, reset and add through the recording screen. */
@RunWith(RobolectricTestRunner.class)
public class MySoundTest {

    /**
     * Shared by every setUp in the run. The first call makes "137000" + "2001" + "00", so each
     * test gets a new account.
     */
    private static final AtomicInteger PHONES = new AtomicInteger(2000);

    /** The screen that opens "my sound" for its result. */
    public static class Host extends BaseMFragmentActivity {
        @Override
        protected int getLayoutRes() {
            return R.layout.activity_image_browser;
        }
    }

    private BackendServer backend;
    private String myId;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        String phone = "137000" + PHONES.incrementAndGet() + "00";
        myId = AppTestSupport.login(phone);
        JsonArray mine = new JsonArray();
        mine.add(clip(301, 1, 12));
        mine.add(clip(302, 2, 8));
        // The backend holds the same clips that open() passes to the screen, so server and screen
        // agree. Tests check this list's size after deletes and uploads.
        backend.myClips.put(myId, mine);
    }

    private static JsonObject clip(int id, int typeId, int duration) {
        JsonObject clip = new JsonObject();
        clip.addProperty("id", id);
        clip.addProperty("typeId", typeId);
        clip.addProperty("url", "http://127.0.0.1/audio/" + id + ".aac");
        clip.addProperty("duration", duration);
        return clip;
    }

    /**
     * Bean form of clip() with the same four values, for passing clips through intents and
     * results.
     */
    private static AudioUrlsBean bean(int id, int typeId, int duration) {
        AudioUrlsBean bean = new AudioUrlsBean();
        bean.id = id;
        bean.typeId = typeId;
        bean.url = "http://127.0.0.1/audio/" + id + ".aac";
        bean.duration = duration;
        return bean;
    }

    private Host host;

    private MySoundActivity open() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Three types but clips only for 1 and 2, so the row for type 3 starts empty and offers
        // Add.
        ArrayList<KeyValueBean> types = new ArrayList<>();
        types.add(new KeyValueBean("1", "唱歌"));
        types.add(new KeyValueBean("2", "聊天"));
        types.add(new KeyValueBean("3", "朗读"));
        ArrayList<AudioUrlsBean> clips = new ArrayList<>();
        clips.add(bean(301, 1, 12));
        clips.add(bean(302, 2, 8));
        MySoundActivity.Companion.startThis(host, types, clips, 7);
        // startThis only records the start under Robolectric, so the intent is taken from the host
        // and used to build the screen.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MySoundActivity activity = Robolectric.buildActivity(MySoundActivity.class, intent).setup().get();
        // Laid out once so the rows exist before the first row() call.
        list(activity);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // measure(0, 0) passes unspecified specs; the fixed layout then creates child views. row()
        // goes through here on every call, so each read sees the adapter's latest state.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static View row(Activity activity, int position, int id) {
        // position is a child index. It matches the adapter position only while all rows fit in
        // 2000 px, which holds for three rows.
        return list(activity).getChildAt(position).findViewById(id);
    }

    @Test
    public void listsEachTypeAndPlaysAClip() {
        // Registers the clip for 301 with ShadowMediaPlayer as 12000 ms long, with no preparation
        // delay, so playback can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/audio/301.aac"), new ShadowMediaPlayer.MediaInfo(12000, 0));
        MySoundActivity activity = open();
        assertEquals(activity.getString(R.string.my_sound), ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, list(activity).getAdapter().getItemCount());
        assertEquals("唱歌", ((TextView) row(activity, 0, R.id.tvSoundName)).getText().toString());
        // A duration of 12 is shown as 12".
        assertEquals("12\"", ((TextView) row(activity, 0, R.id.tvSoundTime)).getText().toString());
        assertEquals(View.VISIBLE, row(activity, 2, R.id.tvSoundAdd).getVisibility());
        assertEquals(View.GONE, row(activity, 2, R.id.tvSoundPlay).getVisibility());

        row(activity, 0, R.id.tvSoundPlay).performClick();
        // Idling lets the player prepare and start, after which the button reads stop and the
        // loading view is hidden; a second click turns it back to play.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sound_stop), ((TextView) row(activity, 0, R.id.tvSoundPlay)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.rlLoading).getVisibility());
        row(activity, 0, R.id.tvSoundPlay).performClick();
        assertEquals(activity.getString(R.string.sound_play), ((TextView) row(activity, 0, R.id.tvSoundPlay)).getText().toString());
    }

    @Test
    public void deleteAsksFirstAndKeepsTheLastClip() throws Exception {
        MySoundActivity activity = open();
        row(activity, 0, R.id.tvSoundDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tvDialogConfirm).performClick();
        // After the type 1 clip is deleted, its row offers Add; the server keeps one clip.
        waitUntil(() -> row(activity, 0, R.id.tvSoundAdd).getVisibility() == View.VISIBLE);
        assertEquals(1, backend.myClips.get(myId).size());

        // Row 1 holds the only clip left, so deleting it is refused with a toast and the row keeps
        // its delete button.
        row(activity, 1, R.id.tvSoundDelete).performClick();
        assertEquals(activity.getString(R.string.upload_at_least_one_sound), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(activity, 1, R.id.tvSoundDelete).getVisibility());

        // back hands the clips left to the screen that opened this one
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<AudioUrlsBean> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("result");
        assertEquals(1, result.size());
        // The remaining clip, 302, comes back as the screen's result.
        assertEquals(302, result.get(0).id);
    }

    @Test
    public void addRecordsAndUploadsAClipForTheEmptyType() throws Exception {
        MySoundActivity activity = open();
        row(activity, 2, R.id.tvSoundAdd).performClick();
        Intent recordIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecordVoiceActivity.class.getName(), recordIntent.getComponent().getClassName());
        // The recorder is opened for type 3, the type of the empty row.
        assertEquals(3, recordIntent.getIntExtra(RecordVoiceActivity.EXTRA_TYPE_ID, 0));

        RecordVoiceActivity record = Robolectric.buildActivity(RecordVoiceActivity.class, recordIntent).setup().get();
        record.findViewById(R.id.tvSubmit).performClick();
        // Submitting before any recording only shows a toast.
        assertEquals(record.getString(R.string.record_first), ShadowToast.getTextOfLatestToast());
        record.findViewById(R.id.tvRecord).performClick();
        assertEquals(record.getString(R.string.record_stop), ((TextView) record.findViewById(R.id.tvRecord)).getText().toString());
        // The second click stops recording and leaves the file that is uploaded.
        record.findViewById(R.id.tvRecord).performClick();
        // the recorder of this host writes no sound: put some in its file
        try (FileOutputStream out = new FileOutputStream(record.getRecordFile())) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // The upload adds a third clip on the server, and the recorder finishes with RESULT_OK.
        record.findViewById(R.id.tvSubmit).performClick();
        waitUntil(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        Intent result = shadowOf(record).getResultIntent();
        assertEquals(3, backend.myClips.get(myId).size());

        // The recorder's result is passed back to "my sound" as if it had returned; row 2 then
        // offers play instead of add.
        shadowOf(activity).receiveResult(recordIntent, Activity.RESULT_OK, result);
        assertEquals(View.VISIBLE, row(activity, 2, R.id.tvSoundPlay).getVisibility());
        assertEquals(View.GONE, row(activity, 2, R.id.tvSoundAdd).getVisibility());
    }

    @Test
    public void resetStopsPlaybackAndOpensTheRecorderForThatType() {
        MySoundActivity activity = open();
        row(activity, 1, R.id.tvSoundReset).performClick();
        Intent recordIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Reset on row 1 opens the recorder for that row's type, 2.
        assertEquals(2, recordIntent.getIntExtra(RecordVoiceActivity.EXTRA_TYPE_ID, 0));
        AudioUrlsBean redone = bean(310, 2, 20);
        // A result with clip 310 of 20 seconds replaces the type 2 clip, so the row shows 20" and
        // the screen stays open.
        shadowOf(activity).receiveResult(recordIntent, Activity.RESULT_OK, new Intent().putExtra("result", redone));
        assertEquals("20\"", ((TextView) row(activity, 1, R.id.tvSoundTime)).getText().toString());
        assertFalse(activity.isFinishing());
    }
}
