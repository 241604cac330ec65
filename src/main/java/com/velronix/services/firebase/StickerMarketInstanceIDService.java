package com.velronix.services.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.velronix.utils.Preferences;

public class StickerMarketInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // The refreshed token is stored whenever it differs from the one already stored.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (!Preferences.FCM_TOKEN.get("").equals(refreshedToken)) {
            Preferences.FCM_TOKEN.set(refreshedToken);
        }
    }
}
