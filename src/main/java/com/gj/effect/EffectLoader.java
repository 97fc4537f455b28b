/*
 * Resolves an effect package URL to a local file, downloading it through a pluggable LoadTask on a
 * cache miss, then parses it into an EffectConfig for an EffectListener. One process-wide instance
 * holds a disk cache folder named "effect" and the current loader. load builds a single callback
 * that renames finished temporary downloads, hands the path to LoadEffectTask, and retries
 * failures up to a limit, after which the listener receives null.
 */
package com.gj.effect;

import android.content.Context;
import android.util.Log;

import com.gj.effect.util.Logger;
import com.gj.loader.core.DefaultLoadTask;
import com.gj.loader.core.DiskFileCache;
import com.gj.loader.core.FileCache;
import com.gj.loader.core.LoadCallback;
import com.gj.loader.core.LoadTask;

import java.io.File;

public class EffectLoader {
    private static EffectLoader instance;
    private static String TAG = EffectLoader.class.getSimpleName();
    private static String FOLDER_NAME = "effect";
    private static String TEMP_SUFFIX = ".tmp";
    private Context context;
    private FileCache downloader;
    private LoadTask loader;

    private static final int MAX_RETRY_COUNT = 3;

    private EffectLoader(Context context) {
        this.context = context;
        // Maps each URL to a fixed file under the cache folder, and any existing file there counts
        // as a complete download.
        this.downloader = new DiskFileCache(this.context, FOLDER_NAME);
        // This default loader only serves cache hits, because loadEffect throws on a miss while
        // this type is set, so setLoader must install another LoadTask before any uncached load.
        this.loader = new DefaultLoadTask();
    }

    /**
     * Double-checked creation: the first caller's context is reduced to its application context so
     * the shared instance does not keep an Activity alive, and contexts passed later are ignored.
     */
    public static EffectLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (EffectLoader.class) {
                if (instance == null) {
                    instance = new EffectLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns this for chaining, and retries of loads already running pick up the new loader too,
     * since loadEffect reads the field each time.
     */
    public EffectLoader setLoader(LoadTask loader) {
        this.loader = loader;
        return this;
    }

    private void loadEffect(String url, LoadCallback downloadTask, int retry_count) {
        File targetFile = downloader.getFile(url);
        // On a hit the callback runs synchronously on the caller's thread before this method
        // returns.
        if (targetFile.exists()) {
            downloadTask.onSuccess(targetFile.getAbsolutePath());
            Log.i(TAG, "动效资源已有缓存");
        } else {
            // Downloads go to the cached path plus .tmp, so a partial file never passes the exists
            // check above.
            String temp = targetFile.getAbsolutePath() + TEMP_SUFFIX;
            if (loader instanceof DefaultLoadTask){
                throw new IllegalArgumentException("please call EffectLoader#loadTask(RxLoadTask)!!!");
            }else loader.loadTask(url, temp, downloadTask, retry_count);
        }
    }

    public void load(final String url, final EffectListener listener) {
        loadEffect(url, new LoadCallback() {
            @Override
            public void onLoading(long total, long current) {
                Logger.debug(TAG, "onLoading ---- current : " + current);
            }

            @Override
            public void onSuccess(String targetFilePath) {
                Logger.debug(TAG, "onSuccess ---- targetFilePath : " + targetFilePath);
                // fresh downloads land in a temporary file; strip the suffix before parsing
                if (targetFilePath.endsWith(TEMP_SUFFIX)) {
                    File temp = new File(targetFilePath);
                    File file = new File(targetFilePath.replace(TEMP_SUFFIX, ""));
                    temp.renameTo(file);
                    targetFilePath = file.getAbsolutePath();
                }
                new LoadEffectTask(context, listener).execute(targetFilePath);
            }

            @Override
            public void onFailure(Throwable e, String url, int retry_count) {
                // Deletes any file at the final path so the retry does not mistake it for a cache
                // hit.
                File targetFile = downloader.getFile(url);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                Logger.debug(TAG, "onFailure ---- count : " + retry_count);
                // The count starts at 1 and each retry adds one, so if the loader reports back the
                // count it was given, failures at 1 and 2 retry and a failure at 3 gives the
                // listener null after three attempts.
                if (retry_count >= MAX_RETRY_COUNT) {
                    listener.onEffectLoaded(null);
                } else {
                    loadEffect(url, this, retry_count + 1);
                }
            }
        }, 1);
    }
}
