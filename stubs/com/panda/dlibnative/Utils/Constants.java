// Stand-in for the Constants class of the com.panda.dlibnative face-landmark library, which
// cannot be had: the places where the model, the cascade and the downloads are kept.
package com.panda.dlibnative.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths of the files the face detector works with. The downloaded model is unzipped into the
 * app's files directory; the "IN_SD_CARD" paths are the shared-storage locations used while
 * developing with a local model.
 */
public final class Constants {

    private static final String SHAPE_MODEL_SMALL = "shape_predictor_68_face_landmarks_small.dat";
    private static final String SHAPE_MODEL_BIG = "shape_predictor_68_face_landmarks.dat";
    private static final String FACE_CASCADE = "lbpcascade_frontalface.xml";

    private Constants() {
    }

    /**
     * The small model, where the downloaded zip is unpacked.
     */
    public static File getFaceShapeModelPath(Context context) {
        return new File(context.getFilesDir(), SHAPE_MODEL_SMALL);
    }

    /**
     * The full-size model that older versions kept in the files directory.
     */
    public static File getFaceShapeModelPath_big(Context context) {
        return new File(context.getFilesDir(), SHAPE_MODEL_BIG);
    }

    public static String getFaceShapeModelPath___IN_SD_CARD() {
        return new File(Environment.getExternalStorageDirectory(), SHAPE_MODEL_BIG).getAbsolutePath();
    }

    public static String getFaceCascadesPath___IN_SD_CARD() {
        return new File(Environment.getExternalStorageDirectory(), FACE_CASCADE).getAbsolutePath();
    }

    /**
     * The app's own external Downloads folder, where DownloadManager stores the model zip.
     */
    public static File getDownloadsDir(Context context) {
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
