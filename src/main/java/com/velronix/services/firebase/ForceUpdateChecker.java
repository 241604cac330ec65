package com.velronix.services.firebase;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.velronix.StickerMarketApplication;
import com.velronix.utils.Preferences;

public class ForceUpdateChecker {

    private static final String KEY_UPDATE_REQUIRED = "sm_force_update_required";
    private static final String KEY_CURRENT_VERSION = "sm_force_update_current_version";
    private static final String KEY_UPDATE_URL = "sm_force_update_store_url";
    private static final String KEY_UPDATE_AVAILABLE = "sm_update_available";

    public static final int TYPE_UPDATE_REQUIRED = 1;
    public static final int TYPE_UPDATE_AVAILABLE = 2;

    private OnUpdateNeededListener mOnUpdateNeededListener;

    /**
     * Entry point. Set the listener, then call check() or build().
     */
    public static ForceUpdateChecker.Builder init() {
        return new Builder();
    }

    /**
     * Builder class.
     */
    public static class Builder {
        private OnUpdateNeededListener mOnUpdateNeededListener;

        public ForceUpdateChecker.Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            mOnUpdateNeededListener = onUpdateNeededListener;
            return this;
        }


        public ForceUpdateChecker build() {
            return new ForceUpdateChecker(mOnUpdateNeededListener);
        }

        public void check() {
            ForceUpdateChecker forceUpdateChecker = build();
            forceUpdateChecker.check();
        }
    }

    /**
     * Constructor. Saves the provided listener.
     */
    private ForceUpdateChecker(OnUpdateNeededListener onUpdateNeededListener) {
        mOnUpdateNeededListener = onUpdateNeededListener;
    }

    /**
     * Reads the update flags, current version and update url from Firebase remote config. If the
     * current version differs from the app version, calls the listener's callback method.
     */
    private void check() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // No config instance means no callback at all.
        if (firebaseRemoteConfig == null) return;

        boolean isRequired = firebaseRemoteConfig.getBoolean(KEY_UPDATE_REQUIRED);
        boolean isAvailable = firebaseRemoteConfig.getBoolean(KEY_UPDATE_AVAILABLE);
        if (isRequired || isAvailable) {
            String currentVersion = firebaseRemoteConfig.getString(KEY_CURRENT_VERSION);
            // Every comparison below is against the installed version name.
            String appVersion = getAppVersion();
            String updateUrl = firebaseRemoteConfig.getString(KEY_UPDATE_URL);
            // The optional update is reported at most once per remote version.
            if (isAvailable) {
                String lastChecked = Preferences.LAST_CHECKED_VERSION.get("");
                if (!TextUtils.equals(lastChecked, currentVersion)) {
                    // Stored before the comparison, so a remote version equal to the app version
                    // is also marked as seen.
                    Preferences.LAST_CHECKED_VERSION.set(currentVersion);

                    if (!TextUtils.equals(currentVersion, appVersion) && mOnUpdateNeededListener != null) {
                        mOnUpdateNeededListener.onUpdateNeeded(updateUrl, TYPE_UPDATE_AVAILABLE);
                    }
                }
            }
            // The required update is reported on every check while the versions differ. If both
            // flags are set, the listener can get two calls in one check.
            if (isRequired
                    && !TextUtils.equals(currentVersion, appVersion)
                    && mOnUpdateNeededListener != null) {
                mOnUpdateNeededListener.onUpdateNeeded(updateUrl, TYPE_UPDATE_REQUIRED);
            }
        }
    }

    private static String getAppVersion() {
        try {
            Context context = StickerMarketApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Interface to notify client code that update is needed.
     */
    public interface OnUpdateNeededListener {
        /**
         * This method will be executed once the current version differs from the app version
         *
         * @param updateUrl new version url to update
         * @param type      update type
         */
        void onUpdateNeeded(String updateUrl, int type);
    }
}
