/*
 * Robolectric tests for another user's page, opened with the id in the USER_ID extra. One test
 * checks that the profile fields come from the shared backend and that following and unfollowing
 * round-trip through it. The other opens an anchor's page, checks the live entry, and uses the
 * more menu and the chat button, which reach the backend's reports and a pay page. Each open
 * builds a new activity, so a second instance shows what was saved to the backend rather than
 * local state.
 */
package com.lormedex.feizao;

import static com.lormedex.feizao.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.session.LoginSession;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.user.act.FollowersActivity;
import com.lormedex.feizao.user.api.UserApi;
import com.lormedex.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/** Another user's page: profile from the backend, follow and unfollow, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class OVOOtherPageTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.backend();
    }

    /**
     * Builds the page for userId and brings it to resumed, so its backend load starts at once.
     */
    private OVOOtherActivity open(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OVOOtherActivity.class);
        intent.putExtra("USER_ID", userId);
        return Robolectric.buildActivity(OVOOtherActivity.class, intent).setup().get();
    }

    @Test
    public void showsProfileAndFollows() throws Exception {
        // The viewer logs in last, so the page is seen by 13900003333 looking at 13900002222.
        String other = AppTestSupport.login("13900002222");
        AppTestSupport.login("13900003333");

        OVOOtherActivity activity = open(other);
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        // The profile loads asynchronously, so the test waits for the nickname before reading the
        // other fields.
        waitUntil(() -> "用户2222".contentEquals(nickname.getText()));
        assertEquals("用户2222", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("ID：" + other, ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_followers_count)).getText().toString());
        assertEquals("用户2222", ((TextView) activity.findViewById(R.id.tv_profile_nickname)).getText().toString());
        // profile, gallery and video tabs (no live route service)
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());

        TextView follow = activity.findViewById(R.id.tv_follow1);
        assertEquals("关注", follow.getText().toString());
        activity.findViewById(R.id.group_follow1).performClick();
        // The label changes only after the follow is sent.
        waitUntil(() -> "已关注".contentEquals(follow.getText()));

        // reopened, the page reads the follow back from the backend
        OVOOtherActivity again = open(other);
        TextView followAgain = again.findViewById(R.id.tv_follow1);
        waitUntil(() -> "已关注".contentEquals(followAgain.getText()));
        // The new instance reads its followers count of 1 from the backend.
        assertEquals("1", ((TextView) again.findViewById(R.id.tv_followers_count)).getText().toString());

        again.findViewById(R.id.tv_followers).performClick();
        // The followers screen starts synchronously on the click, with the viewed user's id passed
        // on.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(FollowersActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(other, next.getStringExtra("USER_ID"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // outside the double-click window
        // Without the clock moved forward, this second click would be ignored and the label would
        // stay "已关注".
        again.findViewById(R.id.group_follow1).performClick();
        waitUntil(() -> "关注".contentEquals(followAgain.getText()));
        // The first page instance still shows its bottom bar.
        assertTrue(activity.findViewById(R.id.group_bottom1).isShown());
    }

    @Test
    public void anchorPageShowsLiveEntryAndMenu() throws Exception {
        AppTestSupport.login("13900004444");
        // The anchor is registered in the backend as live, and its page is opened by the id 71.
        backend.addAnchor(71, 171, "主播丙", true);

        OVOOtherActivity activity = open("71");
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        waitUntil(() -> "主播丙".contentEquals(nickname.getText()));
        // A live anchor shows the playing entry, labelled "直播中".
        assertTrue(activity.findViewById(R.id.llPlaying).getVisibility() == android.view.View.VISIBLE);
        assertEquals("直播中", ((TextView) activity.findViewById(R.id.tvLiveState)).getText().toString());
        // past the live icon (a GIF view): the title, the profile and the follow state are filled in
        assertEquals("主播丙", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("主播丙", ((TextView) activity.findViewById(R.id.tv_profile_nickname)).getText().toString());
        assertEquals("关注", ((TextView) activity.findViewById(R.id.tv_follow1)).getText().toString());

        // more menu: report
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // outside the double-click window
        activity.findViewById(R.id.iv_more).performClick();
        // The more menu is the latest dialog; its first item reports and its second blocks.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.LinearLayout items = menu.findViewById(R.id.ll_sheet_items);
        assertEquals("举报", ((TextView) items.getChildAt(0)).getText().toString());
        assertEquals("拉黑", ((TextView) items.getChildAt(1)).getText().toString());
        items.getChildAt(0).performClick();
        // Tapping report sends a report that the backend records.
        waitUntil(() -> backend.userReports.size() > 0);

        // chat with someone who is not a friend opens the pay page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.group_chat1).performClick();
        // The pay page may start after an async check, so the test waits for it before taking the
        // intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.lormedex.feizao.activities.UrlActivity.class.getName(), pay.getComponent().getClassName());
    }
}
