package com.velronix.listener;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows the device orientation in steps of 90 degrees, so the orientation at the moment a photo
 * is taken can be remembered and added to the camera rotation.
 */
public class CameraOrientationListener extends OrientationEventListener {

    private int mCurrentNormalOrientation;
    private int mRememberedNormalOrientation;

    public CameraOrientationListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation != ORIENTATION_UNKNOWN) {
            mCurrentNormalOrientation = normalize(orientation);
        }
    }

    /**
     * 0, 90, 180 or 270: the nearest quarter turn.
     */
    private int normalize(int degrees) {
        if (degrees > 315 || degrees <= 45) {
            return 0;
        } else if (degrees <= 135) {
            return 90;
        } else if (degrees <= 225) {
            return 180;
        }
        return 270;
    }

    public void rememberOrientation() {
        mRememberedNormalOrientation = mCurrentNormalOrientation;
    }

    public int getRememberedOrientation() {
        return mRememberedNormalOrientation;
    }
}
