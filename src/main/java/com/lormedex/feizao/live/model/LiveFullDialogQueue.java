/*
 * A single shared first-in, first-out queue of LiveDialogShowTask items; the concurrent queue lets
 * different threads push and poll without extra locking.
 */
package com.lormedex.feizao.live.model;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 显示失败的全屏弹层排队，直播间回到前台时按加入顺序取出显示，离开房间时清空
 */
public class LiveFullDialogQueue {

    public static final LiveFullDialogQueue INSTANCE = new LiveFullDialogQueue();

    private final ConcurrentLinkedQueue<LiveDialogShowTask> tasks = new ConcurrentLinkedQueue<>();

    private LiveFullDialogQueue() {
    }

    /** 加到队尾，null 不加 */
    public void push(LiveDialogShowTask task) {
        if (task != null) {
            tasks.offer(task);
        }
    }

    /** 取出最早加入的，没有时为 null */
    public LiveDialogShowTask poll() {
        return tasks.poll();
    }

    /**
     * Walks the whole queue, and the count may be stale if other threads change it meanwhile.
     */
    public int size() {
        return tasks.size();
    }

    public void reset() {
        tasks.clear();
    }
}
