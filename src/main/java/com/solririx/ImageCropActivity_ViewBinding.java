/*
 * Butter Knife binding for the crop screen. The constructors look up the photo view, the crop
 * overlay and the reset and done buttons in a source view and store them in the activity's fields.
 * unbind clears those fields again, and each binding object can be unbound only once.
 */
package com.solririx;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

import io.togoto.imagezoomcrop.cropoverlay.CropOverlayView;
import io.togoto.imagezoomcrop.photoview.PhotoView;

public class ImageCropActivity_ViewBinding implements Unbinder {
  private ImageCropActivity target;

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target) {
    // Uses the window's decor view as the lookup root, so all four views must be inside the
    // activity's inflated content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageCropActivity_ViewBinding(ImageCropActivity target, View source) {
    this.target = target;

    // Each lookup passes its field name as the description, so a missing or wrongly typed view
    // fails here with a message naming that field.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'mImageView'", PhotoView.class);
    target.mCropOverlayView = Utils.findRequiredViewAsType(source, R.id.crop_overlay, "field 'mCropOverlayView'", CropOverlayView.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", CustomTextView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done, "field 'btnDone'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageCropActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of quietly nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mCropOverlayView = null;
    target.btnReset = null;
    target.btnDone = null;
  }
}
