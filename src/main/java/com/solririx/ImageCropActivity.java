package com.solririx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.events.SetProfilePicEvent;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomTextView;

import de.greenrobot.event.EventBus;

import io.togoto.imagezoomcrop.cropoverlay.CropOverlayView;
import io.togoto.imagezoomcrop.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the profile picture given as the Uri extra "imageFile". The picture is moved and zoomed
 * under the crop window; Done writes the cropped part to a file, hands it to UserManager as the
 * new profile picture, posts SetProfilePicEvent and returns RESULT_OK. Reset fits the picture
 * again.
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Longest side the picture is decoded at; larger pictures are sampled down.
     */
    private static final int MAX_SIDE = 2048;

    @BindView(R.id.iv_photo)
    PhotoView mImageView;
    @BindView(R.id.crop_overlay)
    CropOverlayView mCropOverlayView;
    @BindView(R.id.btn_reset)
    CustomTextView btnReset;
    @BindView(R.id.btn_done)
    CustomTextView btnDone;

    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ButterKnife.bind(this);
        btnReset.setOnClickListener(this);
        btnDone.setOnClickListener(this);

        mImageView.setImageBoundsListener(mCropOverlayView);

        mImageUri = getIntent().getParcelableExtra("imageFile");
        final Bitmap bitmap = mImageUri != null ? decode(mImageUri) : null;
        if (bitmap == null) {
            L.e("Cannot read the picture " + mImageUri);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Set once laid out, so the picture is fitted to the crop window's real size.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                mImageView.reset();
                break;
            case R.id.btn_done:
                saveCroppedImage();
                break;
            default:
                break;
        }
    }

    private void saveCroppedImage() {
        Bitmap cropped = mImageView.getCroppedImage();
        if (cropped == null) {
            return;
        }
        boolean png = "image/png".equals(getContentResolver().getType(mImageUri));
        File file = new File(getCacheDir(), png ? "profile_picture.png" : "profile_picture.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e(e);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        UserManager.getInstance().setProfilePicUri(file);
        EventBus.getDefault().post(new SetProfilePicEvent());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the picture, sampled down by powers of two until its longest side fits MAX_SIDE.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            L.e(e);
            return null;
        }
    }
}
