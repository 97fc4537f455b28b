/*
 * Publish-subscribe hub keyed by type. observe records a class and observer pair, post delivers an
 * event to every pair whose class accepts it, and removeObserver drops pairs by identity. Delivery
 * always runs on the main thread, and registration is synchronized, so any thread may observe or
 * remove.
 */
package com.lormedex.feizao.live.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间消息中转：socket 收到的、没有专门回调的消息（PK、门票、余额、粉丝、特效……）以各自的
 * 消息对象发到这里，按类型交给观察者。观察者总在主线程收到。
 */
public final class LiveEventHub {

    public interface Observer<T> {
        void onEvent(T event);
    }

    private static final LiveEventHub INSTANCE = new LiveEventHub();

    private final List<Entry<?>> entries = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LiveEventHub() {
    }

    public static LiveEventHub getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void observe(Class<T> type, Observer<T> observer) {
        // Duplicates are kept, so registering the same observer twice delivers each matching event
        // twice.
        entries.add(new Entry<>(type, observer));
    }

    /** 去掉观察者的全部登记 */
    public synchronized void removeObserver(Observer<?> observer) {
        // Iterates backwards so removing an element does not shift indexes still to be visited.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).observer == observer) {
                entries.remove(i);
            }
        }
    }

    /** 发出消息；不在主线程时转到主线程 */
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters post on the main looper, where the thread check above then passes.
            mainHandler.post(() -> post(event));
            return;
        }
        List<Entry<?>> targets;
        synchronized (this) {
            // The copy lets observers add or remove during delivery without concurrent
            // modification, and keeps the lock free while callbacks run.
            targets = new ArrayList<>(entries);
        }
        for (Entry<?> entry : targets) {
            entry.deliver(event);
        }
    }

    private static final class Entry<T> {
        final Class<T> type;
        final Observer<T> observer;

        Entry(Class<T> type, Observer<T> observer) {
            this.type = type;
            this.observer = observer;
        }

        void deliver(Object event) {
            // isInstance also matches subclasses, so an observer of a supertype receives subtype
            // events.
            if (type.isInstance(event)) {
                observer.onEvent(type.cast(event));
            }
        }
    }
}
