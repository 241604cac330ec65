/*
 * Logs errors under one fixed tag, with or without a throwable.
 */
package com.solririx;

import android.util.Log;

public class L {

  private static final String TAG = "ImageZoomCrop";

  public static void e(Throwable e){
    Log.e(TAG, e.getMessage(), e);
  }
  public static void e(String s){
    Log.e(TAG, s);
  }
}
