package com.velronix;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.velnenor.AskPrefs;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Preferences;

/**
 * The application: starts the preferences, the database, the managers, Fresco and the Facebook
 * SDK before any screen or the keyboard runs, and gives the rest of the app its context.
 */
public class StickerMarketApplication extends Application {

    private static final String TAG = "Analytics";

    private static StickerMarketApplication sInstance;

    private static AskPrefs sConfig;

    public static StickerMarketApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance.getApplicationContext();
    }

    public static AskPrefs getConfig() {
        return sConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        Preferences.initialize(this);
        StickerMarketOpenHelper.initialize(this);
        UserManager.getInstance().setContext(this);
        StickerManager.initialize();
        SmileManager.initialize();
        ICropManager.initialize();
        EmojiManager.initialize();
        KeyboardManager.initialize();
        Fresco.initialize(this);
        FacebookSdk.sdkInitialize(this);
        sConfig = new AskPrefs();
    }

    /**
     * Records which screen is shown (analytics); here it goes to the log.
     */
    public void sendScreenName(String screenName) {
        Log.i(TAG, "Screen: " + screenName);
    }
}
