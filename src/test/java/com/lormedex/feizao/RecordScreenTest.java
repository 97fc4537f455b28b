/*
 * Drives LiveRecordScreenFirstFragment and LiveUploadRecordVideoFragment inside a bare
 * FragmentActivity and checks the EventBus events they post. The test registers itself on the
 * default EventBus in setUp and keeps the last RecordSuccessEvent, RecordSnapshotEvent or
 * RecordStopEvent in received; tearDown unregisters it. RxJava's computation scheduler is replaced
 * by a TestScheduler, so the recording timer moves only when a test calls advanceTimeBy. The
 * upload tests run against the BackendServer and wait for results with waitUntil.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.feizao.live.RecordSnapshotEvent;
import com.lormedex.feizao.live.RecordStopEvent;
import com.lormedex.feizao.live.RecordSuccessEvent;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.lormedex.stub.BackendServer;
import com.tencent.rtmp.TXLivePusher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The anchor records the stream or takes a snapshot: the first step of screen recording. */
@RunWith(RobolectricTestRunner.class)
public class RecordScreenTest {

    /**
     * Installed as RxJava's computation scheduler in setUp, so timed work on that scheduler
     * advances only through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * One field holds whichever of the three events came last; it stays null until one arrives,
     * which lets tests assert that nothing was posted.
     */
    private Object received;

    @Before
    public void setUp() throws Exception {
        // The static lastClickTime is reset to 0 by reflection before each test.
        java.lang.reflect.Field last = com.lormedex.feizao.common.Utils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        // Set before any fragment is built, so the fragments' timers pick up the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        // The default bus is process-wide, so registration here is paired with unregister in
        // tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Restores RxJava's own schedulers for later test classes.
        RxJavaPlugins.reset();
    }

    @Subscribe
    public void onEvent(RecordSuccessEvent event) {
        received = event;
    }

    @Subscribe
    public void onEvent(RecordSnapshotEvent event) {
        received = event;
    }

    @Subscribe
    public void onEvent(RecordStopEvent event) {
        received = event;
    }

