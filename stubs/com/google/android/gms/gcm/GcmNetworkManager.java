// Stand-in for com.google.android.gms.gcm.GcmNetworkManager of play-services-gcm, which cannot be
// had. A plain device scheduler: a one-off task runs at the start of its window, or once the
// required network is there, by starting its service.
package com.google.android.gms.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedules and cancels tasks by tag and service.
 */
public class GcmNetworkManager {

    private static final long NETWORK_RETRY_MILLIS = 30000L;
    private static GcmNetworkManager sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> mPending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GcmNetworkManager(context);
        }
        return sInstance;
    }

    /**
     * A pending task with the same tag and service is kept, or replaced when the new one asks to
     * update it.
     */
    public synchronized void schedule(Task task) {
        final String key = task.mServiceName + "/" + task.mTag;
        Runnable pending = mPending.get(key);
        if (pending != null) {
            if (!task.mUpdateCurrent) {
                return;
            }
            mHandler.removeCallbacks(pending);
        }
        final Task scheduled = task;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    if (scheduled.mRequiredNetwork != Task.NETWORK_STATE_ANY && !isConnected()) {
                        mHandler.postDelayed(this, NETWORK_RETRY_MILLIS);
                        return;
                    }
                    mPending.remove(key);
                }
                Intent intent = new Intent(GcmTaskService.SERVICE_ACTION_EXECUTE_TASK);
                intent.setComponent(new ComponentName(mContext, scheduled.mServiceName));
                intent.putExtra(GcmTaskService.EXTRA_TAG, scheduled.mTag);
                mContext.startService(intent);
            }
        };
        mPending.put(key, run);
        long delay = task instanceof OneoffTask ? ((OneoffTask) task).mWindowStart * 1000L : 0L;
        mHandler.postDelayed(run, delay);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Runnable pending = mPending.remove(service.getName() + "/" + tag);
        if (pending != null) {
            mHandler.removeCallbacks(pending);
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
