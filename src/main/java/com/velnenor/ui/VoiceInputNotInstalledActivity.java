package com.velnenor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.velronix.R;

/**
 * Opened from the keyboard's microphone when the device has no speech recognizer: tells the user
 * and closes.
 */
public class VoiceInputNotInstalledActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.speech_not_supported)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
