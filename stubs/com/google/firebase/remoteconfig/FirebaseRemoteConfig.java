// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig of firebase-config, which
// cannot be had with the support library. There is no remote side and nothing is fetched, so a
// key has its in-app default (setDefaults, as in Remote Config) or else the value Remote Config
// gives a key without a value: false and "".
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Values set remotely for this app.
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, Object> mDefaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /**
     * Replaces the in-app defaults.
     */
    public void setDefaults(Map<String, Object> defaults) {
        mDefaults.clear();
        mDefaults.putAll(defaults);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        Object value = mDefaults.get(key);
        return value == null ? "" : value.toString();
    }
}
