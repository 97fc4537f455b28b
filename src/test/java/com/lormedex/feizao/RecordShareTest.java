/*
 * Drives LiveShareRecordVideoFragment in a FragmentActivity and checks the toasts and the last
 * share that UMShareAPI records. setUp registers on EventBus to catch the RecordSnapshotEvent an
 * upload posts, builds the host activity, and adds a package with SHARE_MEDIA.WEIXIN's package
 * name to the shadow package manager. A test either uploads a temporary clip through
 * LiveUploadRecordVideoFragment and shares the model it gets back, or shares a bitmap model or an
 * unknown code directly. settle idles the main looper between network steps.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.lormedex.feizao.live.RecordSnapshotEvent;
import com.lormedex.feizao.live.fragment.LiveShareRecordVideoFragment;
import com.lormedex.feizao.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.feizao.live.model.RecordEventModel;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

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

/** Sharing a recorded clip: the step after the upload (RecordSnapshotEvent). */
@RunWith(RobolectricTestRunner.class)
public class RecordShareTest {

    /**
     * Set by onEvent; stays null until an upload finishes.
     */
    private RecordSnapshotEvent uploaded;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.packageName;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(RecordSnapshotEvent event) {
        uploaded = event;
    }

    private LiveShareRecordVideoFragment share(RecordEventModel model) {
        LiveShareRecordVideoFragment fragment = LiveShareRecordVideoFragment.newInstance(model, true, "小鱼", "88", null);
        // commitNow adds the fragment at once, so its view exists when share returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void uploadedClipIsSharedToWeChat() throws Exception {
        AppTestSupport.backend();
        File video = File.createTempFile("clip", ".mp4");
        Files.write(video.toPath(), new byte[3000]);
        LiveUploadRecordVideoFragment upload = LiveUploadRecordVideoFragment.newInstance(
                new RecordEventModel(video.getPath(), video.getPath() + ".jpg", null), "88", true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, upload).commitNow();
        // The shared model must come from the upload's event, since that model carries the server
        // code and URL.
        waitUntil(() -> uploaded != null);

        LiveShareRecordVideoFragment fragment = share(uploaded.model);
        // A video model hides ivSnap; the bitmap model in the next test shows it.
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.ivSnap).getVisibility());
        fragment.getView().findViewById(R.id.tvWechat).performClick();
        // The share is started asynchronously, so the test polls until UMShareAPI records it.
        waitUntil(() -> UMShareAPI.get(activity).getLastShare() != null);
        ShareAction action = UMShareAPI.get(activity).getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, action.getPlatform());
        // the title the server gave for this clip
        assertEquals("精彩直播片段", action.getWeb().getTitle());
        assertEquals("开始分享", ShadowToast.getTextOfLatestToast());

        // A RESULT_OK handed to UMShareAPI's activity-result hook finishes the share with the
        // success toast.
        UMShareAPI.get(activity).onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewedSnapshotIsSharedToQQ() throws Exception {
        AppTestSupport.backend();
        // Storage permissions are granted before a bitmap model is shared.
        shadowOf(activity.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageInfo qq = new PackageInfo();
        qq.packageName = SHARE_MEDIA.QQ.packageName;
        // QQ's package is added next to the WeChat one from setUp.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        // A 40 by 60 ARGB_8888 bitmap model, with no video path.
        RecordEventModel model = new RecordEventModel(android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888));

        LiveShareRecordVideoFragment fragment = share(model);
        settle();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.ivSnap).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.tvShareTop).getVisibility());
        fragment.getView().findViewById(R.id.tvQQ).performClick();
        settle();
        // the picture passed review on opening, so the tap shares it at once
        assertEquals("开始分享", ShadowToast.getTextOfLatestToast());
        assertEquals(SHARE_MEDIA.QQ, UMShareAPI.get(activity).getLastShare().getPlatform());
    }

    @Test
    public void clipTheServerDoesNotKnowIsNotShared() throws Exception {
        AppTestSupport.backend();
        // The path does not exist and the code v404 is one the server rejects.
        RecordEventModel model = new RecordEventModel("/nowhere/clip.mp4", null, null);
        model.code = "v404";
        LiveShareRecordVideoFragment fragment = share(model);
        settle();
        // the share info asked for on opening is refused
        assertEquals("分享失败，请重试", ShadowToast.getTextOfLatestToast());

        // a tap asks again, and is refused again: nothing goes to WeChat
        fragment.getView().findViewById(R.id.tvWechat).performClick();
        // The tap shows its fetching toast at once, before any response comes back.
        assertEquals("正在获取分享信息", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals("分享失败，请重试", ShadowToast.getTextOfLatestToast());
        // No share ever reached UMShareAPI.
        assertNull(UMShareAPI.get(activity).getLastShare());
    }

    /** Lets the app's requests to the backend stand-in finish. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of idling with 20 ms sleeps give about one second of wall time for
        // responses to arrive and be handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
