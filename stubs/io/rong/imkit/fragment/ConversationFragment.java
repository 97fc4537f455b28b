/*
 * Stand-in for the RongCloud IM kit (io.rong.imkit, not served by any registry here): the kit's
 * conversation view, built in code: the conversation's messages (sent ones to the right), a text
 * field and a send button. setUri names the conversation (rong://pkg/conversation/<type>?targetId=).
 * While shown it marks the conversation read and follows new messages of the in-memory client.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private final List<Message> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;
    private final Runnable storeObserver = this::refresh;

    public void setUri(Uri uri) {
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            String type = uri.getLastPathSegment();
            conversationType = type == null ? null : Conversation.ConversationType.valueOf(type.toUpperCase(Locale.US));
        }
        if (isResumed()) {
            markRead();
            refresh();
        }
    }

    /** @return 是否处理了返回键 */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> sendText());
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addStoreObserver(storeObserver);
        markRead();
        refresh();
    }

    @Override
    public void onPause() {
        RongIMClient.getInstance().removeStoreObserver(storeObserver);
        super.onPause();
    }

    /** 空白内容不发送 */
    private void sendText() {
        String text = input.getText().toString();
        if (conversationType == null || targetId == null || text.trim().isEmpty()) return;
        input.setText("");
        RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text), null, null, null);
    }

    private void markRead() {
        if (conversationType != null && targetId != null) {
            RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        }
    }

    private void refresh() {
        if (adapter == null || conversationType == null || targetId == null) return;
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, 200, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                messages.clear();
                messages.addAll(result);
                adapter.notifyDataSetChanged();
                // 显示中的会话收到的消息算已读
                if (isResumed()) markRead();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            final Message message = messages.get(position);
            row.setText(message.getContent() == null ? "" : message.getContent().getDigest());
            row.setGravity(message.getMessageDirection() == Message.MessageDirection.SEND ? Gravity.END : Gravity.START);
            row.setOnClickListener(v -> {
                if (RongIM.getConversationBehaviorListener() != null)
                    RongIM.getConversationBehaviorListener().onMessageClick(v.getContext(), v, message);
            });
            row.setOnLongClickListener(v -> RongIM.getConversationBehaviorListener() != null
                    && RongIM.getConversationBehaviorListener().onMessageLongClick(v.getContext(), v, message));
            return row;
        }
    }
}
