/*
 * Opens the live conversation activity the way callers do, through its static start helper, then
 * builds it from the captured intent and idles the main looper so its fragments attach. One test
 * starts it with only an anchor and walks from the list into a conversation and back. The other
 * starts it with a ready conversation model and then closes it.
 */
package com.lormedex.feizao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.fragment.RongConversationListFragment;
import com.lormedex.feizao.live.activities.LiveConversationAboutActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import io.rong.imlib.model.Conversation;

/** The live room's message panel: the conversation list with the anchor on top, and one conversation. */
@RunWith(RobolectricTestRunner.class)
public class LiveConversationTest {

    /**
     * start runs on a throwaway host only to capture the intent it builds; the activity under test
     * is made from that intent, so its extras take the same path as in the app.
     */
    private LiveConversationAboutActivity open(RongModel model, LiveRoomModeratorBean anchor) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LiveConversationAboutActivity.start(host, model, anchor);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        LiveConversationAboutActivity a = Robolectric.buildActivity(LiveConversationAboutActivity.class, intent).setup().get();
        // Idling runs pending fragment transactions before the test inspects any views.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void listShowsTheAnchorAndOpensItsConversation() {
        // the room's anchor as the room info gives it
        LiveRoomModeratorBean anchor = new com.google.gson.Gson().fromJson(
                "{\"id\":\"9001\",\"nickname\":\"主播小美\"}", LiveRoomModeratorBean.class);
        LiveConversationAboutActivity a = open(null, anchor);

        ViewGroup list = a.findViewById(R.id.list_live_conversation);
        // The list has exactly one row, the anchor's, labelled with the nickname from the JSON.
        assertEquals(1, list.getChildCount());
        assertEquals("主播小美", ((TextView) list.getChildAt(0)).getText().toString());

        // Tapping the row puts a conversation fragment in the container and sets the title to the
        // anchor's name.
        list.getChildAt(0).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_live_conversation) != null);
        TextView title = a.findViewById(R.id.tv_live_conversation_title);
        assertEquals("主播小美", title.getText().toString());

        // back leaves the conversation for the list again
        a.onBackPressed();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // After back, the only fragment left is the list, so the conversation was removed rather
        // than stacked under it.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof RongConversationListFragment);
        assertTrue(a.getSupportFragmentManager().getFragments().size() == 1);
    }

    @Test
    public void openedWithAConversationShowsItDirectly() {
        Conversation conversation = new Conversation();
        conversation.setConversationType(Conversation.ConversationType.PRIVATE);
        conversation.setTargetId("9002");
        IMUserInfo user = new IMUserInfo();
        user.uid = "9002";
        user.nickName = "粉丝阿强";
        // With a model and no anchor the list is skipped: the container holds the conversation at
        // once, titled with the user's nickName.
        LiveConversationAboutActivity a = open(new RongModel(conversation, user), null);

        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.container_live_conversation) instanceof RongConversationFragment);
        assertEquals("粉丝阿强", ((TextView) a.findViewById(R.id.tv_live_conversation_title)).getText().toString());

        // From that direct view, the helper view finishes the activity instead of going back to a
        // list.
        a.findViewById(R.id.helper).performClick();
        assertTrue(a.isFinishing());
    }
}
