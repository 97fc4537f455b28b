/*
 * Conversation list in the live-room private-message panel. refreshConversations fetches private
 * conversations from the IM client, puts the anchor's conversation first, and drops the IM copy of
 * it. The list is then rebuilt as one tappable text row per conversation. Rows are drawn only once
 * the view exists; data fetched earlier is kept and drawn in onCreateView.
 */
package com.gj.rong.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gj.rong.bean.RongModel;
import com.lormedex.feizao.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 直播间私信面板：会话列表，主播的会话排在最前
 */
public class RongConversationListFragment extends Fragment {

    public interface OnConversationClickListener {
        void onConversationClick(View view, RongModel rongModel);
    }

    private OnConversationClickListener listener;
    /**
     * Takes effect on the next refresh, not immediately.
     */
    private RongModel anchorConversation;
    private final List<RongModel> conversations = new ArrayList<>();
    /**
     * Null until onCreateView, so showConversations returns early before then.
     */
    private LinearLayout listView;

    public void setOnConversationClickListener(OnConversationClickListener listener) {
        this.listener = listener;
    }

    public void setAnchorConversation(RongModel anchorConversation) {
        this.anchorConversation = anchorConversation;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_conversation_list, container, false);
        listView = view.findViewById(R.id.list_live_conversation);
        showConversations();
        return view;
    }

    /** 重新读取私聊会话 */
    public void refreshConversations() {
        // Asks only for PRIVATE conversations. The list is rebuilt inside the callback.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                // Cleared and rebuilt each time, so repeated refreshes do not pile up duplicates.
                conversations.clear();
                if (anchorConversation != null) {
                    conversations.add(anchorConversation);
                }
                if (list != null) {
                    for (Conversation conversation : list) {
                        // The IM entry with the anchor's target ID is dropped. The anchor model
                        // already at the top, which may carry user info, stands in for it.
                        if (anchorConversation == null
                                || !conversation.getTargetId().equals(anchorConversation.conversation.getTargetId())) {
                            // With no user info, these rows show the conversation title or the
                            // target ID.
                            conversations.add(new RongModel(conversation, null));
                        }
                    }
                }
                showConversations();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
    }

    private void showConversations() {
        if (listView == null) {
            return;
        }
        // Every row is discarded and inflated again on each call.
        listView.removeAllViews();
        for (RongModel model : conversations) {
            // The row layout's root view must be a TextView, or the cast throws.
            TextView item = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_live_conversation, listView, false);
            item.setText(model.getTitle());
            item.setOnClickListener(v -> {
                if (listener != null) {
                    // Each row's lambda captures its own model, so a tap reports the conversation
                    // in that row.
                    listener.onConversationClick(v, model);
                }
            });
            listView.addView(item);
        }
    }
}
