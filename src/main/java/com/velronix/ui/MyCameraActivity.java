/*
 * Runs a full-screen camera whose captured or gallery-chosen photo goes either to a cropping
 * screen or to the imoji editor. onResume clears the preview holder and posts initCameraPreview
 * through mCameraHandler, which opens a camera, sets its parameters, attaches a CameraPreview and
 * sets safeToTakePicture; onPause releases the camera. A capture stores the orientation listener's
 * reading, TakePictureTask calls takePicture, and mPicture decodes, rotates and writes the JPEG to
 * a timestamped file. With the "from_edit_profile" extra the file goes to ImageCropActivity;
 * otherwise a downsampled copy is put in EditorBitmapCache and ImojiEditorActivity starts. A
 * gallery pick takes the same editor path after its MediaStore orientation is applied.
 */
package com.velronix.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solririx.ImageCropActivity;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.listener.CameraOrientationListener;
import com.velronix.model.network.manager.UserManager;
import com.velronix.services.camera.DownloadHelper;
import com.velronix.ui.layouts.CameraPreview;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.OnSwipeTouchListener;
import com.velronix.utils.RequestCode;
import com.velronix.utils.Util;

import io.imoji.sdk.editor.ImojiEditorActivity;
import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Handles every clickable view itself through onClick, which branches on the view id.
 */
