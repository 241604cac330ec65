package com.velnenor.utils;

import android.util.Log;

/**
 * Runs memory hungry operations (such as inflating the keyboard view) again after a garbage
 * collection when they fail with OutOfMemoryError.
 */
public class GCUtils {
    private static final int GC_TRY_COUNT = 2;
    private static final long GC_WAIT_MILLIS = 1000;

    private static final GCUtils sInstance = new GCUtils();

    private GCUtils() {
    }

    public static GCUtils getInstance() {
        return sInstance;
    }

    /**
     * Tries the operation up to GC_TRY_COUNT times, collecting garbage between tries. When the
     * last try fails, the error is thrown again if failWithException is set, otherwise only logged.
     */
    public void performOperationWithMemRetry(String tag, MemRelatedOperation operation, boolean failWithException) {
        for (int tryCount = 1; ; tryCount++) {
            try {
                operation.operation();
                return;
            } catch (OutOfMemoryError e) {
                Log.w(tag, "Out of memory on try " + tryCount + " of " + GC_TRY_COUNT, e);
                if (tryCount >= GC_TRY_COUNT) {
                    if (failWithException) {
                        throw e;
                    }
                    return;
                }
                System.gc();
                try {
                    Thread.sleep(GC_WAIT_MILLIS);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public interface MemRelatedOperation {
        void operation();
    }
}
