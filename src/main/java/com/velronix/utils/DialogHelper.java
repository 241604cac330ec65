/*
 * Keeps at most one progress dialog in a static field; each show dismisses the current one first,
 * and dismiss clears the field.
 */
package com.velronix.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared, non-cancelable progress dialog.
 */
public class DialogHelper {

    private static ProgressDialog sProgressDialog;

    /**
     * Replaces a progress dialog that is still shown.
     */
    public static void showProgressDialog(String message, Context context) {
        dismissProgressDialog();
        sProgressDialog = new ProgressDialog(context);
        sProgressDialog.setMessage(message);
        sProgressDialog.setIndeterminate(true);
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so a later dismiss does nothing.
        sProgressDialog = null;
    }
}
