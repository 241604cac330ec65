/*
 * Helpers that check Android runtime permissions and request the missing ones from an activity.
 * The ensure and check-multiple methods request only what is not yet granted. They return true
 * only when nothing needed asking, so the caller learns the outcome later through the activity's
 * permission result callback with the given request code. The all-granted check also calls the
 * cache cleanup when storage write access is among the checked permissions.
 */
package com.velnenor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.velronix.utils.CacheUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

  public static final int PERMISSION_REQUEST_STORAGE = 49;
  public static final int CAMERA_STORAGE_PERMISSIONS = 10;
  public static final int CONTACTS_STORAGE_PERMISSIONS = 29;
  public static final int USER_DATA_PERMISSION_REQUEST_STORAGE = 50;
  public static final int USER_DATA_CAMERA_STORAGE_PERMISSIONS = 11;

  public static String[] camera_storage_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
  public static String[] contacts_storage_permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS};

  public static boolean hasPermission(Context context, String permission) {
    return checkPermissionGranted(ContextCompat.checkSelfPermission(context, permission));
  }

  public static boolean checkPermissionGranted(int permissionCheck) {
    return permissionCheck == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns false after starting a request, so false means the grant is still pending, not
   * refused.
   */
  public static boolean ensurePermission(@NonNull Activity activity, String permission, int requestCode) {
    if (!PermissionUtils.hasPermission(activity, permission)) {
      ActivityCompat.requestPermissions(activity,
          new String[] {permission},
          requestCode);
      return false;
    }
    return true;
  }

  /**
   * Skips null entries and requests only the ungranted permissions, in one batch, with
   * permissionType as the request code.
   */
  public static boolean checkMultiplePermissions(Activity activity, String[] permission, int permissionType) {
    List<String> listPermissionsNeeded = new ArrayList<>();
    for (String p : permission) {
      if (p != null) {
        int result = ContextCompat.checkSelfPermission(activity, p);
        if (result != PackageManager.PERMISSION_GRANTED) {
          listPermissionsNeeded.add(p);
        }
      }
    }
    if (!listPermissionsNeeded.isEmpty()) {
      ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionType);
      return false;
    }
    return true;
  }

  /**
   * Returns false at the first ungranted permission, before any cache cleanup runs. An empty list
   * yields true.
   */
  public static boolean checkAllPermissionsGranted(Context activity, @NonNull String... permissionsToCheck) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
      for (String permission : permissionsToCheck) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
          return false;
      }
      // Cleanup runs only after every permission passed, and only when storage write access was
      // among them.
      if (Arrays.asList(permissionsToCheck).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        CacheUtils.removeOldFiles();
      }
      return true;
    } else {
      // Below API 23 permissions are granted at install time, so this branch skips the checks and
      // always returns true.
      if (Arrays.asList(permissionsToCheck).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        CacheUtils.removeOldFiles();
      }
      return true;
    }

  }
}
