/*
 * Parses a downloaded effect file into an EffectConfig on a background thread and hands the result
 * to the listener on the main thread, delivering null when parsing fails.
 */
package com.gj.effect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

public class LoadEffectTask extends AsyncTask<String, Void, EffectConfig> {
    @SuppressLint("StaticFieldLeak")
    private Context appContext;
    private EffectListener listener;

    public LoadEffectTask(Context context, EffectListener listener) {
        // Keeps only the application context so the running task does not hold the caller's
        // Activity.
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected EffectConfig doInBackground(String... strings) {
        return parseEffect(strings);
    }

    @Override
    protected void onPostExecute(EffectConfig config) {
        deliverResult(config);
    }

    protected EffectConfig parseEffect(String... sources) {
        EffectConfig config = null;
        try {
            // Only the first argument is parsed, and an empty argument list throws here and also
            // ends as null.
            config = EffectConfig.parse(appContext, sources[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Protected, like parseEffect, so a subclass can change parsing or delivery without touching
     * the AsyncTask steps.
     */
    protected void deliverResult(EffectConfig config) {
        listener.onEffectLoaded(config);
    }
}
