/*
 * Inherits all behaviour from DeviceSpecific_V11 and only reports its own class name as the API
 * level.
 */
package com.velnenor.devicespecific;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class DeviceSpecific_V14 extends DeviceSpecific_V11 {

    @Override
    public String getApiLevel() {
        return "DeviceSpecific_V14";
    }
}
