/*
 * Lets the user crop a gallery picture, finds face landmarks in the crop and, if a face is found,
 * opens EmojiSelectSetActivity with them. onCreate waits for the first layout pass to learn the
 * root view's visible size, then starts cropping the intent's data URI at that size. Next requests
 * the crop result, which reaches mOnCropListener; it converts the image to grayscale with OpenCV
 * and runs the native detector into the reused MagicFace.
 */
package com.velronix.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kyo.imagecrop.CropLayout;
import com.kyo.imagecrop.CropUtils;
import com.panda.dlibnative.Utils.Native;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.camera.MagicFace;
import com.velronix.ui.layouts.CustomButton;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * An Activity that contains the crop layout.
 */
public class EmojiFromGalleryActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.back_button)
    ImageButton mBackButton;
    @BindView(R.id.next_button)
    CustomButton mNextButton;
    @BindView(R.id.crop_layout)
    CropLayout mCropLayout;
    /**
     * Reused for every crop result; its landmark list is cleared before each detection and read
     * afterwards.
     */
    private MagicFace mMagicFace;
    private String mTemplateID;
    /**
     * Holds -1 when the launching intent carries no position extra.
     */
    private int mChosenTemplatePosition;
    /**
     * Root view's visible rectangle, filled on the first layout pass; its width and height become
     * the crop output size.
     */
    private Rect mCropRect;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_emoji_from_gallery);
        ButterKnife.bind(this);

        mMagicFace = new MagicFace();

        mBackButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        mCropLayout.setOnCropListener(mOnCropListener);

        // View sizes are known only after layout, so the crop starts from this callback rather
        // than directly in onCreate.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCropRect = new Rect();
                mRootView.getGlobalVisibleRect(mCropRect);
                Intent intent = getIntent();
                if (intent != null) {
                    mChosenTemplatePosition = getIntent().getIntExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", -1);
                    mTemplateID = getIntent().getStringExtra("EXTRA_TEMPLATE_ID");
                    Uri sourceUri = intent.getData();
                    // For example, a visible root of 1080 by 1920 gives a crop output of 1080 by
                    // 1920 pixels.
                    int outputX = mCropRect.width(), outputY = mCropRect.height();
                    mCropLayout.startCropImage(sourceUri, outputX, outputY);
                    mCropLayout.setOutputFormat(Bitmap.CompressFormat.JPEG.toString());
                    // Removing the listener stops later layout passes from starting the crop
                    // again.
                    mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * The field initializer runs at construction, so this listener already exists when onCreate
     * registers it.
     */
    private CropLayout.OnCropListener mOnCropListener = new CropLayout.OnCropListener() {
        @Override
        public void onCropResult(final Uri data) {
            InputStream inputStream = null;
            // Does nothing when data is null; a missing file is only logged, and the stream is
            // closed in every case.
            if (data != null) {
                try {
                    final Mat frameMat = new Mat(), gray = new Mat();
                    inputStream = getContentResolver().openInputStream(data);
                    Bitmap inputBitmap = BitmapFactory.decodeStream(inputStream);
                    // bitmapToMat yields an RGBA Mat, which is why the conversion below uses
                    // RGBA2GRAY.
                    Utils.bitmapToMat(inputBitmap, frameMat);
                    Imgproc.cvtColor(frameMat, gray, Imgproc.COLOR_RGBA2GRAY);
                    // Each Mat is released as soon as it is no longer needed, because its memory
                    // lives in native code outside the Java heap.
                    frameMat.release();
                    // Clearing first keeps landmarks from an earlier crop from counting as a
                    // detection now.
                    mMagicFace.getLandmarks().clear();
                    Native.detectLandmarksCvMat(gray.getNativeObjAddr(), mMagicFace);
                    gray.release();

                    if (!mMagicFace.getLandmarks().isEmpty()) {
                        // The bitmap is passed through the shared cache under this key; only the
                        // landmark parameters travel in the intent.
                        EditorBitmapCache.getInstance().put("INPUT_BITMAP", inputBitmap);
                        Intent callingIntent = new Intent(EmojiFromGalleryActivity.this, EmojiSelectSetActivity.class);
                        Bundle faceParams = EmojiSelectSetActivity.generateParams(mMagicFace.getLandmarks(), mChosenTemplatePosition, mTemplateID);
                        callingIntent.putExtra("EXTRA_SELECT_SET_PARAMS", faceParams);
                        startActivity(callingIntent);
                    } else {
                        Toast.makeText(EmojiFromGalleryActivity.this, "Face isn't detected", Toast.LENGTH_LONG).show();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    CropUtils.closeSilently(inputStream);
                }
            }
        }

        @Override
        public void onCropFailed(String error) {
        }

        @Override
        public void onLoadingStateChanged(boolean isLoading) {
            // Disables Next while the crop layout is loading, so no crop result can be requested
            // mid-load.
            if (mNextButton != null) {
                mNextButton.setEnabled(!isLoading);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        StickerMarketApplication.getInstance().sendScreenName("EmojiFace camera - Gallery");
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.next_button:
                // The result is delivered to mOnCropListener, which was registered in onCreate.
                mCropLayout.requestCropResult();
                break;
        }
    }
}
