/*
 * Connects GifCategoriesInnerActivity's annotated view fields to the views in its layout, and
 * disconnects them again. The constructor looks up each view by id in the source view and assigns
 * it to the matching field. unbind sets those same fields back to null, and the binding keeps its
 * target only until then.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoriesInnerActivity_ViewBinding implements Unbinder {
  private GifCategoriesInnerActivity target;

  @UiThread
  public GifCategoriesInnerActivity_ViewBinding(GifCategoriesInnerActivity target) {
    // Uses the activity window's decor view as the search root, so any id in the activity's
    // content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GifCategoriesInnerActivity_ViewBinding(GifCategoriesInnerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is absent or the
    // view has another type.
    target.tagGifList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'tagGifList'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.gifResultProgressBar, "field 'progressBar'", MaterialProgressBar.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.categoryNameTextView = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'categoryNameTextView'", TextView.class);
    // The snackbar anchor is kept as a plain View, so no type check is made for it.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @CallSuper
  @Override
  public void unbind() {
    GifCategoriesInnerActivity target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagGifList = null;
    target.progressBar = null;
    target.mToolbar = null;
    target.categoryNameTextView = null;
    target.mSnackBarView = null;
  }
}
