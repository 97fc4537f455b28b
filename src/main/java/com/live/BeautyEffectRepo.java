/*
 * Keeps one process-wide sticker list whose first entry is a fixed "none" item, and downloads
 * sticker bundles on a pool of three threads. The list and the set of in-flight ename values are
 * both guarded by the instance lock. setBeautyEffects rebuilds the list from server data and marks
 * each entry from the file on disk and from the in-flight set. startDownload records the ename and
 * queues download, which writes to a .tmp file and renames it into place. The pool thread then
 * removes the ename and posts a success or failure event on EventBus.
 */
package com.live;

import android.content.Context;

import com.gj.basemodule.model.LiveBeautyEffect;
import com.gj.basemodule.utils.FileUtils;
import com.lormedex.feizao.FeizaoApp;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 贴纸列表缓存与下载：贴纸文件存为 beautyEffect/{ename}.bundle，
 * 下载结果以 OnDownloadEffectSuccessEvent / OnDownloadEffectFailureEvent 发出
 */
public class BeautyEffectRepo {

    /** 同时下载的贴纸个数上限 */
    public static final int MAX_DOWNLOADING = 3;

    /**
     * Created eagerly when the class loads; the private constructor seeds the "none" entry.
     */
    private static final BeautyEffectRepo INSTANCE = new BeautyEffectRepo();

    /**
     * Index 0 holds the "none" entry put there by the constructor; setBeautyEffects reads get(0)
     * before clearing so that entry survives each refresh.
     */
    private final List<LiveBeautyEffect> beautyEffects = new ArrayList<>();
    /**
     * Each ename being downloaded; its size is also what startDownload checks against
     * MAX_DOWNLOADING.
     */
    private final Set<String> downloading = new HashSet<>();
    /**
     * The pool size equals the cap, so each accepted download gets a thread without waiting.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_DOWNLOADING);

    public static BeautyEffectRepo getInstance() {
        return INSTANCE;
    }

    private BeautyEffectRepo() {
        // 第一项为“无”
        LiveBeautyEffect none = new LiveBeautyEffect();
        none.name = "none";
        none.ename = "none";
        none.isExist = true;
        none.isSelect = true;
        beautyEffects.add(none);
    }

    /**
     * Returns the backing list itself, so later setBeautyEffects calls change what the caller
     * holds in place.
     */
    public synchronized List<LiveBeautyEffect> getBeautyEffects() {
        return beautyEffects;
    }

    /** 缓存后台返回的贴纸，第一项“无”保留；已下载的标为存在 */
    public synchronized void setBeautyEffects(List<LiveBeautyEffect> effects) {
        LiveBeautyEffect none = beautyEffects.get(0);
        beautyEffects.clear();
        beautyEffects.add(none);
        for (LiveBeautyEffect effect : effects) {
            // isExist checks the disk per item; isLoading restores the in-progress state for
            // stickers still downloading, so a refresh during a download keeps it.
            effect.isExist = isExist(effect);
            effect.isLoading = downloading.contains(effect.ename);
            beautyEffects.add(effect);
        }
    }

    /**
     * Not synchronized; it only touches the file system.
     */
    public boolean isExist(LiveBeautyEffect effect) {
        return getEffectFile(effect).exists();
    }

    public synchronized boolean isDownloading(LiveBeautyEffect effect) {
        return downloading.contains(effect.ename);
    }

    /** 开始下载；已达同时下载上限或正在下载时返回 false */
    public synchronized boolean startDownload(LiveBeautyEffect effect, int position) {
        // Example: with three enames in flight a fourth call returns false; a second call for an
        // ename already in flight also returns false, even below the cap.
        if (downloading.size() >= MAX_DOWNLOADING || downloading.contains(effect.ename)) {
            return false;
        }
        // Added under the lock before the task is queued, so an immediate repeat call for the same
        // sticker is refused.
        downloading.add(effect.ename);
        executor.execute(() -> {
            boolean success = download(effect);
            // Takes the same lock as startDownload, and runs before the event is posted, so a
            // subscriber reacting to the event no longer sees the sticker as downloading.
            synchronized (BeautyEffectRepo.this) {
                downloading.remove(effect.ename);
            }
            if (success) {
                // Posted from the pool thread; position is the value given at start and may not
                // match the list if it was refreshed since.
                EventBus.getDefault().post(new OnDownloadEffectSuccessEvent(effect, position));
            } else {
                EventBus.getDefault().post(new OnDownloadEffectFailureEvent(effect, position));
            }
        });
        return true;
    }

    private boolean download(LiveBeautyEffect effect) {
        File target = getEffectFile(effect);
        // Writing to a .tmp sibling and renaming afterwards means isExist only sees a complete
        // bundle.
        File temp = new File(target.getPath() + ".tmp");
        try {
            // The return value is ignored; if the directory cannot be made, FileOutputStream
            // throws and the catch reports failure.
            target.getParentFile().mkdirs();
            try (InputStream in = new URL(effect.url).openStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            // A failed rename returns false, so the caller posts the failure event.
            return temp.renameTo(target);
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an IO error, removes the partial temp
            // file.
            temp.delete();
            return false;
        }
    }

    public File getEffectFile(LiveBeautyEffect effect) {
        Context context = FeizaoApp.appContext;
        // Example: ename "cat" gives the storage path returned for "beautyEffect/" followed by
        // "cat.bundle".
        return new File(FileUtils.getStoragePath(context, "beautyEffect/") + effect.ename + ".bundle");
    }
}
