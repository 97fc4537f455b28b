/*
 * Exercises teen mode screens under Robolectric against the stub backend: the explain screen
 * leading to password setup and the video list, the player and leaving teen mode from it, closing
 * teen mode by password, the night lock, and the player launcher's bounds. setUp seeds three
 * videos when the backend has none and resets the shared session to teen mode off with password
 * 2580, the password the close and lock tests type. Each screen is built from the intent the
 * previous one started, so every step checks both where the app goes and what it passes along.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.session.LoginSession;
import com.google.gson.JsonObject;
import com.lormedex.feizao.activities.CalMainActivity;
import com.lormedex.feizao.teenmode.activity.AntiAddictionActivity;
import com.lormedex.feizao.teenmode.activity.CloseTeenModeActivity;
import com.lormedex.feizao.teenmode.activity.SetTeenModePasswordActivity;
import com.lormedex.feizao.teenmode.activity.TeenModeActivity;
import com.lormedex.feizao.teenmode.activity.TeenModeExplainActivity;
import com.lormedex.feizao.teenmode.activity.TeenModeVideoPlayActivity;
import com.lormedex.feizao.teenmode.model.TeenModeVideo;
import com.lormedex.stub.BackendServer;
import com.tencent.rtmp.TXVodPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** Teen mode: turning it on with a password, its video list and player, the night lock, closing it. */
@RunWith(RobolectricTestRunner.class)
public class TeenModeTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
        // Three videos with ids "1" to "3", titles 视频1 to 视频3, empty covers and URLs video1.mp4 to
        // video3.mp4.
        if (backend.teenModeVideos.size() == 0) {
            for (int i = 1; i <= 3; i++) {
                JsonObject video = new JsonObject();
                video.addProperty("id", String.valueOf(i));
                video.addProperty("title", "视频" + i);
                video.addProperty("cover", "");
                video.addProperty("url", "http://127.0.0.1/video" + i + ".mp4");
                backend.teenModeVideos.add(video);
            }
        }
        // The session is global and the explain test changes the password to 1357, so both values
        // are reset before every test.
        LoginSession.getInstance().setTeenMode(false);
        LoginSession.getInstance().setTeenModePassword("2580");
    }

    /**
     * Takes the next started intent off the activity's shadow and gives its class name, or null
     * when nothing was started.
     */
    private static String nextClass(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * The flag goes through TeenModeActivity.actionStart into the intent. The list is ready at
     * four items: the three videos plus the closing row.
     */
    private TeenModeActivity openTeenMode(boolean intoAntiAddiction) throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TeenModeActivity.actionStart(from, intoAntiAddiction);
        Intent intent = shadowOf(from).getNextStartedActivity();
        TeenModeActivity activity = Robolectric.buildActivity(TeenModeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return activity;
    }

    @Test
    public void explainSetsPasswordAndOpensTeenModeWithVideos() throws Exception {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        TeenModeExplainActivity.actionStart(from);
        Intent explainIntent = shadowOf(from).getNextStartedActivity();
        TeenModeExplainActivity explain = Robolectric.buildActivity(TeenModeExplainActivity.class, explainIntent).setup().get();
        explain.findViewById(R.id.tvOpenTeenMode).performClick();
        Intent setIntent = shadowOf(explain).getNextStartedActivity();
        assertEquals(SetTeenModePasswordActivity.class.getName(), setIntent.getComponent().getClassName());

        SetTeenModePasswordActivity set = Robolectric.buildActivity(SetTeenModePasswordActivity.class, setIntent).setup().get();
        ((EditText) set.findViewById(R.id.etPassWord)).setText("1357");
        assertEquals("1357", LoginSession.getInstance().teenModePassword);
        assertTrue(set.isFinishing());
        Intent teenIntent = shadowOf(set).getNextStartedActivity();
        assertEquals(TeenModeActivity.class.getName(), teenIntent.getComponent().getClassName());

        TeenModeActivity teen = Robolectric.buildActivity(TeenModeActivity.class, teenIntent).setup().get();
        // Teen mode is checked as on once the teen screen has been built from the intent.
        assertTrue(LoginSession.getInstance().teenMode);
        RecyclerView list = teen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("视频1", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("视频3", ((TextView) list.getChildAt(2).findViewById(R.id.tvTitle)).getText().toString());
        // The fourth row is the closing text, not a video.
        assertEquals(teen.getString(R.string.teen_mode_no_more), ((TextView) list.getChildAt(3)).getText().toString());
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        TeenModeActivity teen = openTeenMode(false);
        RecyclerView list = teen.findViewById(R.id.recyclerView);
        // Row index 1 is the second video, so the intent carries index 1 and the player loads
        // video2.mp4.
        list.getChildAt(1).performClick();
        Intent playIntent = shadowOf(teen).getNextStartedActivity();
        assertEquals(TeenModeVideoPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        assertEquals(1, playIntent.getIntExtra("index", -1));

        TeenModeVideoPlayActivity play = Robolectric.buildActivity(TeenModeVideoPlayActivity.class, playIntent).setup().get();
        // Runs the player's posted start before its state is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The player is read from the private videoPlayer field by reflection.
        TXVodPlayer player = player(play);
        assertEquals("http://127.0.0.1/video2.mp4", player.getPlayUrl());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, play.findViewById(R.id.rlLoading).getVisibility());
        // A tap on the video pauses it and shows the pause icon.
        play.findViewById(R.id.videoView).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, play.findViewById(R.id.ivStatePause).getVisibility());

        // leaving teen mode from the player closes the player too
        LoginSession.getInstance().setTeenMode(true);
        play.findViewById(R.id.tvExitTeenMode).performClick();
        Intent closeIntent = shadowOf(play).getNextStartedActivity();
        assertEquals(CloseTeenModeActivity.class.getName(), closeIntent.getComponent().getClassName());
        CloseTeenModeActivity close = Robolectric.buildActivity(CloseTeenModeActivity.class, closeIntent).setup().get();
        ((EditText) close.findViewById(R.id.etPassWord)).setText("2580");
        // Runs the posted work from the close screen, after which the player screen has finished
        // and its player holds no URL.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isFinishing());
        assertNull(player.getPlayUrl());
    }

    @Test
    public void closeTeenModeRefusesWrongPasswordAndClosesWithRightOne() throws Exception {
        LoginSession.getInstance().setTeenMode(true);
        TeenModeActivity teen = openTeenMode(false);
        teen.findViewById(R.id.tvExit).performClick();
        Intent closeIntent = shadowOf(teen).getNextStartedActivity();
        assertEquals(CloseTeenModeActivity.class.getName(), closeIntent.getComponent().getClassName());

        CloseTeenModeActivity close = Robolectric.buildActivity(CloseTeenModeActivity.class, closeIntent).setup().get();
        EditText password = close.findViewById(R.id.etPassWord);
        // Three digits give no toast: the password is checked only once four digits are entered.
        password.setText("258");
        assertNull(ShadowToast.getTextOfLatestToast());
        password.setText("1111");
        assertEquals(close.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(close.isFinishing());
        assertTrue(LoginSession.getInstance().teenMode);

        // The right password turns teen mode off, finishes the close screen and opens the main
        // screen.
        password.setText("2580");
        assertFalse(LoginSession.getInstance().teenMode);
        assertTrue(close.isFinishing());
        assertEquals(CalMainActivity.class.getName(), nextClass(close));
    }

    @Test
    public void nightLockOpensAndOnlyTheRightPasswordUnlocks() throws Exception {
        // Passing true starts the teen screen with the night lock armed.
        TeenModeActivity teen = openTeenMode(true);
        // 22:00 comes within a day of any start time
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        Intent lockIntent = shadowOf(teen).getNextStartedActivity();
        assertEquals(AntiAddictionActivity.class.getName(), lockIntent.getComponent().getClassName());

        AntiAddictionActivity lock = Robolectric.buildActivity(AntiAddictionActivity.class, lockIntent).setup().get();
        // Back does not leave the lock screen.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        EditText password = lock.findViewById(R.id.etPassWord);
        password.setText("0000");
        assertEquals(lock.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        password.setText("2580");
        assertTrue(lock.isFinishing());
        Intent back = shadowOf(lock).getNextStartedActivity();
        assertEquals(TeenModeActivity.class.getName(), back.getComponent().getClassName());
        // The extra is read with a default of true, so the assertion fails if it is missing as
        // well as if it is true.
        assertFalse(back.getBooleanExtra("into_anti_addiction", true));
    }

    @Test
    public void playerOutOfRangeIndexStartsAtFirstAndEmptyListOpensNothing() {
        // An empty list starts no player.
        ArrayList<TeenModeVideo> videos = new ArrayList<>();
        TeenModeExplainActivity from = Robolectric.buildActivity(TeenModeExplainActivity.class).setup().get();
        TeenModeVideoPlayActivity.Companion.actionStart(from, videos, 0);
        assertNull(shadowOf(from).getNextStartedActivity());
        TeenModeVideo video = new TeenModeVideo();
        video.setUrl("http://127.0.0.1/a.mp4");
        videos.add(video);
        // With one video, a start index of 5 is out of range and becomes 0 in the intent.
        TeenModeVideoPlayActivity.Companion.actionStart(from, videos, 5);
        assertEquals(0, shadowOf(from).getNextStartedActivity().getIntExtra("index", -1));
    }

    /**
     * Reflection reads the private player field so the test can check its URL and play state.
     */
    private static TXVodPlayer player(TeenModeVideoPlayActivity activity) throws Exception {
        Field field = TeenModeVideoPlayActivity.class.getDeclaredField("videoPlayer");
        field.setAccessible(true);
        return (TXVodPlayer) field.get(activity);
    }
}
