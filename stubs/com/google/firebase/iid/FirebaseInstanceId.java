// Stand-in for com.google.firebase.iid.FirebaseInstanceId of firebase-iid, which cannot be had
// with the support library. The token is a random id made once per process; no push service
// stands behind it.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * This app instance's push token.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId sInstance;

    private final String mToken = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
