/*
 * Process-wide message bus held in one shared instance. Listeners are kept per key in a map
 * guarded by the instance lock. post delivers on the main thread: directly when already there, and
 * through a main-looper Handler otherwise.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内的消息总线，接收者在主线程收到消息
 */
public class MessageCenter implements MessageBus {

    private static final MessageCenter INSTANCE = new MessageCenter();

    private final Map<String, List<MessageListener>> listeners = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void register(String key, MessageListener listener) {
        List<MessageListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }
        // Registering the same listener twice under one key keeps a single entry, so it is called
        // once per message.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    @Override
    public synchronized void unregister(String key, MessageListener listener) {
        List<MessageListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** 没有该类型的接收者时消息被丢弃 */
    @Override
    public void post(final MessageInfo messageInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(messageInfo);
        } else {
            handler.post(() -> dispatch(messageInfo));
        }
    }

    private void dispatch(MessageInfo messageInfo) {
        List<MessageListener> list;
        synchronized (this) {
            List<MessageListener> registered = listeners.get(messageInfo.key);
            // The list is copied under the lock and iterated outside it. A listener may therefore
            // register or unregister during delivery, and callbacks never run while the lock is
            // held.
            list = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        for (MessageListener listener : list) {
            listener.onMessageReceive(messageInfo);
        }
    }
}
