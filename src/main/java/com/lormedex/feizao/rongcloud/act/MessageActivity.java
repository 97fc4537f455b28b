/*
 * Shows the message screen. The conversation list fragment is declared in the layout and is
 * fetched from the fragment manager. It is then given a click handler that opens a RongIM
 * conversation, and asked to load conversations of the types in
 * ConversationTypes.CONVERSATION_TYPES, with no pinned entries. The top bar shows only a title and
 * a back button.
 */
package com.lormedex.feizao.rongcloud.act;

import android.os.Bundle;
import android.view.View;

import com.lormedex.feizao.R;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.rongcloud.model.ConversationTypes;
import com.lormedex.feizao.rongcloud.model.RongConversationModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 消息：会话列表，点击打开会话
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RongCloudConversationListFragment conversationListFragment;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_message;
    }

    @Override
    protected void initMembers() {
        // The fragment is looked up by id instead of being created, so setEventsListeners and
        // initData rely on it being non-null here.
        conversationListFragment = (RongCloudConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversation_list_fragment);
    }

    @Override
    protected void setEventsListeners() {
        conversationListFragment.setOnItemClick(new RongCloudConversationListFragment.OnConversationItemClick() {
            @Override
            public void onItemClick(RongConversationModel conversation) {
                // The title passed on is the model's current UI title, which the adapter may
                // already have replaced with the cached user name shown on the row.
                RongIM.getInstance().startConversation(mActivity, conversation.getConversationType(),
                        conversation.getConversationTargetId(), conversation.getUIConversationTitle());
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTitle();
        // The shared array is copied into a fresh list because requestRongCloud keeps its own
        // copy. Passing null for the pinned list means no pinned rows.
        conversationListFragment.requestRongCloud(new ArrayList<ConversationType>(Arrays.asList(ConversationTypes.CONVERSATION_TYPES)), null);
    }

    @Override
    protected void initTitleData() {
        mTopTitle.setText(R.string.im_message_title);
        mTopBackLayout.setOnClickListener(this);
        mTopRightImageLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is given this listener, so only that click finishes the screen.
        if (v.getId() == com.kuaikanhaozb.tv.R.id.rlBack) {
            finish();
        }
    }
}
