package com.velnenor.ui.dev;

import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * Developer switch for method tracing of the keyboard service. Tracing starts when the service is
 * created with the "developer_tracing_requested" preference set.
 */
public class DeveloperUtils {
    private static final String KEY_TRACING_REQUESTED = "developer_tracing_requested";
    private static final String TRACE_FILE_NAME = "velnenor_tracing.trace";

    public static boolean hasTracingRequested(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_TRACING_REQUESTED, false);
    }

    /**
     * Writes the trace to external storage; throws when storage is not writable.
     */
    public static void startTracing() {
        Debug.startMethodTracing(getTraceFile().getAbsolutePath());
    }

    private static File getTraceFile() {
        return new File(Environment.getExternalStorageDirectory(), TRACE_FILE_NAME);
    }
}
