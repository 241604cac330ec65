// Stand-in for the Native class of the com.panda.dlibnative face-landmark library (dlib shape
// predictor and OpenCV cascade behind JNI), which cannot be had. It keeps the same calls and
// answers like a device would: the frame correction is real, while the "detector" places one
// average face, in the iBUG-300W 68-point order, at a fixed spot of the frame.
package com.panda.dlibnative.Utils;

import com.velronix.camera.MagicFace;

import org.opencv.core.Mat;

import java.io.File;

/**
 * Face landmarks for the emoji-face camera. Results are written through the MagicFace callbacks
 * addLandmark, setFaceRect and setFaceFound, as the native library does.
 */
public final class Native {

    private static final int CAMERA_ID_FRONT = 98;

    /**
     * The average face inside its box, as fractions of the box: x then y for each of the 68
     * points (jaw 0-16, brows 17-26, nose 27-35, eyes 36-47, mouth 48-67).
     */
    private static final float[] MEAN_FACE = {
            0.00f, 0.25f, 0.01f, 0.40f, 0.04f, 0.54f, 0.09f, 0.67f, 0.15f, 0.79f, 0.22f, 0.87f,
            0.30f, 0.94f, 0.40f, 0.98f, 0.50f, 1.00f, 0.60f, 0.98f, 0.70f, 0.94f, 0.78f, 0.87f,
            0.85f, 0.79f, 0.91f, 0.67f, 0.96f, 0.54f, 0.99f, 0.40f, 1.00f, 0.25f,
            0.12f, 0.20f, 0.19f, 0.16f, 0.27f, 0.15f, 0.35f, 0.16f, 0.42f, 0.19f,
            0.58f, 0.19f, 0.65f, 0.16f, 0.73f, 0.15f, 0.81f, 0.16f, 0.88f, 0.20f,
            0.50f, 0.30f, 0.50f, 0.40f, 0.50f, 0.50f, 0.50f, 0.60f,
            0.38f, 0.66f, 0.44f, 0.68f, 0.50f, 0.69f, 0.56f, 0.68f, 0.62f, 0.66f,
            0.18f, 0.33f, 0.24f, 0.30f, 0.31f, 0.30f, 0.37f, 0.34f, 0.31f, 0.36f, 0.24f, 0.36f,
            0.63f, 0.34f, 0.69f, 0.30f, 0.76f, 0.30f, 0.82f, 0.33f, 0.76f, 0.36f, 0.69f, 0.36f,
            0.33f, 0.80f, 0.39f, 0.77f, 0.45f, 0.755f, 0.50f, 0.76f, 0.55f, 0.755f, 0.61f, 0.77f,
            0.67f, 0.80f, 0.61f, 0.85f, 0.55f, 0.87f, 0.50f, 0.875f, 0.45f, 0.87f, 0.39f, 0.85f,
            0.36f, 0.80f, 0.45f, 0.785f, 0.50f, 0.79f, 0.55f, 0.785f, 0.64f, 0.80f, 0.55f, 0.82f,
            0.50f, 0.825f, 0.45f, 0.82f
    };

    private static volatile boolean sCascadeLoaded;
    private static volatile boolean sShapeModelLoaded;
    private static volatile int sCameraFacing = -1;
    private static volatile int sRotationAngle;
    private static volatile boolean sFlipped;
    private static volatile int sFrameWidth;
    private static volatile int sFrameHeight;

    private Native() {
    }

    /**
     * Loads the shape model and the face cascade; an empty path skips that file. Fails when a
     * given file does not exist. Landmarks are found only once a shape model is loaded.
     */
    public static boolean initDetector(String shapeModelPath, String cascadePath) {
        boolean hasModel = shapeModelPath != null && !shapeModelPath.isEmpty();
        boolean hasCascade = cascadePath != null && !cascadePath.isEmpty();
        if ((hasModel && !new File(shapeModelPath).isFile()) || (hasCascade && !new File(cascadePath).isFile())) {
            return false;
        }
        sShapeModelLoaded = hasModel;
        sCascadeLoaded = hasCascade;
        return true;
    }

