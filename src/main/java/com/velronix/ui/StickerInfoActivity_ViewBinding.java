/*
 * Connects StickerInfoActivity's view fields to the views in its layout. The constructor looks up
 * each view by resource ID under a root view and assigns it to the activity's field. unbind()
 * clears the same fields and marks the binding as used. Construction must happen after the
 * activity's content view is set, because each lookup is required.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.wefika.flowlayout.FlowLayout;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StickerInfoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). Null means the bindings were already cleared.
   */
  private StickerInfoActivity target;

  @UiThread
  public StickerInfoActivity_ViewBinding(StickerInfoActivity target) {
    // The window's decor view is the lookup root, so any ID anywhere in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StickerInfoActivity_ViewBinding(StickerInfoActivity target, View source) {
    this.target = target;

    // Each lookup takes the ID, a description used in ButterKnife's error message, and the
    // expected class. A missing ID or a view of another type throws, so a layout without any one
    // of these views fails the whole binding.
    target.infoItems = Utils.findRequiredViewAsType(source, R.id.stickerInfoItems, "field 'infoItems'", RecyclerView.class);
    target.stickersSimilar = Utils.findRequiredViewAsType(source, R.id.stickerItemSimilar, "field 'stickersSimilar'", RecyclerView.class);
    target.itemImage = Utils.findRequiredViewAsType(source, R.id.stickerStoreItemImage, "field 'itemImage'", SimpleDraweeView.class);
    target.mIconAnimated = Utils.findRequiredViewAsType(source, R.id.iconAnimated, "field 'mIconAnimated'", CustomTextView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.stickerDownloadButton, "field 'downloadButton'", Button.class);
    target.buyButton = Utils.findRequiredViewAsType(source, R.id.stickerBuyButton, "field 'buyButton'", Button.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.ltd = Utils.findRequiredViewAsType(source, R.id.companyLTD, "field 'ltd'", TextView.class);
    target.stickerStatusTextView = Utils.findRequiredViewAsType(source, R.id.stickerStatus, "field 'stickerStatusTextView'", TextView.class);
    target.stickerTitleTextView = Utils.findRequiredViewAsType(source, R.id.brandName, "field 'stickerTitleTextView'", TextView.class);
    target.companyTitleTextView = Utils.findRequiredViewAsType(source, R.id.creator, "field 'companyTitleTextView'", TextView.class);
    target.pgTextView = Utils.findRequiredViewAsType(source, R.id.pg, "field 'pgTextView'", TextView.class);
    target.stickerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.stickerDescription, "field 'stickerDescriptionTextView'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.stickerDownloadLayout, "field 'downloadLayout'", LinearLayout.class);
    target.buyLayout = Utils.findRequiredViewAsType(source, R.id.stickerBuyLayout, "field 'buyLayout'", LinearLayout.class);
    target.showInKeyboardLayout = Utils.findRequiredViewAsType(source, R.id.stickerShowInKeyboardLayout, "field 'showInKeyboardLayout'", LinearLayout.class);
    target.resultProgressBar = Utils.findRequiredViewAsType(source, R.id.stickerDownloadProgressBar, "field 'resultProgressBar'", ProgressBar.class);
    target.tagsFlowLayout = Utils.findRequiredViewAsType(source, R.id.tagsFlowList, "field 'tagsFlowLayout'", FlowLayout.class);
    target.tagsLayout = Utils.findRequiredViewAsType(source, R.id.tagsLayout, "field 'tagsLayout'", LinearLayout.class);
    target.stickerCost = Utils.findRequiredViewAsType(source, R.id.stickerCost, "field 'stickerCost'", TextView.class);
    target.mStickerInfoTitle = Utils.findRequiredViewAsType(source, R.id.stickerInfoTitle, "field 'mStickerInfoTitle'", TextView.class);
    target.mContentScroll = Utils.findRequiredViewAsType(source, R.id.contentScroll, "field 'mContentScroll'", ScrollView.class);
    target.mBackgroundImage = Utils.findRequiredViewAsType(source, R.id.backgroundImage, "field 'mBackgroundImage'", ImageView.class);
    target.mFullLayout = Utils.findRequiredViewAsType(source, R.id.fullLayout, "field 'mFullLayout'", ViewGroup.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mLoadingProgress'", MaterialProgressBar.class);
    // Bound as a plain View, with no type check.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
    target.mEighteenPluslayout = Utils.findRequiredViewAsType(source, R.id.eighteen_plus_layout, "field 'mEighteenPluslayout'", ViewGroup.class);
    target.mConfirmButton = Utils.findRequiredViewAsType(source, R.id.confirm_yes_button, "field 'mConfirmButton'", CustomButton.class);
    // The last three lookups expect the custom button and group types. A stock Button under those
    // IDs would fail the cast check.
    target.mDeclereButton = Utils.findRequiredViewAsType(source, R.id.confirm_no_button, "field 'mDeclereButton'", CustomButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied locally and the field cleared before the views are nulled. A second
    // call therefore throws IllegalStateException.
    StickerInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These are the same fields the constructor set. Activity code that reads them after unbind()
    // gets null, so calls belong only between construction and unbind().
    target.infoItems = null;
    target.stickersSimilar = null;
    target.itemImage = null;
    target.mIconAnimated = null;
    target.downloadButton = null;
    target.buyButton = null;
    target.mToolbar = null;
    target.ltd = null;
    target.stickerStatusTextView = null;
    target.stickerTitleTextView = null;
    target.companyTitleTextView = null;
    target.pgTextView = null;
    target.stickerDescriptionTextView = null;
    target.downloadLayout = null;
    target.buyLayout = null;
    target.showInKeyboardLayout = null;
    target.resultProgressBar = null;
    target.tagsFlowLayout = null;
    target.tagsLayout = null;
    target.stickerCost = null;
    target.mStickerInfoTitle = null;
    target.mContentScroll = null;
    target.mBackgroundImage = null;
    target.mFullLayout = null;
    target.mLoadingProgress = null;
    target.mSnackBarView = null;
    target.mEighteenPluslayout = null;
    target.mConfirmButton = null;
    target.mDeclereButton = null;
  }
}
