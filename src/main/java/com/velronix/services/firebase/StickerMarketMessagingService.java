/*
 * Turns incoming data messages into a notification. onMessageReceived creates the
 * NotificationHelper and then calls sendNotification, which builds the notification for the fixed
 * id and posts it under that id.
 */
package com.velronix.services.firebase;

import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velronix.utils.NotificationHelper;

public class StickerMarketMessagingService extends FirebaseMessagingService {
    /**
     * Serves both as the switch case that picks the builder and as the id the notification is
     * posted under.
     */
    private final int NOTIFICATION_ID = 7191;
    private NotificationHelper mNotificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages with an empty data payload are ignored, and only the "message" value is shown.
        if (remoteMessage.getData().size() > 0) {
            // Created here, before sendNotification, which uses it without a null check.
            mNotificationHelper = new NotificationHelper(this);
            sendNotification((String) remoteMessage.getData().get("message"), NOTIFICATION_ID);
        }
    }

    private void sendNotification(String messageBody, int id) {
        NotificationCompat.Builder builder = null;
        // Any id other than NOTIFICATION_ID leaves builder null, so nothing is posted.
        switch (id) {
            case NOTIFICATION_ID:
                builder = mNotificationHelper.getNotificationStickerMarket("Sticker Market", messageBody);
                break;
        }
        if (builder != null) {
            mNotificationHelper.notify(id, builder);
        }
    }
}
