// Stand-in for com.google.android.gms.gcm.GcmTaskService of play-services-gcm, which cannot be
// had. GcmNetworkManager starts the service with SERVICE_ACTION_EXECUTE_TASK and the task's tag;
// the task then runs on the main thread.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that runs scheduled tasks in onRunTask.
 */
public abstract class GcmTaskService extends Service {

    public static final String SERVICE_ACTION_EXECUTE_TASK = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";

    /**
     * Called when scheduled tasks were lost, e.g. after an update; nothing is lost here.
     */
    public void onInitializeTasks() {
    }

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && SERVICE_ACTION_EXECUTE_TASK.equals(intent.getAction())) {
            onRunTask(new TaskParams(intent.getStringExtra(EXTRA_TAG)));
        }
        return START_NOT_STICKY;
    }

    /**
     * Tasks arrive by start requests, so there is no binder of its own.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
