// Stand-in for com.google.android.gms.gcm.Task of play-services-gcm, which cannot be had: a job
// for a GcmTaskService, as scheduled through GcmNetworkManager.
package com.google.android.gms.gcm;

/**
 * A scheduled job: the service that runs it, its tag and its conditions.
 */
public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_ANY = 2;

    final String mServiceName;
    final String mTag;
    final int mRequiredNetwork;
    final boolean mUpdateCurrent;

    Task(String serviceName, String tag, int requiredNetwork, boolean updateCurrent) {
        mServiceName = serviceName;
        mTag = tag;
        mRequiredNetwork = requiredNetwork;
        mUpdateCurrent = updateCurrent;
    }
}
