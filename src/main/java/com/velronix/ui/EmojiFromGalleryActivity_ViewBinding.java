/*
 * Binds the four views of the gallery crop screen into an EmojiFromGalleryActivity's fields and
 * clears them on unbind. ButterKnife.bind, called after setContentView, uses this class with the
 * decor view as root. Each lookup throws if its view is missing or has the wrong type, and unbind
 * throws if it is called twice.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kyo.imagecrop.CropLayout;
import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;

public class EmojiFromGalleryActivity_ViewBinding implements Unbinder {
  private EmojiFromGalleryActivity target;

  @UiThread
  public EmojiFromGalleryActivity_ViewBinding(EmojiFromGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiFromGalleryActivity_ViewBinding(EmojiFromGalleryActivity target, View source) {
    this.target = target;

    // The binding order here differs from the field declaration order, which has no effect because
    // each lookup is independent.
    target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_button, "field 'mBackButton'", ImageButton.class);
    target.mNextButton = Utils.findRequiredViewAsType(source, R.id.next_button, "field 'mNextButton'", CustomButton.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mCropLayout = Utils.findRequiredViewAsType(source, R.id.crop_layout, "field 'mCropLayout'", CropLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiFromGalleryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackButton = null;
    target.mNextButton = null;
    target.mRootView = null;
    target.mCropLayout = null;
  }
}
