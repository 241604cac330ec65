/*
 * Wraps one SoftKeyboard.AppPackageName value, fixed by the constructor and returned unchanged by
 * its getter.
 */
package com.velronix.events;

import com.velronix.SoftKeyboard;

public class AppPackageNameEvent {
    private final SoftKeyboard.AppPackageName mAppPackageName;

    public AppPackageNameEvent(SoftKeyboard.AppPackageName appPackageName) {
        mAppPackageName = appPackageName;
    }

    public SoftKeyboard.AppPackageName getAppPackageName() {
        return mAppPackageName;
    }
}
