// Stand-in for the PRDownloader library: HTTP downloads to a file on background threads, with the
// listeners called on the main thread; cancel(id) stops a running download.
package com.downloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This stub works without the initialize call that the library requires first. Its only calls are
 * download and cancel by id, with no pause, resume or status lookup.
 */
public class PRDownloader {
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "PRDownloader");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Map<Integer, DownloadRequest> RUNNING = new HashMap<>();
    private static int nextId = 1;

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request;
        synchronized (RUNNING) {
            request = RUNNING.remove(downloadId);
        }
        if (request != null) {
            request.cancel();
        }
    }

    static int register(DownloadRequest request) {
        synchronized (RUNNING) {
            int id = nextId++;
            RUNNING.put(id, request);
            return id;
        }
    }

    static void finished(int downloadId) {
        synchronized (RUNNING) {
            RUNNING.remove(downloadId);
        }
    }
}
