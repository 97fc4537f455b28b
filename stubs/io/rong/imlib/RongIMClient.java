/*
 * Stand-in for the RongCloud IM SDK client (io.rong.*, not served by any registry here): no IM
 * server is contacted. Conversations and messages are kept in memory per user; connect(token)
 * signs in as the user the token names (the stand-in's token is the user id). What one user sends
 * is stored on both sides: in the sender's conversation as sent, in the receiver's as received
 * and unread. Messages a user got while another user was connected are handed to the receive
 * listener when that user connects, as the SDK does with offline messages.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    /** Whether logout() was called since the last connect. */
    public boolean loggedOut;

    private String currentUserId;
    private int nextMessageId = 1;
    private OnReceiveMessageListener receiveMessageListener;
    private ConnectionStatusListener connectionStatusListener;
    /** Stand-in only: who is told when a message is stored or read (the SDK's own views). */
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<>();
    private final Map<String, UserStore> stores = new HashMap<>();

    /** One user's side: conversations by type and target, their messages, blacklist, offline queue. */
    private static class UserStore {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
        final Set<String> blacklist = new HashSet<>();
        final List<Message> offline = new ArrayList<>();
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** 连接 IM；替身里 token 即用户 id，空 token 报 onTokenIncorrect */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        INSTANCE.doConnect(token, callback);
        return INSTANCE;
    }

    private synchronized void doConnect(String token, ConnectCallback callback) {
        if (token == null || token.trim().isEmpty()) {
            if (callback != null) callback.onTokenIncorrect();
            return;
        }
        currentUserId = token;
        loggedOut = false;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        if (callback != null) callback.onSuccess(token);
        UserStore store = store(token);
        List<Message> offline = new ArrayList<>(store.offline);
        store.offline.clear();
        for (int i = 0; i < offline.size(); i++) {
            if (receiveMessageListener != null) {
                receiveMessageListener.onReceived(offline.get(i), offline.size() - 1 - i);
            }
        }
        notifyObservers();
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public void logout() {
        loggedOut = true;
        currentUserId = null;
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /** Stand-in only: the SDK's own views refresh through this when the store changes. */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    // ---------------- messages ----------------

    /**
     * 发送消息：存入发送方的会话（已发），私聊时投递到对方的会话（未读 +1）。未连接时报 IPC_DISCONNECT；
     * 对方把发送方拉黑时报 REJECTED_BY_BLACKLIST，消息只留在发送方。
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, ResultCallback<Message> callback) {
        Message sent;
        ErrorCode error = null;
        synchronized (this) {
            if (currentUserId == null) {
                error = ErrorCode.IPC_DISCONNECT;
                sent = null;
            } else {
                long now = System.currentTimeMillis();
                sent = store(type, targetId, currentUserId, currentUserId, content, Message.MessageDirection.SEND, now, false);
                if (type == Conversation.ConversationType.PRIVATE && !targetId.equals(currentUserId)) {
                    if (store(targetId).blacklist.contains(currentUserId)) {
                        error = ErrorCode.REJECTED_BY_BLACKLIST;
                    } else {
                        Message received = store(type, currentUserId, targetId, currentUserId, content,
                                Message.MessageDirection.RECEIVE, now, true);
                        store(targetId).offline.add(received);
                    }
                }
            }
        }
        notifyObservers();
        if (callback != null) {
            if (error != null) callback.onError(error);
            else callback.onSuccess(sent);
        }
    }

    /**
     * Stand-in only, the IM server's side: another user's device sends a private message to userId.
     * It is stored on both sides and handed to the receive listener at once when userId is the one
     * connected, else when userId connects.
     */
    public void deliver(String from, String userId, MessageContent content) {
        Message received;
        synchronized (this) {
            long now = System.currentTimeMillis();
            store(Conversation.ConversationType.PRIVATE, userId, from, from, content, Message.MessageDirection.SEND, now, false);
            received = store(Conversation.ConversationType.PRIVATE, from, userId, from, content,
                    Message.MessageDirection.RECEIVE, now, true);
            if (!userId.equals(currentUserId)) {
                store(userId).offline.add(received);
                received = null;
            }
        }
        notifyObservers();
        if (received != null && receiveMessageListener != null) {
            receiveMessageListener.onReceived(received, 0);
        }
    }

    private Message store(Conversation.ConversationType type, String targetId, String owner, String sender,
                          MessageContent content, Message.MessageDirection direction, long time, boolean unread) {
        UserStore store = store(owner);
        String key = key(type, targetId);
        Message message = new Message();
        message.setMessageId(nextMessageId++);
        message.setConversationType(type);
        message.setTargetId(targetId);
        message.setSenderUserId(sender);
        message.setMessageDirection(direction);
        message.setContent(content);
        message.setSentTime(time);
        List<Message> list = store.messages.get(key);
        if (list == null) store.messages.put(key, list = new ArrayList<>());
        list.add(message);
        Conversation conversation = store.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(type);
            conversation.setTargetId(targetId);
            store.conversations.put(key, conversation);
        }
        conversation.setLatestMessage(content);
        conversation.setLatestMessageId(message.getMessageId());
        conversation.setSenderUserId(sender);
        conversation.setSentTime(time);
        if (unread) conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        return message;
    }

    /** 会话的最近 count 条消息，按时间先后 */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            if (currentUserId != null) {
                List<Message> list = store(currentUserId).messages.get(key(type, targetId));
                if (list != null) result.addAll(list.subList(Math.max(0, list.size() - count), list.size()));
            }
        }
        if (callback != null) callback.onSuccess(result);
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean deleted = false;
        synchronized (this) {
            if (currentUserId != null && messageIds != null) {
                UserStore store = store(currentUserId);
                for (Map.Entry<String, List<Message>> entry : store.messages.entrySet()) {
                    List<Message> list = entry.getValue();
                    for (int i = list.size() - 1; i >= 0; i--) {
                        for (int id : messageIds) {
                            if (list.get(i).getMessageId() == id) {
                                list.remove(i);
                                deleted = true;
                                break;
                            }
                        }
                    }
                    Conversation conversation = store.conversations.get(entry.getKey());
                    if (conversation != null) {
                        Message last = list.isEmpty() ? null : list.get(list.size() - 1);
                        conversation.setLatestMessage(last == null ? null : last.getContent());
                        conversation.setLatestMessageId(last == null ? 0 : last.getMessageId());
                    }
                }
            }
        }
        notifyObservers();
        if (callback != null) callback.onSuccess(deleted);
    }

    // ---------------- conversations ----------------

    /** 当前用户的会话列表（只含给出的类型，未给类型时全部），置顶在前，其余按最后消息时间倒序 */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            if (currentUserId != null) {
                List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
                for (Conversation conversation : store(currentUserId).conversations.values()) {
                    if (wanted == null || wanted.contains(conversation.getConversationType())) {
                        result.add(conversation);
                    }
                }
            }
        }
        Collections.sort(result, (a, b) -> {
            if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
            if (a.getSentTime() != b.getSentTime()) return Long.compare(b.getSentTime(), a.getSentTime());
            return Integer.compare(b.getLatestMessageId(), a.getLatestMessageId());
        });
        if (callback != null) callback.onSuccess(result);
    }

    /** Stand-in only: the unread count of the given types (all types when none given). */
    public synchronized int unreadCount(Conversation.ConversationType... types) {
        int count = 0;
        if (currentUserId == null) return 0;
        List<Conversation.ConversationType> wanted = types == null || types.length == 0 ? null : Arrays.asList(types);
        for (Conversation conversation : store(currentUserId).conversations.values()) {
            if (wanted == null || wanted.contains(conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean cleared = false;
        synchronized (this) {
            if (currentUserId != null) {
                Conversation conversation = store(currentUserId).conversations.get(key(type, targetId));
                if (conversation != null) {
                    cleared = conversation.getUnreadMessageCount() > 0;
                    conversation.setUnreadMessageCount(0);
                }
            }
        }
        if (cleared) notifyObservers();
        if (callback != null) callback.onSuccess(true);
    }

    // ---------------- blacklist ----------------

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = currentUserId != null && store(currentUserId).blacklist.contains(userId);
        }
        if (callback != null) callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, true, callback);
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        changeBlacklist(userId, false, callback);
    }

    private void changeBlacklist(String userId, boolean add, OperationCallback callback) {
        boolean connected;
        synchronized (this) {
            connected = currentUserId != null;
            if (connected) {
                if (add) store(currentUserId).blacklist.add(userId);
                else store(currentUserId).blacklist.remove(userId);
            }
        }
        if (callback != null) {
            if (connected) callback.onSuccess();
            else callback.onError(ErrorCode.IPC_DISCONNECT);
        }
    }

    // ---------------- helpers ----------------

    private UserStore store(String userId) {
        UserStore store = stores.get(userId);
        if (store == null) stores.put(userId, store = new UserStore());
        return store;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    /** Stand-in only: tells the SDK's own views that what they show changed (e.g. user info). */
    public void notifyStoreObservers() {
        notifyObservers();
    }

    private void notifyObservers() {
        Runnable notify = () -> {
            for (Runnable observer : storeObservers) observer.run();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) notify.run();
        else new Handler(Looper.getMainLooper()).post(notify);
    }

    // ---------------- callbacks and listeners ----------------

    public enum ErrorCode {UNKNOWN, IPC_DISCONNECT, REJECTED_BY_BLACKLIST}

    public enum BlacklistStatus {IN_BLACK_LIST, NOT_IN_BLACK_LIST}

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /** @param left 这批消息里还剩几条没交付 */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SERVER_INVALID
        }

        void onChanged(ConnectionStatus status);
    }
}
