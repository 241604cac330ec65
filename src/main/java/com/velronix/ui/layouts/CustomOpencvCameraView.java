package com.velronix.ui.layouts;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;

import com.panda.dlibnative.Utils.Native;

import org.opencv.android.JavaCameraView;
import org.opencv.core.Size;

/**
 * OpenCV camera view that runs each preview frame through Native.correctYUVFrame into a reusable
 * buffer before the base class processes it. It also adds still capture and front/back switching.
 * takePicture pauses preview callbacks. onPictureTaken restarts the preview, re-registers this
 * view as the preview callback, passes the image bytes on and sets isValid. allocateBuffer has to
 * run before frames arrive, since the buffer starts null.
 */
public class CustomOpencvCameraView extends JavaCameraView implements Camera.PictureCallback
{
	private static final String TAG = "CustomOpencvCameraView";
	private PictureCallback mCallback;
	private byte[] mCorrectedData = null;

	/**
	 * Set to true after the first picture is delivered; nothing in this class resets it.
	 */
	boolean isValid = false;

	public CustomOpencvCameraView(Context context, int cameraId) {
		super(context, cameraId);
	}

	public CustomOpencvCameraView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public final int getCameraIndex() {
		return mCameraIndex;
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		mCamera.startPreview();
		mCamera.setPreviewCallback(this);
		mCallback.onPictureTaken(data);
		isValid = true;
	}

	/**
	 * Needs an open camera; the callback is stored so onPictureTaken can reach it after capture.
	 */
	public void takePicture(final PictureCallback callback) {
		Log.i(TAG, "Taking picture");
		this.mCallback = callback;
		// Preview callbacks stop for the capture and are restored in onPictureTaken.
		mCamera.setPreviewCallback(null);
		mCamera.takePicture(null, null, this);
	}
	
	public final Size getPreviewSizes() {
		return new Size(mFrameWidth, mFrameHeight);
	}
	
	/**
	 * Any index other than front switches to front; disabling and re-enabling the view reopens the
	 * camera with the new index.
	 */
	public void swapCamera() {
		int newCamera = CAMERA_ID_FRONT;
		if (getCameraIndex() == CAMERA_ID_FRONT) {
			newCamera = CAMERA_ID_BACK;
		}
		this.disableView();
		this.setCameraIndex(newCamera);
		this.enableView();
	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The corrected frame is written into mCorrectedData, which the caller must have sized
		// with allocateBuffer for mFrameWidth by mFrameHeight.
		Native.correctYUVFrame(data, mCorrectedData, mFrameWidth, mFrameHeight); // correct image and bring it to correct format
		super.onPreviewFrame(mCorrectedData, camera);
	}

	public void allocateBuffer(int bufferSize)
	{
		mCorrectedData = new byte[bufferSize]; // allocate temp buffer for image data
	}

	public interface PictureCallback {
		public void onPictureTaken(byte[] data);
	}
}
