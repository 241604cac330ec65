/*
 * Binds MyCameraActivity's annotated view fields: the constructor looks up each id in the given
 * view, by default the window's decor view, and assigns it to the matching field, and unbind sets
 * the same fields back to null.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;

public class MyCameraActivity_ViewBinding implements Unbinder {
  private MyCameraActivity target;

  @UiThread
  public MyCameraActivity_ViewBinding(MyCameraActivity target) {
    // Searches the whole window, so every id must already be in the layout set by setContentView
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCameraActivity_ViewBinding(MyCameraActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when an id is missing or has a
    // different view type, so a layout mismatch surfaces at bind time.
    target.mPreviewHolder = Utils.findRequiredViewAsType(source, R.id.camera_preview, "field 'mPreviewHolder'", FrameLayout.class);
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_camera_btn, "field 'switchButton'", CustomButton.class);
    target.switchButtonForEdit = Utils.findRequiredViewAsType(source, R.id.switch_camera_btn_for_edit, "field 'switchButtonForEdit'", CustomButton.class);
    target.captureButton = Utils.findRequiredViewAsType(source, R.id.camera_action, "field 'captureButton'", CustomButton.class);
    target.backToButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'backToButton'", LinearLayout.class);
    target.backButtonImage = Utils.findRequiredViewAsType(source, R.id.back_button_image, "field 'backButtonImage'", ImageView.class);
    target.showPhotosButton = Utils.findRequiredViewAsType(source, R.id.show_gallery, "field 'showPhotosButton'", CustomButton.class);
    target.iCropButton = Utils.findRequiredViewAsType(source, R.id.btn_icrop, "field 'iCropButton'", Button.class);
    target.emojiFaceButton = Utils.findRequiredViewAsType(source, R.id.btn_EmojiFace, "field 'emojiFaceButton'", Button.class);
    // Bound as a plain View, so no type is checked.
    target.swipeArea = Utils.findRequiredView(source, R.id.swipe_area, "field 'swipeArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCameraActivity target = this.target;
    // A second unbind throws; the target reference is cleared first, so the activity's fields are
    // nulled only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPreviewHolder = null;
    target.switchButton = null;
    target.switchButtonForEdit = null;
    target.captureButton = null;
    target.backToButton = null;
    target.backButtonImage = null;
    target.showPhotosButton = null;
    target.iCropButton = null;
    target.emojiFaceButton = null;
    target.swipeArea = null;
  }
}
