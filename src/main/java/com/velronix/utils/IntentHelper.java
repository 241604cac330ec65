package com.velronix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts system intents.
 */
public class IntentHelper {

    /**
     * Lets the user pick an app to share the text with.
     */
    public static void launchShareIntent(String text, Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(shareIntent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
