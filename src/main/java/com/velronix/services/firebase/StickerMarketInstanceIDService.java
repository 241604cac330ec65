package com.velronix.services.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velronix.utils.Preferences;

public class StickerMarketInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // A token is fetched only when none is stored, so later refreshed tokens do not replace
        // it.
        if (Preferences.FCM_TOKEN.get("").isEmpty()) {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Preferences.FCM_TOKEN.set(refreshedToken);
        }
    }
}