public class MyCameraActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.camera_preview)
    FrameLayout mPreviewHolder;

    @BindView(R.id.switch_camera_btn)
    CustomButton switchButton;
    @BindView(R.id.switch_camera_btn_for_edit)
    CustomButton switchButtonForEdit;
    @BindView(R.id.camera_action)
    CustomButton captureButton;

    @BindView(R.id.back_button)
    LinearLayout backToButton;
    @BindView(R.id.back_button_image)
    ImageView backButtonImage;
    @BindView(R.id.show_gallery)
    CustomButton showPhotosButton;
    @BindView(R.id.btn_icrop)
    Button iCropButton;
    @BindView(R.id.btn_EmojiFace)
    Button emojiFaceButton;

    @BindView(R.id.swipe_area)
    View swipeArea;


    private static final String TAG = "Get Orientation";
    /**
     * Clockwise degrees taken from the first element of Util.getCameraDisplayOrientation on each
     * parameter setup, passed to setDisplayOrientation and added to the remembered orientation
     * when the camera with id 1 captures.
     */
    private int mDisplayOrientation;
    private ProgressDialog pd;
    private CameraPreview mPreview;
    private Camera mCamera;
    private Handler mCameraHandler;
    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;

    private CameraOrientationListener mCameraOrientationListener;

    private boolean mForProfilePic;

    /**
     * Applied to the parameters only when setupCameraParameters finds flash support for the
     * current camera.
     */
    private String mFlashMode = Camera.Parameters.FLASH_MODE_AUTO;
    /**
     * Upper bound passed as both the required width and height when decoding bitmaps for the
     * editor.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;
    /**
     * Passed directly to Camera.open as the camera index; starts as the front-facing constant and
     * changes on a swap or when opening falls back to the back camera. The picture callback
     * compares it with 0 and 1, the values of CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
     */
    private int mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Gate for onTakePicture: true once a preview has started, false from the moment a capture
     * task is prepared until mPicture finishes, so a second press during a capture issues no
     * further takePicture.
     */
    private boolean safeToTakePicture = false;
    /**
     * Written by mPicture for each capture and read by cropImage, which stores it as the original
     * profile picture.
     */
    private File pictureFile;
    /**
     * Last Uri returned by the gallery picker.
     */
    private Uri selectedImageUri;


    /**
     * Returns the ORIENTATION column of the single matching MediaStore row, or -1 when the query
     * gives no cursor or any row count other than one; the cursor is closed on both paths.
     */
    private static int getPictureOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri, new String[]{
                MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null || cursor.getCount() != 1) {
            if (cursor != null) cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_camera);

        ButterKnife.bind(this);

        // Set by the edit-profile screen; in this mode the picture callback sends the saved file
        // to cropping instead of the editor.
        if (getIntent().getBooleanExtra("from_edit_profile", false)) {
            // mark that this is picture for profile (edit profile screen)
            mForProfilePic = true;

            // and hide not useful buttons
            switchButton.setVisibility(View.GONE);
            iCropButton.setVisibility(View.GONE);
            emojiFaceButton.setVisibility(View.GONE);
            showPhotosButton.setVisibility(View.GONE);
            switchButtonForEdit.setVisibility(View.VISIBLE);

            // A disabled view does not pass touches to its OnTouchListener, so the swipe to the
            // emoji camera is unavailable in profile mode.
            swipeArea.setEnabled(false);
        }

        Typeface mTypeFaceReg = Typeface.createFromAsset(getAssets(),
                "fonts/SF-UI-Text-Regular.otf");
        Typeface mTypeFaceLight = Typeface.createFromAsset(getAssets(),
                "fonts/SF-UI-Text-Light.otf");

        iCropButton.setTypeface(mTypeFaceReg);
        emojiFaceButton.setTypeface(mTypeFaceLight);

        // Created on the UI thread, so runnables posted by smoothCameraLoading run on the UI
        // thread's looper.
        mCameraHandler = new Handler();
        mCameraOrientationListener = new CameraOrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL);

        boolean isOrientationSupported = mCameraOrientationListener.canDetectOrientation();

        // Without orientation detection the listener stays disabled, and a capture still reads
        // whatever orientation it remembers.
        if (isOrientationSupported) {
            Log.i(TAG, "Can detect orientation");
            mCameraOrientationListener.enable();
        } else {
            Log.i(TAG, "Cannot detect orientation");
            mCameraOrientationListener.disable();
        }

        captureButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        switchButtonForEdit.setOnClickListener(this);
        showPhotosButton.setOnClickListener(this);
        backToButton.setOnClickListener(this);
        backButtonImage.setOnClickListener(this);
        iCropButton.setOnClickListener(this);
        emojiFaceButton.setOnClickListener(this);

        // Swipe right opens the emoji camera and finishes this screen once its set is downloaded;
        // otherwise this activity is handed to DownloadHelper.checkDownload. The emoji button
        // behaves the same way.
        swipeArea.setOnTouchListener(new OnSwipeTouchListener(MyCameraActivity.this) {
            public void onSwipeRight() {

                if (DownloadHelper.isSetDownloaded(MyCameraActivity.this)) {
                    Intent intent = new Intent(MyCameraActivity.this, EmojiCameraActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    DownloadHelper.getInstance(MyCameraActivity.this).checkDownload(MyCameraActivity.this);
                }
            }
        });

    }

    /**
     * Opens the camera and starts its preview
     */
    private void initCameraPreview(int cameraId, boolean createPreview) {
        PackageManager packageManager = this.getPackageManager();

        // Without the camera feature nothing is opened and safeToTakePicture is not set here.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            // May switch mCurrentCameraId to the back camera when the requested one cannot be
            // opened.
            mCamera = getCameraInstance(cameraId);

            if (mCamera == null) {

                // if we cannot open the camera, we tell the user and leave the screen
                Toast.makeText(MyCameraActivity.this, getString(R.string.failed_to_connect_camera), Toast.LENGTH_SHORT).show();
                onBackPressed();

            } else {
                try {
                    // Uses mCurrentCameraId rather than cameraId so that after a fallback the
                    // parameters match the camera actually opened; any failure while setting them
                    // leaves the screen the same way as an open failure.
                    setupCameraParameters(mCurrentCameraId);
                } catch (Exception e) {
                    Toast.makeText(MyCameraActivity.this, getString(R.string.failed_to_connect_camera), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                    return;
                }

                // Only onResume asks for a new CameraPreview; swapCamera passes false and hands
                // the new camera to the existing preview.
                if (createPreview) {
                    mPreview = new CameraPreview(this, mCamera);
                    mPreviewHolder.addView(mPreview);
                }

                mCamera.startPreview();
                // Capture becomes possible only after the preview has started.
                safeToTakePicture = true;
            }
        } else {

            // if the device does not have a camera, we display a toast informing the user that the device would
            // not be able to use the camera functionality
            Toast.makeText(this, R.string.your_device_does_not_support_camera, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    private Camera getCameraInstance(int cameraID) {
        // Try the requested camera first and fall back to the back camera; null if neither can be opened.
        Camera c = openCameraSilently(cameraID);
        if (c == null) {
            c = openCameraSilently(Camera.CameraInfo.CAMERA_FACING_BACK);
            if (c != null) {
                // Recording the fallback makes parameter setup and the picture callback treat the
                // camera as the back one.
                mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
        }
        return c;
    }

    /**
     * Returns null instead of throwing when Camera.open fails, for example when the camera is in
     * use or the index does not exist.
     */
    private Camera openCameraSilently(int cameraID) {
        Camera camera = null;
        try {
            camera = Camera.open(cameraID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Does nothing when there is no camera or it returns no parameters; exceptions from the camera
     * or the size helpers propagate to initCameraPreview, which leaves the screen.
     */
    private void setupCameraParameters(int cameraId) throws Exception {
        if (mCamera != null && mCamera.getParameters() != null) {
            Camera.Parameters parameters = mCamera.getParameters();

            List<Camera.Size> mPreviewSizes = parameters.getSupportedPreviewSizes();
            mPreviewSize = CameraPreview.getOptimalPreviewSize(mPreviewSizes, getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);

            List<Camera.Size> mPictureSizes = parameters.getSupportedPictureSizes();
            Log.i("Preview Size", " mPreviewSize;" + mPreviewSize);
            mPictureSize = CameraPreview.getOptimalPictureSize(mPictureSizes);

            // Preview and picture sizes both come from the device's supported lists through the
            // CameraPreview helpers.
            parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
            parameters.setPictureSize(mPictureSize.width, mPictureSize.height);


            // Starts from the device-wide flash feature; for the front camera this is replaced by
            // its own check.
            boolean canSetFlashMode = Util.hasSystemFeature(this, PackageManager.FEATURE_CAMERA_FLASH);

            // The front camera decides flash support from its own parameters. The back camera also
            // gets continuous-picture focus when it supports it.
            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                canSetFlashMode = Util.hasFrontCameraFlash(parameters);
            } else if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
            }

            if (canSetFlashMode) {
                parameters.setFlashMode(mFlashMode);
            }

            int[] fpsRange = new int[2];
            parameters.getPreviewFpsRange(fpsRange);
            // The same value is later added to the remembered orientation by the front-camera
            // branch of mPicture.
            mDisplayOrientation = Util.getCameraDisplayOrientation(this, cameraId)[0];
            mCamera.setDisplayOrientation(mDisplayOrientation);
            // All parameter changes reach the camera in this single call; nothing above takes
            // effect before it.
            mCamera.setParameters(parameters);
        }
    }


    /**
     * Does nothing on a single-camera device. Otherwise the preview stops and the camera is
     * released while the preview's surface callback stays registered, the id toggles between back
     * and front, the other camera opens without a new view, and the existing CameraPreview
     * receives it and restarts, so mPreview must exist from an earlier onResume.
     */
    private void swapCamera() {

        if (Camera.getNumberOfCameras() > 1) {
            mCamera.stopPreview();
            releaseCamera(false);

            if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
            } else {
                mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
            }

            initCameraPreview(mCurrentCameraId, false);
            mPreview.resetCamera(mCamera);
            mPreview.startPreview();
        }
    }

    /**
     * preScale applies before the rotation, so a mirrored result is flipped vertically first and
     * then rotated; createBitmap returns a new filtered bitmap sized to the rotated bounds, e.g.
     * 4000x3000 rotated by 90 becomes 3000x4000.
     */
    private Bitmap rotateBitamp(Bitmap src, float angle, boolean doMirror) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        if (doMirror) {
            matrix.preScale(1.0f, -1.0f);
        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Create a File for saving an image
     */
    private File getOutputMediaFile() {
        // Uses a "MyCameraApp" folder under the app's external pictures directory and returns null
        // when it cannot be created, which mPicture treats as skipping the save.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCameraApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has one-second resolution, so two captures in the same second share a path and
        // the later write replaces the earlier file.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        return mediaFile;
    }

    /**
     * Called by the camera with the JPEG bytes after takePicture; the camera was opened inside a
     * runnable posted to the UI thread, so its callbacks are delivered there, where toasts and
     * activity starts are allowed.
     */
    Camera.PictureCallback mPicture = new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(byte[] data, Camera camera) {

                    pictureFile = getOutputMediaFile();

                    // With no output file the image is dropped and capture is enabled again.
                    if (pictureFile == null) {
                        safeToTakePicture = true;
                        return;
                    } else {
                        try {
                            Bitmap bitmap = null;
                            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                            // Back camera (id 0): the table adds 90 degrees modulo 360 to the
                            // remembered orientation, e.g. 90 rotates by 180 and 270 keeps the
                            // bitmap as decoded; a value matching no case also keeps it as
                            // decoded.
                            if (mCurrentCameraId == 0) {
                                int rotation = mCameraOrientationListener.getRememberedOrientation();

                                Log.i("GetRemembOrientation ", String.valueOf(mCameraOrientationListener.getRememberedOrientation()));
                                Log.i("DisplayOrientation ", String.valueOf(mDisplayOrientation));
                                Log.i("Rotation", String.valueOf(rotation));

                                switch (rotation) {
                                    case 0:
                                        bitmap = rotateBitamp(bitmap, 90, false);
                                        break;

                                    case 90:
                                        bitmap = rotateBitamp(bitmap, 180, false);
                                        break;

                                    case 180:
                                        bitmap = rotateBitamp(bitmap, 270, false);
                                        break;

                                    case 270:
                                        break;
                                }

                            } else if (mCurrentCameraId == 1) {
                                // Front camera (id 1): display and remembered orientations are
                                // summed without wrapping to 360. A sum of 90 or 270 rotates by
                                // the sum minus 180 with a vertical flip, e.g. 90 + 180 = 270
                                // gives a mirrored 90-degree turn; any other sum is flipped and
                                // rotated by the sum minus 180 above SDK 23, and rotated by the
                                // sum unmirrored on SDK 23 and below.
                                int rotation = mDisplayOrientation + mCameraOrientationListener.getRememberedOrientation();

                                Log.i("GetRemembOrientation ", String.valueOf(mCameraOrientationListener.getRememberedOrientation()));
                                Log.i("DisplayOrientation ", String.valueOf(mDisplayOrientation));
                                Log.i("Rotation", String.valueOf(rotation));

                                if (rotation == 270 || rotation == 90) {
                                    bitmap = rotateBitamp(bitmap, rotation - 180, true);

                                } else {
                                    if (Build.VERSION.SDK_INT > 23) {
                                        bitmap = rotateBitamp(bitmap, rotation - 180, true);
                                    } else {
                                        bitmap = rotateBitamp(bitmap, rotation, false);
                                    }
                                }
                            } else {
                                // Any other id keeps the decoded bitmap unrotated and still saves
                                // it.
                                Toast.makeText(MyCameraActivity.this, "Other Camera !!!", Toast.LENGTH_SHORT).show();
                            }

                            // Writes a quality-100 JPEG; the stream is closed even if compression
                            // throws, and that exception then reaches the outer catch.
                            FileOutputStream fos = new FileOutputStream(pictureFile);
                            try {
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } finally {
                                fos.close();
                            }

                            // Profile mode sends the saved file to cropping and finishes this
                            // screen; otherwise a downsampled copy goes to the editor and this
                            // screen stays.
                            if (mForProfilePic) {
                                cropImage(Uri.fromFile(pictureFile));
                                finish();
                            } else {
                                onShowTakenPicture(pictureFile);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every failure from decoding through writing is only logged; the flag is
                        // still reset here so another capture can be taken.
                        safeToTakePicture = true;
                    }
                }
            };

    /**
     * Reads the saved file back with a sample size derived from MAX_TEXTURE_SIZE; if decoding
     * throws, the null bitmap is still cached under "INPUT_BITMAP" and the editor still starts.
     * The bitmap travels only through that cache entry, since the intent carries no extras.
     */
    public void onShowTakenPicture(File file) {
        Bitmap bitmap = null;

        try {
            bitmap = decodeBitmapFromFile(file, MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // put input bitmap to bitmap cache and start imoji editor
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", bitmap);

        Intent intent = new Intent(this, ImojiEditorActivity.class);
        startActivityForResult(intent, 1001);
    }


    /**
     * Starts cropping of the given image and keeps it as the original profile picture
     */
    public void cropImage(Uri selectedImage) {

        // The Uri travels as the "imageFile" extra under request code 1.
        Intent toCropIntentFromCamera = new Intent(this, ImageCropActivity.class);
        toCropIntentFromCamera.putExtra("imageFile", selectedImage);
        startActivityForResult(toCropIntentFromCamera, 1);

        // Uses the pictureFile field, not the argument, so it depends on mPicture having just
        // saved that file; mPicture passes Uri.fromFile(pictureFile), so both refer to the same
        // file.
        UserManager.getInstance().setType(ImageHelper.getMimeType(this, selectedImage));
        UserManager.getInstance().setProfilePicOriginal(pictureFile);

    }

    public void chooseImageAndStartICrop(Uri imageUri) {
        Bitmap bitmap = null;

        try {
            // Read before decoding; -1 for a Uri without exactly one MediaStore row.
            int rotationDegree = getPictureOrientation(this, imageUri);
            bitmap = decodeBitmapFromURI(imageUri, MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE);

            // Rotates only when the stored orientation is known (-1 is not) and non-zero, so the
            // editor receives an upright bitmap.
            if (rotationDegree > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotationDegree);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a null bitmap, from a failed open or decode, stops the editor launch; a failed
        // rotation still sends the unrotated bitmap. On launch this screen finishes.
        if (bitmap != null) {
            // put input bitmap to bitmap cache and start imoji editor
            EditorBitmapCache.getInstance().put("INPUT_BITMAP", bitmap);

            Intent intent = new Intent(this, ImojiEditorActivity.class);
            startActivityForResult(intent, 1001);
            finish();
        }
    }

    /* add newly created photo to system gallery */
    private void galleryAddPic(File pictureFile) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(pictureFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }


    /**
     * With removePreview, mPreview is removed from its surface holder's callbacks before release;
     * exceptions there, such as a missing preview, are ignored.
     */
    private void releaseCamera(boolean removePreview) {
        if (mCamera != null) {

            if (removePreview) {
                try {
                    mPreview.getHolder().removeCallback(mPreview);
                } catch (Exception e) {
                    // do nothing
                }
            }

            mCamera.release();
            // Nulling lets onStop, onTakePicture and later releases see that no camera is held.
            mCamera = null;
        }
    }

    @Override
    protected void onStop() {
        // After onPause mCamera is normally already null, so this releases only a camera still
        // held; the field is not nulled here.
        if (mCamera != null) {
            mCamera.release();
        }
        // The DownloadHelper service unbind is attempted on every stop; any exception is logged.
        try {
            DownloadHelper.getInstance(MyCameraActivity.this).unbindService();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera whenever the screen leaves the foreground; onResume
        // opens it again.
        releaseCamera(true);
    }

    @Override
    public void onResume() {
        // Old preview views are removed first so the preview created by the posted init is the
        // only one in the holder.
        removePreview();
        smoothCameraLoading();
        super.onResume();

        StickerMarketApplication.getInstance().sendScreenName("CropMe");
    }

    @Override
    protected void onDestroy() {
        // Stops the orientation updates enabled in onCreate.
        mCameraOrientationListener.disable();
        super.onDestroy();
    }

    private void removePreview() {
        mPreviewHolder.removeAllViews();
    }

    private void smoothCameraLoading() {
        // Posting defers opening the camera until after onResume returns; the runnable then builds
        // a fresh CameraPreview on the UI thread.
        mCameraHandler.post(new Runnable() {
            @Override
            public void run() {
                initCameraPreview(mCurrentCameraId, true);
            }
        });
    }

    /**
     * execute() runs onPreExecute synchronously on the calling UI thread, so the flag is already
     * false when onTakePicture returns; doInBackground issues takePicture from a worker thread,
     * and mPicture resets the flag.
     */
    private class TakePictureTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            safeToTakePicture = false;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            mCamera.takePicture(null, null, mPicture);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    @Override
    public void onClick(View view) {
        // Both switch buttons swap cameras, and the back button and its image both go back.
        switch (view.getId()) {
            case R.id.camera_action:
                onTakePicture();
                break;
            case R.id.switch_camera_btn:
                swapCamera();
                break;
            case R.id.switch_camera_btn_for_edit:
                swapCamera();
                break;
            case R.id.back_button:
            case R.id.back_button_image:
                onBackPressed();
                break;
            case R.id.btn_EmojiFace:
                if (DownloadHelper.isSetDownloaded(MyCameraActivity.this)) {
                    Intent intent = new Intent(MyCameraActivity.this, EmojiCameraActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    DownloadHelper.getInstance(MyCameraActivity.this).checkDownload(MyCameraActivity.this);
                }
                break;
            case R.id.show_gallery:
                // The chosen image comes back through onActivityResult under
                // RequestCode.PICK_IMAGE.
                Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                gallery.setType("image/*");
                startActivityForResult(gallery, RequestCode.PICK_IMAGE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /* Shows a progress dialog while the photo is being captured */
    public void launchRingDialog() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setTitle("Please Wait...");
        pd.setMessage("Photo is Capturing");
        pd.show();

    }


    private void onTakePicture() {
        // Capture is allowed only while a camera is held and its preview has started. The flag is
        // cleared before takePicture is issued and set again by the picture callback.
        if (mCamera != null && safeToTakePicture) {

            // The orientation at the moment of the press is stored so the picture callback rotates
            // by it rather than by the device's position when the JPEG arrives.
            mCameraOrientationListener.rememberOrientation();
            Log.i(TAG, String.valueOf(mCameraOrientationListener.getRememberedOrientation()));

            TakePictureTask takePictureTask = new TakePictureTask();
            takePictureTask.execute();
        }
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is RESULT_CANCELED, so a cancelled pick does nothing; results for any
        // other request code are ignored.
        if (resultCode != 0) {
            if (requestCode == RequestCode.PICK_IMAGE) {
                selectedImageUri = data.getData();
                chooseImageAndStartICrop(selectedImageUri);
            }
        }
    }

    /**
     * Returns 1 when the image fits within reqWidth x reqHeight; otherwise starts at 2 and
     * multiplies by 1, 2, 3 and so on, giving 2, 2, 4, 12, 48, until half the size divided by the
     * sample is below both limits. E.g. 20000x3000 against 4096: half width 10000 / 2 = 5000 is
     * too wide, the x1 step keeps 2, the x2 step gives 4, and 10000 / 4 = 2500 ends the loop at 4.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 2;
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            int counter = 1;
            // Grow the sample size until half of the image fits within the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                    || (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= counter;
                counter++;
            }
        }
        return inSampleSize;
    }

    public Bitmap decodeBitmapFromURI(Uri uri, int reqWidth, int reqHeight) throws IOException {
        // Two passes: the first reads only the dimensions into options, then the stream is closed
        // and reopened because that decode consumed it, and the second decodes pixels at the
        // computed sample size; undecodable data yields null.
        InputStream input = getContentResolver().openInputStream(Uri.parse(uri.toString()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);

        // calculate samle size
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        if (input != null) {
            input.close();
        }
        input = getContentResolver().openInputStream(Uri.parse(uri.toString()));

        // read actual scaled down bitmap into memory
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    public Bitmap decodeBitmapFromFile(File file, int reqWidth, int reqHeight) throws IOException {
        InputStream input = getContentResolver().openInputStream(Uri.parse("file://" + file.getAbsolutePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);

        // calculate samle size
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        if (input != null) {
            input.close();
        }
        input = getContentResolver().openInputStream(Uri.parse("file://" + file.getAbsolutePath()));

        // read actual scaled down bitmap into memory
        options.inJustDecodeBounds = false;
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }


}
