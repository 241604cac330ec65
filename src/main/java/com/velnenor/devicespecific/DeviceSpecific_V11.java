package com.velnenor.devicespecific;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Device behaviour for API 11 and newer; subclasses for later levels override what changed.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DeviceSpecific_V11 {

    /**
     * Name of the implementation in use, for logs and bug reports.
     */
    public String getApiLevel() {
        return "DeviceSpecific_V11";
    }
}
