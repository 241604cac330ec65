package com.velronix;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.GoogleSignatureVerifier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of Google Play services, a program of the device that Robolectric has not: the
 * package is installed and genuine, and it hands out a token for a Google account on the device.
 * The library's own checks (among them the app's manifest meta-data) run as they do on a phone.
 * The shadows are named in robolectric.properties, so that every test keeps one configuration.
 */
public final class PlayServicesHost {

    private PlayServicesHost() {
    }

    /** Google Play services and the Play Store installed on the device, at the version the library asks for. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
            PackageInfo google = new PackageInfo();
            google.packageName = name;
            google.versionCode = app.getResources().getInteger(com.google.android.gms.common.R.integer.google_play_services_version);
            google.signatures = new Signature[]{new Signature(new byte[]{1})};
            google.applicationInfo = new ApplicationInfo();
            google.applicationInfo.packageName = name;
            google.applicationInfo.enabled = true;
            Shadows.shadowOf(app.getPackageManager()).installPackage(google);
        }
    }

    /** The installed packages pass the library's signature check, as Google's own do on a phone. */
    @Implements(GoogleSignatureVerifier.class)
    public static class ShadowGoogleSignatureVerifier {

        /** The library's (obfuscated) check that a package is signed by Google. */
        @Implementation
        protected static boolean zza(PackageInfo packageInfo, boolean googleSigned) {
            return true;
        }
    }

    /** Play services' token for an account of the device. */
    @Implements(GoogleAuthUtil.class)
    public static class ShadowGoogleAuthUtil {

        @Implementation
        protected static String getToken(Context context, String accountName, String scope) {
            return "google-token-" + Integer.toHexString((accountName + scope).hashCode());
        }
    }
}
