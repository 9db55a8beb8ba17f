// Stand-in for LiteSuits' SimpleTask: onPreExecute on the calling thread, doInBackground on a
// background thread (one at a time, like AsyncTask.execute), onPostExecute on the main thread.
package com.litesuits.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class SimpleTask<T> {
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "SimpleTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    protected void onPreExecute() {
    }

    protected abstract T doInBackground(Object... params);

    protected void onPostExecute(T result) {
    }

    public final void execute(final Object... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        onPreExecute();
        SERIAL.execute(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
