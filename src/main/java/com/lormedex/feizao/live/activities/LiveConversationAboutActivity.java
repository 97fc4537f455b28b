/*
 * Runs an in-room messaging panel that switches one container between a conversation list fragment
 * and a single conversation fragment. The launch extras choose the first screen: a RongModel opens
 * that conversation, and without one the list opens, with the moderator bean turned into a pinned
 * private conversation. Picking a list entry, the fragment's back-to-list callback and the back
 * key drive the switches. Each switch first re-reads the fragment held by the container, then
 * hides or removes, adds or shows in one transaction, and resizes the helper strip above the
 * panel. A ConversationPanelEvent is posted with true on resume and false on pause.
 */
package com.lormedex.feizao.live.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.live.model.LiveRoomModeratorBean;
import com.lormedex.feizao.live.model.event.ConversationPanelEvent;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.fragment.RongConversationFragment;
import com.gj.rong.fragment.RongConversationListFragment;
import com.sobot.chat.widget.kpswitch.util.KeyboardUtil;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import tv.zenlemex.core.util.ToastUtils;

public class LiveConversationAboutActivity extends BaseFragmentActivity {

    /**
     * Key for the moderator bean extra; the conversation extra uses the literal key
     * "extra_conversation", which start and initData must keep in step.
     */
    public static final String EXTRA_ANCHOR_INFO = "extra_anchor_info";
    /**
     * Strip above the panel whose height setPanelHeight switches; clicking it hides the keyboard
     * and closes the activity.
     */
    private View helperView;
    private FrameLayout container;
    /**
     * Kept from the launch intent so every later return to the list can rebuild the anchor's
     * pinned entry.
     */
    private LiveRoomModeratorBean anchorInfo;
    private RongConversationListFragment conversationListFragment;
    private RongConversationFragment conversationFragment;

    /**
     * Passing a null rongModel makes initData open the list instead of a conversation;
     * moderatorBean may also be null, and then no anchor entry is pinned.
     */
    public static void start(Context context, RongModel rongModel, LiveRoomModeratorBean moderatorBean) {
        Intent intent = new Intent(context, LiveConversationAboutActivity.class);
        intent.putExtra("extra_conversation", rongModel);
        intent.putExtra(EXTRA_ANCHOR_INFO, moderatorBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_live_conversation;
    }

    @Override
    public void initWidgets() {
        helperView = findViewById(R.id.helper);
        container = findViewById(R.id.container_live_conversation);
    }

    @Override
    protected void setEventsListeners() {
        helperView.setOnClickListener(this::onHelperClick);
    }

    private void onHelperClick(View v) {
        KeyboardUtil.hideKeyboard(container);
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        RongModel rongModel = intent.getParcelableExtra("extra_conversation");
        anchorInfo = intent.getParcelableExtra(EXTRA_ANCHOR_INFO);
        if (rongModel == null) {
            showConversationList(anchorInfo);
        } else {
            showConversation(rongModel);
        }
    }

    /**
     * The list view uses 250dp and the conversation view 100dp. The cast assumes the helper's
     * parent gives it MarginLayoutParams.
     */
    public void setPanelHeight(boolean isLarge) {
        int height = isLarge ? ToastUtils.dp2px(250) : ToastUtils.dp2px(100);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helperView.getLayoutParams();
        params.height = height;
        helperView.setLayoutParams(params);
    }

    private void showConversationList(LiveRoomModeratorBean anchorInfo) {
        try {
            KeyboardUtil.hideKeyboard(container);
            setPanelHeight(true);
            // Fields are re-read from the container because they start null after the activity is
            // recreated, while the fragment manager may still hold the fragments.
            findCurrentFragments();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The conversation fragment is released and removed rather than hidden, but the field
            // still references it, so a later showConversation reuses that instance.
            if (conversationFragment != null) {
                conversationFragment.release();
                fragmentTransaction.remove(conversationFragment);
            }
            // The list fragment and its click listener are created once and then reused.
            if (conversationListFragment == null) {
                conversationListFragment = new RongConversationListFragment();
                conversationListFragment.setOnConversationClickListener((view, rongModel) -> onConversationPicked(view, rongModel));
            }
            // A private conversation is built with the anchor id as target and the nickname as
            // title; for an anchor whose id is "42", the pinned entry targets "42".
            if (anchorInfo != null) {
                IMUserInfo imUserInfo = new IMUserInfo();
                imUserInfo.nickName = anchorInfo.nickName;
                imUserInfo.uid = anchorInfo.id;
                imUserInfo.headPic = anchorInfo.headPic;
                Conversation conversation = new Conversation();
                conversation.setConversationType(Conversation.ConversationType.PRIVATE);
                conversation.setConversationTitle(imUserInfo.nickName);
                conversation.setTargetId(imUserInfo.uid);
                RongModel rongModel = new RongModel(conversation, imUserInfo);
                conversationListFragment.setAnchorConversation(rongModel);
            }
            // Shows the list fragment if it is already attached and otherwise adds it.
            // commitAllowingStateLoss lets the commit go through even after the state has been
            // saved.
            if (conversationListFragment.isAdded()) {
                fragmentTransaction.show(conversationListFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.container_live_conversation, conversationListFragment)
                        .commitAllowingStateLoss();
            }
            conversationListFragment.refreshConversations();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "showConversationList failed", e);
        }
    }

    private void onConversationPicked(View view, RongModel rongModel) {
        showConversation(rongModel);
    }

    /**
     * Sets only the field that matches the type of the fragment now in the container; the other
     * field is left as it was.
     */
    private void findCurrentFragments() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_live_conversation);
        if (fragment instanceof RongConversationListFragment) {
            conversationListFragment = (RongConversationListFragment) fragment;
        } else if (fragment instanceof RongConversationFragment) {
            conversationFragment = (RongConversationFragment) fragment;
        }
    }

    /**
     * Shrinks the helper, hides the list so it can be shown again, and reuses an existing
     * conversation fragment, so newInstance's model is used only on first creation and
     * bindConversation then switches the model.
     */
    private void showConversation(RongModel rongModel) {
        try {
            setPanelHeight(false);
            findCurrentFragments();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (conversationListFragment != null && !conversationListFragment.isHidden()) {
                fragmentTransaction.hide(conversationListFragment);
            }
            if (conversationFragment == null) {
                conversationFragment = RongConversationFragment.newInstance(rongModel);
                conversationFragment.setOnBackToListListener(this::reopenAnchorList);
            }
            if (conversationFragment.isAdded()) {
                fragmentTransaction.show(conversationFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.add(R.id.container_live_conversation, conversationFragment)
                        .commitAllowingStateLoss();
            }
            conversationFragment.bindConversation(rongModel);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "showConversation failed", e);
        }
    }

    /**
     * Back-to-list callback of the conversation fragment; it goes back to the list with the same
     * anchor info as at launch.
     */
    private void reopenAnchorList() {
        showConversationList(anchorInfo);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that this closing takes the overridden transition.
        overridePendingTransition(-1, -1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment the support manager lists, in list order.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns from a conversation to the list. The default back only runs once no
        // conversation fragment is added, even though the field may still be non-null after
        // removal.
        if (conversationFragment != null && conversationFragment.isAdded()) {
            showConversationList(anchorInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts true on resume and false on pause, so the two events always pair up around the
        // visible period.
        EventBus.getDefault().post(new ConversationPanelEvent(true));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ConversationPanelEvent(false));
    }
}
