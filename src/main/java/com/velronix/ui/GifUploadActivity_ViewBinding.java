/*
 * Connects GifUploadActivity's annotated view fields to views in its layout, from the toolbar and
 * title through the GIF image, type spinner, source and tag inputs to the tag list, and clears
 * them again on unbind. The constructor resolves each id within the source view and stores the
 * result in the matching field. unbind nulls exactly those fields and drops the target, so a
 * second unbind fails. The fields are usable only between construction and unbind.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomTextView;

public class GifUploadActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private GifUploadActivity target;

  @UiThread
  public GifUploadActivity_ViewBinding(GifUploadActivity target) {
    // The one-argument form searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GifUploadActivity_ViewBinding(GifUploadActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field when the id is missing or the view is not
    // of the requested class; for example, mGifImage must be a SimpleDraweeView.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'mTitle'", CustomTextView.class);
    target.mGifImage = Utils.findRequiredViewAsType(source, R.id.gifImage, "field 'mGifImage'", SimpleDraweeView.class);
    target.mGifImageTapToSelect = Utils.findRequiredViewAsType(source, R.id.gifImageTapToSelect, "field 'mGifImageTapToSelect'", LinearLayout.class);
    target.mUploadGifLayoutType = Utils.findRequiredViewAsType(source, R.id.upload_gif_layout_type, "field 'mUploadGifLayoutType'", RelativeLayout.class);
    target.mGifTypeSpinner = Utils.findRequiredViewAsType(source, R.id.gif_type_spinner, "field 'mGifTypeSpinner'", Spinner.class);
    target.mUploadGifLayoutSource = Utils.findRequiredViewAsType(source, R.id.upload_gif_layout_source, "field 'mUploadGifLayoutSource'", RelativeLayout.class);
    target.mUploadGifEditTextSource = Utils.findRequiredViewAsType(source, R.id.upload_gif_edit_text_source, "field 'mUploadGifEditTextSource'", CustomEditText.class);
    target.mUploadGifLayoutTags = Utils.findRequiredViewAsType(source, R.id.upload_gif_layout_tags, "field 'mUploadGifLayoutTags'", RelativeLayout.class);
    target.mBtnAddTag = Utils.findRequiredViewAsType(source, R.id.btn_add_tag, "field 'mBtnAddTag'", CustomTextView.class);
    target.mUploadGifLayoutAddTags = Utils.findRequiredViewAsType(source, R.id.upload_gif_layout_add_tags, "field 'mUploadGifLayoutAddTags'", RelativeLayout.class);
    // The add-tags edit-text id binds to mWriteTag as an AutoCompleteTextView, not as the
    // CustomEditText used for the source field.
    target.mWriteTag = Utils.findRequiredViewAsType(source, R.id.upload_gif_layout_add_tags_edit_text, "field 'mWriteTag'", AutoCompleteTextView.class);
    target.mGifTagsList = Utils.findRequiredViewAsType(source, R.id.gif_tags_list, "field 'mGifTagsList'", RecyclerView.class);
    // mSnackBarView is taken as a plain View, so any view type is accepted for that id.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
    target.mGifTagsListLayout = Utils.findRequiredViewAsType(source, R.id.gif_tags_list_layout, "field 'mGifTagsListLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GifUploadActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field drops the activity's references to its views, so they must not be used
    // after this point.
    target.mToolbar = null;
    target.mTitle = null;
    target.mGifImage = null;
    target.mGifImageTapToSelect = null;
    target.mUploadGifLayoutType = null;
    target.mGifTypeSpinner = null;
    target.mUploadGifLayoutSource = null;
    target.mUploadGifEditTextSource = null;
    target.mUploadGifLayoutTags = null;
    target.mBtnAddTag = null;
    target.mUploadGifLayoutAddTags = null;
    target.mWriteTag = null;
    target.mGifTagsList = null;
    target.mSnackBarView = null;
    target.mGifTagsListLayout = null;
  }
}
