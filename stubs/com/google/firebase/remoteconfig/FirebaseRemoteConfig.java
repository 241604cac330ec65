// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of firebase-config, which
// cannot be had with the support library. There is no remote side and nothing is fetched, so
// every key has the value Remote Config gives a key without a value: false and "".
package com.google.firebase.remoteconfig;

/**
 * Values set remotely for this app.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public String getString(String key) {
        return "";
    }
}
