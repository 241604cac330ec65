/*
 * Process-wide ContentObserver that forwards each change callback to every registered listener.
 * Each call passes the changed Uri and the single dbKey last set. Only the Handler from the first
 * getInstance call is ever used. The registration and key setters return the same instance, so
 * calls can be chained.
 */
package com.velronix.providers;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Database changes observer to notify registered listeners about db updates
 */
public class DatabaseChangeObserver extends ContentObserver {
    private static DatabaseChangeObserver ourInstance;
    private List<OnDatabaseUpdateListener> mTargets = new ArrayList<>();
    private String dbKey;

    private DatabaseChangeObserver(Handler handler) {
        super(handler);
    }

    /**
     * Later calls return the existing observer and ignore their handler argument.
     */
    public static DatabaseChangeObserver getInstance(Handler handler) {
        if (ourInstance == null) {
            ourInstance = new DatabaseChangeObserver(handler);
        }
        return ourInstance;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Every listener gets the same dbKey, whichever value setDbKey stored last.
        for (OnDatabaseUpdateListener target : mTargets) {
            target.onDatabaseUpdate(uri, dbKey);
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per change.
     */
    public DatabaseChangeObserver regiterListener(OnDatabaseUpdateListener updateListener) {
        mTargets.add(updateListener);
        return this;
    }

    public DatabaseChangeObserver unRegisterListener(OnDatabaseUpdateListener updateListener) {
        // Removes one matching entry; removing a listener that was never added changes nothing.
        mTargets.remove(updateListener);
        return this;
    }

    public DatabaseChangeObserver setDbKey(String dbKey) {
        this.dbKey = dbKey;
        return this;
    }

}
