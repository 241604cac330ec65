/*
 * Waits on a background worker until this app's own input method appears among the enabled
 * keyboards, then opens the keyboard settings screen and stops the service. onHandleIntent polls
 * InputMethodManager in a loop. A flag set during one pass is acted on at the top of the next
 * pass, which launches the activity and leaves the loop.
 */
package com.velronix.services.keyboard;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.velronix.ui.KeyboardMainSettingsActivity;

import java.util.List;

/**
 * An {@link IntentService} subclass for creating and handling background
 * operations.
 */
public class KeyboardIntentService extends IntentService
{
    private final String TAG = KeyboardIntentService.class.getCanonicalName();

    public KeyboardIntentService()
    {
        super("KeyboardIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        Log.i(TAG, "onHandleIntent() called");
        final String packageLocal = getPackageName();

        boolean isInputDeviceEnabled = false;

        try {
            // Keeps querying until this package is enabled or the input method service is
            // unavailable; only these conditions, or an exception, leave the loop.
            while (true) {
                if (isInputDeviceEnabled || (getSystemService(INPUT_METHOD_SERVICE) == null)) {
                    final Intent kbSettings = new Intent(this, KeyboardMainSettingsActivity.class);
                    // NEW_TASK is needed because a service, not an activity, starts this screen.
                    kbSettings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    kbSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(kbSettings);
                    break;
                }

                List<InputMethodInfo> methodInfos = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).getEnabledInputMethodList();

                if (methodInfos != null) {
                    String keyboardName;
                    for (InputMethodInfo inputMethod : methodInfos) {

                        // A null entry yields an empty name, which never equals getPackageName().
                        keyboardName = inputMethod != null ? inputMethod.getPackageName() : "";

                        if (packageLocal.equals(keyboardName)) {
                            isInputDeviceEnabled = true;
                        }
                    }
                }
            }
            stopSelf();
        } catch (Exception ignored) {
        }
    }
}
