package com.velronix.ui.layouts;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the preview of a camera. The owner opens, configures and releases the camera; this view
 * attaches it to its surface and restarts the preview when the surface changes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private static final double ASPECT_TOLERANCE = 0.1;
    private static final int MAX_PICTURE_SIDE = 1920;

    private Camera mCamera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        getHolder().addCallback(this);
    }

    /**
     * Hands over a newly opened camera, for example after switching between front and back.
     */
    public void resetCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * Shows the camera on this surface and starts its preview. Errors are logged; the preview then
     * stays blank.
     */
    public void startPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not start the preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    /**
     * The preview is stopped before the surface is set again; stopping a preview that is not running
     * does nothing.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not stop the preview: " + e.getMessage());
        }
        startPreview();
    }

    /**
     * The owner releases the camera, so nothing is done here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Among the sizes within 0.1 of the width/height ratio, the one whose height is closest to the
     * given height; if none is that close, the closest height of all. Example: for 1920 x 1080 the
     * choice from 1280x720, 1920x1080 and 640x480 is 1920x1080.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int width, int height) {
        double targetRatio = (double) width / height;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            if (Math.abs(size.height - height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - height);
            }
        }
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }
        return optimalSize;
    }

    /**
     * The largest size whose longer side is at most 1920 px, so the taken picture can be decoded and
     * rotated in memory; if every size is larger, the smallest one.
     */
    public static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes) {
        Camera.Size largestFitting = null;
        Camera.Size smallest = null;
        for (Camera.Size size : sizes) {
            int area = size.width * size.height;
            if (Math.max(size.width, size.height) <= MAX_PICTURE_SIDE
                    && (largestFitting == null || area > largestFitting.width * largestFitting.height)) {
                largestFitting = size;
            }
            if (smallest == null || area < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return largestFitting != null ? largestFitting : smallest;
    }
}