    private LiveRecordScreenFirstFragment open(boolean canRecord, boolean pushing) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveRecordScreenFirstFragment fragment = LiveRecordScreenFirstFragment.newInstance("88", true, canRecord, 3);
        // A fresh pusher and the pushing flag are set before the fragment is added, so its view is
        // created with that state.
        fragment.pusher = new TXLivePusher();
        fragment.setPushing(pushing);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private void click(LiveRecordScreenFirstFragment fragment, int id) {
        // taps more than the double-click interval apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        fragment.getView().findViewById(id).performClick();
        // Runs what the click posted before the test looks at views or events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anchorRecordsAClipOfMoreThanFiveSeconds() {
        LiveRecordScreenFirstFragment fragment = open(true, true);
        // The first tap starts recording: ivReRecord appears and ivClip is hidden.
        click(fragment, R.id.recordButton);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivReRecord).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ivClip).getVisibility());

        // stopping after 3 s is refused
        clock.advanceTimeBy(3100, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:03", ((android.widget.TextView) fragment.getView().findViewById(R.id.tvRecordTime)).getText().toString());
        click(fragment, R.id.recordButton);
        assertEquals("录制时间不足5秒", ShadowToast.getTextOfLatestToast());
        assertNull(received);

        // Four more seconds bring the clip to 7.1 s, past the five-second minimum, so this tap
        // stops the recording and posts a RecordSuccessEvent for a video.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        click(fragment, R.id.recordButton);
        assertTrue(received instanceof RecordSuccessEvent);
        RecordSuccessEvent success = (RecordSuccessEvent) received;
        assertTrue(success.model.isVideo);
        assertTrue(success.model.videoPath.endsWith("record/video.mp4"));
        assertTrue(new File(success.model.videoPath).exists());
    }

    @Test
    public void snapshotGoesToSharing() {
        LiveRecordScreenFirstFragment fragment = open(true, true);
        // A tap on ivClip while pushing posts a RecordSnapshotEvent whose bitmap file exists on
        // disk.
        click(fragment, R.id.ivClip);
        assertTrue(received instanceof RecordSnapshotEvent);
        RecordSnapshotEvent snapshot = (RecordSnapshotEvent) received;
        assertNotNull(snapshot.model.bitmapPath);
        assertTrue(new File(snapshot.model.bitmapPath).exists());
    }

    @Test
    public void noRecordingWithoutQuotaOrStream() {
        // With canRecord false the tap only shows the quota toast.
        LiveRecordScreenFirstFragment fragment = open(false, true);
        click(fragment, R.id.recordButton);
        assertEquals("今天的录屏次数已用完（每天 3 次）", ShadowToast.getTextOfLatestToast());

        // With pushing false the tap shows a network toast and recording never starts, so
        // ivReRecord stays GONE.
        LiveRecordScreenFirstFragment notPushing = open(true, false);
        click(notPushing, R.id.recordButton);
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, notPushing.getView().findViewById(R.id.ivReRecord).getVisibility());
    }

    private LiveUploadRecordVideoFragment upload(String mid, boolean isHost) throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // The clip is a temporary file of 3000 zero bytes; the snapshot path sits beside it with a
        // .jpg suffix.
        Files.write(video.toPath(), new byte[3000]);
        RecordEventModel model = new RecordEventModel(video.getPath(), video.getPath() + ".jpg", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveUploadRecordVideoFragment fragment = LiveUploadRecordVideoFragment.newInstance(model, mid, isHost);
        // The upload starts as soon as the fragment is added, so its state text is already in
        // place when commitNow returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String text(LiveUploadRecordVideoFragment fragment, int id) {
        return ((android.widget.TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void recordedClipUploadsThenGoesToSharing() throws Exception {
        BackendServer backend = AppTestSupport.backend();
        LiveUploadRecordVideoFragment fragment = upload("88", true);
        // isHost true shows tvUploadHostTips; with false, tvUploadTips shows instead.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tvUploadHostTips).getVisibility());
        assertEquals("视频上传中…", text(fragment, R.id.tvUploadState));

        // A finished upload ends in a RecordSnapshotEvent whose model carries the server's code
        // and video URL; the backend's recordVideos, keyed by that code, holds the same URL.
        waitUntil(() -> received instanceof RecordSnapshotEvent);
        RecordEventModel uploaded = ((RecordSnapshotEvent) received).model;
        assertNotNull(uploaded.code);
        assertTrue(uploaded.uploadVideoUrl.endsWith(".mp4"));
        assertEquals(uploaded.uploadVideoUrl, backend.recordVideos.get(uploaded.code).get("fileUrl").getAsString());
    }

    @Test
    public void uploadRefusedByTheServerOffersOneRetry() throws Exception {
        AppTestSupport.backend();
        // no anchor id: the server gives no upload signature
        LiveUploadRecordVideoFragment fragment = upload("", false);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tvUploadTips).getVisibility());
        waitUntil(() -> "上传失败，点击重试".equals(text(fragment, R.id.tvUploadState)));
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivTryAgain).getVisibility());

        fragment.getView().findViewById(R.id.ivTryAgain).performClick();
        // The first retry fails again and brings the retry button back, with no event posted yet.
        waitUntil(() -> "上传失败，点击重试".equals(text(fragment, R.id.tvUploadState)) && fragment.getView().findViewById(R.id.ivTryAgain).getVisibility() == View.VISIBLE);
        assertNull(received);
        // the second retry gives up
        fragment.getView().findViewById(R.id.ivTryAgain).performClick();
        // After the second failed retry the fragment gives up with a toast and a RecordStopEvent.
        assertEquals("视频上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(received instanceof RecordStopEvent);
    }
}