    /**
     * 98 front, 99 back, -1 any.
     */
    public static void setCameraFaceing(int cameraIndex) {
        sCameraFacing = cameraIndex;
    }

    /**
     * The display rotation of the camera in degrees; flipped asks for the front camera's frames
     * to be mirrored.
     */
    public static void setCameraRotationAngle(int degrees, boolean flipped) {
        sRotationAngle = degrees;
        sFlipped = flipped;
    }

    /**
     * Writes the NV21 frame in into out, of the same size (width * height * 3 / 2). A flipped
     * front camera's frame is mirrored across the axis that is upright on screen, so the preview
     * shows the same mirror image as the still. Other frames are copied as they are.
     */
    public static void correctYUVFrame(byte[] in, byte[] out, int width, int height) {
        sFrameWidth = width;
        sFrameHeight = height;
        int frameSize = width * height;
        if (sCameraFacing != CAMERA_ID_FRONT || !sFlipped) {
            System.arraycopy(in, 0, out, 0, frameSize + frameSize / 2);
            return;
        }
        if (sRotationAngle % 180 != 0) {
            // Upright on screen means the sensor's rows: reverse their order in both planes.
            for (int y = 0; y < height; y++) {
                System.arraycopy(in, y * width, out, (height - 1 - y) * width, width);
            }
            int chromaRows = height / 2;
            for (int y = 0; y < chromaRows; y++) {
                System.arraycopy(in, frameSize + y * width, out, frameSize + (chromaRows - 1 - y) * width, width);
            }
        } else {
            // Reverse each row; the chroma plane keeps its V,U byte pairs together.
            for (int y = 0; y < height; y++) {
                int row = y * width;
                for (int x = 0; x < width; x++) {
                    out[row + x] = in[row + width - 1 - x];
                }
            }
            for (int y = 0; y < height / 2; y++) {
                int row = frameSize + y * width;
                for (int x = 0; x < width; x += 2) {
                    out[row + x] = in[row + width - 2 - x];
                    out[row + x + 1] = in[row + width - 1 - x];
                }
            }
        }
    }

    /**
     * Finds the face of the current preview frame. The points are in portrait frame coordinates:
     * x runs over the camera's height and y over its width.
     */
    public static void detectLandmarkLive(long rgbaMatAddr, long grayMatAddr, MagicFace face) {
        int width = sFrameHeight;
        int height = sFrameWidth;
        if (width == 0 || height == 0) {
            Mat gray = new Mat(grayMatAddr);
            width = gray.rows();
            height = gray.cols();
        }
        detect(width, height, face);
    }

    /**
     * Finds the face of a still picture, in its pixel coordinates.
     */
    public static void detectLandmarksCvMat(long grayMatAddr, MagicFace face) {
        Mat gray = new Mat(grayMatAddr);
        detect(gray.cols(), gray.rows(), face);
    }

    /**
     * Places the average face centred across the image, a little above its middle, with a box
     * half as wide as the shorter side.
     */
    private static void detect(int width, int height, MagicFace face) {
        if (!sCascadeLoaded || width <= 0 || height <= 0) {
            face.setFaceFound(0);
            return;
        }
        int size = Math.min(width, height) / 2;
        int left = (width - size) / 2;
        int top = (int) (height * 0.45f) - size / 2;
        face.setFaceRect(left, top, left + size, top + size);
        if (sShapeModelLoaded) {
            for (int i = 0; i < MEAN_FACE.length; i += 2) {
                face.addLandmark(left + Math.round(MEAN_FACE[i] * size), top + Math.round(MEAN_FACE[i + 1] * size));
            }
        }
        face.setFaceFound(sShapeModelLoaded ? 1 : 0);
    }
}
