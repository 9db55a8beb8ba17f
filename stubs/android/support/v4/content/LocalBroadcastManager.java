// Stand-in for the Android support library's LocalBroadcastManager: an in-process bus that hands
// each sent Intent to the receivers registered for it, on the main thread, after the send returns.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocalBroadcastManager {
    private static LocalBroadcastManager sInstance;

    private final Context mAppContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BroadcastReceiver> mReceivers = new ArrayList<>();
    private final List<IntentFilter> mFilters = new ArrayList<>();

    private LocalBroadcastManager(Context context) {
        mAppContext = context;
    }

    /** One per application: a new application (a new process) starts with no receivers. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        // The support library keeps its first instance for the life of the process. This stub
        // makes a fresh one whenever the application context differs.
        if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
            sInstance = new LocalBroadcastManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        mReceivers.add(receiver);
        mFilters.add(filter);
    }

    public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
        for (int i = mReceivers.size() - 1; i >= 0; i--) {
            if (mReceivers.get(i) == receiver) {
                mReceivers.remove(i);
                mFilters.remove(i);
            }
        }
    }

    /**
     * The support library's sendBroadcast returns whether any receiver matched. This one returns
     * nothing.
     */
    public void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < mReceivers.size(); i++) {
                IntentFilter filter = mFilters.get(i);
                if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(mAppContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                    targets.add(mReceivers.get(i));
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    synchronized (LocalBroadcastManager.this) {
                        if (!mReceivers.contains(receiver)) {
                            continue;
                        }
                    }
                    receiver.onReceive(mAppContext, intent);
                }
            }
        });
    }
}
