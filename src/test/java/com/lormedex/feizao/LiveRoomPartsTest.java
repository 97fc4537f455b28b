/*
 * Exercises parts of the live room under Robolectric on a bare FragmentActivity: the inflated
 * play-control layout, the singleton queue of full-screen dialog tasks, the half-height web
 * dialog, the share dialog, the game list dialog and the combo countdown formatter. Dialogs shown
 * through the activity's fragment manager get their views only once the main looper is idled, so
 * each test hands over its listeners between show() and idle(). LiveFullDialogQueue.INSTANCE
 * outlives a single test, so it is reset both before and after every test.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.common.jsbridge.UrlFragmentAdapter;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.library.util.TimeFormatter;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.model.LiveDialogShowTask;
import com.lormedex.feizao.live.model.LiveFullDialogQueue;
import com.lormedex.feizao.live.model.LiveGame;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** The live room's parts: its layout, the queued full-screen dialogs, the half web, share and game dialogs. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomPartsTest {

    /**
     * A fresh activity per test, built through setup() so it is resumed and can host dialog
     * fragments.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The queue is a process-wide singleton; resetting it keeps tasks pushed by another test
        // out of this one.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    @After
    public void tearDown() {
        // Reset again so this class leaves nothing queued for other test classes.
        LiveFullDialogQueue.INSTANCE.reset();
    }

    @Test
    public void roomLayoutHoldsTheViewsWhereTheRoomMovesThem() {
        View root = LayoutInflater.from(activity).inflate(R.layout.include_live_play_control_layout, null);
        ViewGroup main = root.findViewById(R.id.play_main_layout);
        // the room re-anchors these with RelativeLayout rules, so they sit in the screen's RelativeLayout
        for (int id : new int[]{R.id.live_chat_fragment, R.id.live_bottom_menu_layout, R.id.groupChat,
                R.id.item_user_entry_layout, R.id.danmu_layout, R.id.live_batter_effect_layout,
                R.id.playing_activity_linearlayout, R.id.anchor_level_up_layout, R.id.live_gift_rl_bonus_times,
                R.id.live_entry_effect, R.id.live_top_layout, R.id.playing_ranking_layout_show}) {
            assertSame(main, root.findViewById(id).getParent());
        }
        // This view is checked through its layout params rather than its parent: they must be
        // RelativeLayout params for the room's rules to take effect.
        assertTrue(root.findViewById(R.id.live_conversation_main).getLayoutParams() instanceof RelativeLayout.LayoutParams);
        // each combo slot carries its own avatar and count
        View slot = root.findViewById(R.id.item_gift_group2);
        assertTrue(slot instanceof RelativeLayout);
        assertTrue(slot.findViewById(R.id.iv_avatar) != null);
        // The slot starts invisible.
        assertEquals(View.INVISIBLE, slot.getVisibility());
        // the input row starts hidden, above the (closed) panel
        assertEquals(View.INVISIBLE, root.findViewById(R.id.groupChat).getVisibility());
    }

    @Test
    public void queuedFullDialogsComeBackInTheOrderTheyFailed() {
        LiveFullDialogQueue queue = LiveFullDialogQueue.INSTANCE;
        queue.push(new LiveDialogShowTask(1, "http://h5/a"));
        // A null task is dropped, so the size afterwards is 2, not 3.
        queue.push(null);
        queue.push(new LiveDialogShowTask(2, "http://h5/b"));
        assertEquals(2, queue.size());
        // Tasks come out first in, first out: type 1 with url a, then url b, then null once the
        // queue is empty.
        LiveDialogShowTask first = queue.poll();
        assertEquals(1, first.getType());
        assertEquals("http://h5/a", first.getUrl());
        assertEquals("http://h5/b", queue.poll().getUrl());
        assertNull(queue.poll());

        // leaving the room drops what is left
        queue.push(new LiveDialogShowTask(1, "http://h5/c"));
        // reset() discards pending tasks, taking the size from 1 to 0.
        queue.reset();
        assertEquals(0, queue.size());
    }

    @Test
    public void halfWebDialogLoadsItsUrlInTheLowerHalf() {
        AtomicReference<String> title = new AtomicReference<>();
        LiveHalfWebViewDialog dialog = LiveHalfWebViewDialog.newInstance("http://127.0.0.1/h5/guard?rid=9", false, 4);
        dialog.show(activity.getSupportFragmentManager(), "LiveActivityDialogFragment");
        // as the room does: the page's callbacks are handed over right after show()
        dialog.setJsBridge(new UrlFragmentAdapter() {
            @Override
            public void onTitle(String t) {
                title.set(t);
            }
        });
        AtomicInteger dismissed = new AtomicInteger();
        dialog.setOnDismissListener(d -> dismissed.incrementAndGet());
        // Runs the pending transaction so the dialog's view and WebView are built.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isDialogShowing());
        WebView web = dialog.getView().findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/h5/guard?rid=9", shadowOf(web).getLastLoadedUrl());
        // The title travels from the WebView's chrome client through the dialog to the bridge's
        // onTitle.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "守护");
        assertEquals("守护", title.get());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isDialogShowing());
        // One dismiss() fires the dismiss listener exactly once.
        assertEquals(1, dismissed.get());
    }

    @Test
    public void shareDialogSharesTheRoomAndReportsOnlyASuccess() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = SHARE_MEDIA.WEIXIN.packageName;
        // Registering a package under SHARE_MEDIA.WEIXIN's package name makes that platform count
        // as installed; the platform behind tvShareQQ has no package registered.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ShareEntity entity = new ShareEntity();
        entity.title = "小鱼正在直播";
        entity.url = "http://127.0.0.1/share/room/88";
        AtomicInteger shared = new AtomicInteger();
        SocialShareDialog dialog = SocialShareDialog.newInstance(entity);
        dialog.show(activity.getSupportFragmentManager(), "SocialShareDialog");
        dialog.setOnShareListener(shared::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        // QQ is not installed: nothing is shared and the dialog stays
        dialog.getView().findViewById(R.id.tvShareQQ).performClick();
        assertNull(UMShareAPI.get(activity).getLastShare());
        assertTrue(dialog.isDialogShowing());

        dialog.getView().findViewById(R.id.tvShareWechat).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.get(activity).getLastShare().getPlatform());
        assertEquals("http://127.0.0.1/share/room/88", UMShareAPI.get(activity).getLastShare().getWeb().toUrl());
        // Starting a share is not yet a success, so the listener has not fired.
        assertEquals(0, shared.get());
        // WeChat's answer reaches the dialog through the room's onActivityResult
        dialog.onActivityResult(0, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // RESULT_OK fires the share listener once and closes the dialog.
        assertEquals(1, shared.get());
        assertFalse(dialog.isDialogShowing());
    }

    @Test
    public void gameListHandsTheTappedGameToTheRoom() {
        ArrayList<LiveGame> games = new ArrayList<>();
        for (String name : new String[]{"砸金蛋", "大转盘"}) {
            LiveGame game = new LiveGame();
            game.name = name;
            // The size is read before add(), so the two urls end in 0 and 1.
            game.url = "http://127.0.0.1/game/" + games.size();
            games.add(game);
        }
        GameListDialog dialog = GameListDialog.newInstance(games);
        dialog.show(activity.getSupportFragmentManager(), "GameListDialogFragment");
        AtomicReference<LiveGame> picked = new AtomicReference<>();
        dialog.setOnGameSelectedListener(picked::set);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.getView().findViewById(R.id.rv_game_list);
        // No frame is drawn under Robolectric, so the list is measured and laid out by hand to
        // create its two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getChildCount());
        // The second row maps to the second game, which the listener receives with its name and
        // url.
        list.getChildAt(1).performClick();
        assertEquals("大转盘", picked.get().name);
        assertEquals("http://127.0.0.1/game/1", picked.get().url);
    }

    @Test
    public void comboCountdownShowsWholeSecondsRoundedUp() {
        // Whole seconds round up: 4990 ms gives 5 and 10 ms gives 1, while a negative time stays
        // at 0. With one decimal, 4810 ms rounds up to 4.9 and gets the suffix s.
        assertEquals("5", TimeFormatter.formatMillis(5000, 0, ""));
        assertEquals("5", TimeFormatter.formatMillis(4990, 0, ""));
        assertEquals("1", TimeFormatter.formatMillis(10, 0, ""));
        assertEquals("0", TimeFormatter.formatMillis(-10, 0, ""));
        assertEquals("4.9s", TimeFormatter.formatMillis(4810, 1, "s"));
    }
}
