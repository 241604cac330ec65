// Stand-in for com.google.firebase.appindexing.FirebaseAppIndex of firebase-appindexing, which
// cannot be had with the support library. The index lives in memory for the life of the process;
// no search app reads it.
package com.google.firebase.appindexing;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's entries in the on-device index, keyed by URL.
 */
public class FirebaseAppIndex {

    private static final String TAG = "FirebaseAppIndex";

    private static FirebaseAppIndex sInstance;

    private final Map<String, Indexable> mIndex = new LinkedHashMap<>();

    public static synchronized FirebaseAppIndex getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAppIndex();
        }
        return sInstance;
    }

    /**
     * Adds the entries or replaces those with the same URL. Entries without a URL are refused.
     */
    public synchronized Task<Void> update(Indexable... indexables) {
        for (Indexable indexable : indexables) {
            if (indexable.getUrl() == null) {
                return Tasks.forException(new FirebaseAppIndexingInvalidArgumentException("Indexable has no URL: " + indexable));
            }
        }
        for (Indexable indexable : indexables) {
            mIndex.put(indexable.getUrl(), indexable);
            Log.d(TAG, "Indexed " + indexable);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> remove(String... urls) {
        for (String url : urls) {
            mIndex.remove(url);
        }
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeAll() {
        mIndex.clear();
        return Tasks.forResult(null);
    }
}
