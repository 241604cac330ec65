/*
 * Wraps a Context to build and post the app's notifications. On Android O and later, where every
 * notification needs a channel, the constructor registers the high-importance velronix channel.
 * getNotificationStickerMarket fills a builder for that channel with a title, body, icons, the
 * default sound and a tap action that opens SplashActivity over its declared parent activities.
 * notify then posts the built notification.
 */
package com.velronix.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.velronix.R;
import com.velronix.ui.SplashActivity;

public class NotificationHelper extends ContextWrapper {

    public static final String VELRONIX_CHANNEL = "velronix";
    private NotificationManager mNotificationManager;

    public NotificationHelper(Context base) {
        super(base);

        // Registering an existing channel id creates no second channel, so the constructor can run
        // each time a helper is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel stickerMarketGeneralChannel = new NotificationChannel(VELRONIX_CHANNEL, getString(R.string.velronix_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            stickerMarketGeneralChannel.setLightColor(Color.GREEN);
            stickerMarketGeneralChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 500, 200, 500});
            getNotificationManager().createNotificationChannel(stickerMarketGeneralChannel);
        }
    }



    /**
     * Below Android O the channel id is ignored, and auto-cancel removes the notification once it
     * is tapped.
     */
    public NotificationCompat.Builder getNotificationStickerMarket(String title, String body) {
        return new NotificationCompat.Builder(getApplicationContext(), VELRONIX_CHANNEL)
                .setContentTitle(title)
                .setContentText(body)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setSmallIcon(R.drawable.notifications_icon)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(getPendingIntent(SplashActivity.class));
    }

    private PendingIntent getPendingIntent(Class<?> activity) {
        Intent openMainIntent = new Intent(this, activity);
        // The back stack comes from the activity's declared parents; FLAG_UPDATE_CURRENT lets the
        // PendingIntent be shared and fired by every notification.
        return TaskStackBuilder.create(this).addParentStack(activity).addNextIntent(openMainIntent).getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Posting with an id that is already shown replaces that notification instead of adding
     * another.
     */
    public void notify(int id, NotificationCompat.Builder notification) {
        getNotificationManager().notify(id, notification.build());
    }

    /**
     * The service is looked up once and kept for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mNotificationManager;
    }
}
