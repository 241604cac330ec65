/*
 * Connects the views of the GIF detail layout to GifsOpenFragment's fields and clears them again.
 * The constructor looks up each id in the inflated view and assigns the matching field; unbind
 * sets the same six fields to null and may run only once.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifsOpenFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private GifsOpenFragment target;

  @UiThread
  public GifsOpenFragment_ViewBinding(GifsOpenFragment target, View source) {
    this.target = target;

    // The findRequired helpers throw when an id is absent from the layout (the AsType variants
    // also cast to the given class), so a layout without one of these views fails at bind time
    // rather than on first use.
    target.mTapToCancel = Utils.findRequiredView(source, R.id.tapToCancel, "field 'mTapToCancel'");
    target.mGifImage = Utils.findRequiredViewAsType(source, R.id.gifImage, "field 'mGifImage'", SimpleDraweeView.class);
    target.mEditButton = Utils.findRequiredViewAsType(source, R.id.edit_gif_btn, "field 'mEditButton'", CustomButton.class);
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.share_gif_btn, "field 'mShareButton'", CustomButton.class);
    target.mRemoveButton = Utils.findRequiredViewAsType(source, R.id.remove_gif_btn, "field 'mRemoveButton'", CustomButton.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.gifOpenProgressBar, "field 'mProgressBar'", MaterialProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifsOpenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call stops at the check above instead of running
    // again.
    this.target = null;

    target.mTapToCancel = null;
    target.mGifImage = null;
    target.mEditButton = null;
    target.mShareButton = null;
    target.mRemoveButton = null;
    target.mProgressBar = null;
  }
}
