// Stand-in for com.google.android.gms.gcm.TaskParams of play-services-gcm, which cannot be had.
package com.google.android.gms.gcm;

/**
 * What a GcmTaskService is given when one of its tasks runs.
 */
public class TaskParams {

    private final String mTag;

    public TaskParams(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
