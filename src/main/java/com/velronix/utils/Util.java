package com.velronix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.velronix.ui.MarketActivity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Small static helpers for screen, device, camera, JSON and cache questions.
 */
public class Util {

    /**
     * Age after which a cached list is fetched again.
     */
    private static final long CACHE_LIFETIME = 60 * 60 * 1000;

    /**
     * Lists whose last fetch time is kept in Preferences.
     */
    public enum CacheType {
        ICROP,
        TEMPLATE
    }

    private static final Gson sGson = new Gson();

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * True when the device shows an on-screen navigation bar.
     */
    public static boolean isNavigationBarAvailable(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * The display size available to the app, without the navigation bar.
     */
    public static Point getAppUsableScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * API 16 to 18.
     */
    public static boolean isJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * API 19 and 20.
     */
    public static boolean isKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String toJson(Object object) {
        return sGson.toJson(object);
    }

    public static <T> T fromJson(String json, Type type) {
        return sGson.fromJson(json, type);
    }

    /**
     * True when the list of the given type was last fetched longer ago than the cache lifetime.
     */
    public static boolean updateCache(CacheType cacheType) {
        long updateTime = 0;
        switch (cacheType) {
            case ICROP:
                updateTime = Preferences.ICROP_CACHE_UPDATE_TIME.get(0L);
                break;
            case TEMPLATE:
                updateTime = Preferences.TEMPLATE_CACHE_UPDATE_TIME.get(0L);
                break;
        }
        return System.currentTimeMillis() - updateTime > CACHE_LIFETIME;
    }

    public static boolean checkIsMareketctivity(Context context) {
        return context instanceof MarketActivity;
    }

    /**
     * Turns an OpenCV camera index (CAMERA_ID_BACK 99, CAMERA_ID_FRONT 98) into the matching
     * Camera.CameraInfo facing; other values are returned as they are.
     */
    public static int correctCameraIndex(int cameraIndex) {
        if (cameraIndex == 99) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        } else if (cameraIndex == 98) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return cameraIndex;
    }

    /**
     * Squared distance between two points.
     */
    public static float distanceQuadOf(PointF first, PointF second) {
        float dx = first.x - second.x;
        float dy = first.y - second.y;
        return dx * dx + dy * dy;
    }

    public static void forceGC() {
        System.runFinalization();
        System.gc();
    }

    /**
     * Returns the rotation for Camera.setDisplayOrientation at index 0 and the camera's sensor
     * orientation at index 1. cameraId is a facing (or an OpenCV camera index).
     */
    public static int[] getCameraDisplayOrientation(Activity activity, int cameraId) {
        int facing = correctCameraIndex(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                break;
            }
        }
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        return new int[]{result, info.orientation};
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        return context.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * True when the camera offers a flash mode that fires.
     */
    public static boolean hasFrontCameraFlash(Camera.Parameters parameters) {
        List<String> flashModes = parameters.getSupportedFlashModes();
        return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_ON);
    }
}
