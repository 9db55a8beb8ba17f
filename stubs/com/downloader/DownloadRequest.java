// Stand-in for PRDownloader's DownloadRequest: one download of a URL into dirPath/fileName over
// HttpURLConnection, reporting start, progress, completion, error or cancel on the main thread.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRequest {
    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;
    private volatile boolean cancelled;
    private int downloadId;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Nothing here pauses a download, so the listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id for PRDownloader.cancel. */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        downloadId = PRDownloader.register(this);
        PRDownloader.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                download();
            }
        });
        return downloadId;
    }

    void cancel() {
        cancelled = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (onCancelListener != null) {
                    onCancelListener.onCancel();
                }
            }
        });
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && onStartOrResumeListener != null) {
                    onStartOrResumeListener.onStartOrResume();
                }
            }
        });
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                fail("HTTP " + status);
                return;
            }
            final long total = connection.getContentLengthLong();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            // The file is always written from its start, and no Range request is sent, so a partly
            // written file is never resumed, unlike the library, which can pause and resume a
            // download.
            OutputStream out = new FileOutputStream(file);
            long current = 0;
            long reported = 0;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    // Progress is only known (and reported) when the server gives the size; at
                    // most about once per percent.
                    if (total > 0 && (current - reported >= total / 100 || current == total)) {
                        reported = current;
                        final Progress progress = new Progress(current, total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cancelled && onProgressListener != null) {
                                    onProgressListener.onProgress(progress);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                file.delete();
                return;
            }
            PRDownloader.finished(downloadId);
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownloadComplete();
                    }
                }
            });
        } catch (IOException e) {
            fail(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void fail(String message) {
        PRDownloader.finished(downloadId);
        if (cancelled) {
            return;
        }
        final Error error = new Error(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && onDownloadListener != null) {
                    onDownloadListener.onError(error);
                }
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
