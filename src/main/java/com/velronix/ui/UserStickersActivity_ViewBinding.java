/*
 * Binds the sixteen views of a UserStickersActivity layout into the activity's fields and later
 * clears them. The constructor looks each id up under a root view, casts to a specific type where
 * one is named, and remembers the activity. unbind then nulls every field and forgets the
 * activity, so it can run only once per binding.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UserStickersActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. It stays set until unbind, which uses null to mean the bindings
   * were already cleared.
   */
  private UserStickersActivity target;

  @UiThread
  public UserStickersActivity_ViewBinding(UserStickersActivity target) {
    // With no explicit root, the window's decor view is used, so ids are searched across the whole
    // window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserStickersActivity_ViewBinding(UserStickersActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type fails here. The quoted field
    // name is what appears in that error, so it must match the field it fills.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mToolbarHolder = Utils.findRequiredViewAsType(source, R.id.toolbarHolder, "field 'mToolbarHolder'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mLoadingProgress'", MaterialProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mHintAppearLayout = Utils.findRequiredViewAsType(source, R.id.hint_appear_keyboard_layout, "field 'mHintAppearLayout'", LinearLayout.class);
    target.mHintOrderingLayout = Utils.findRequiredViewAsType(source, R.id.hint_ordering_layout, "field 'mHintOrderingLayout'", LinearLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressLayout'", ViewGroup.class);
    target.mNoStickers = Utils.findRequiredViewAsType(source, R.id.no_stickers, "field 'mNoStickers'", ViewGroup.class);
    // These two are bound as plain View, so no type is checked for them.
    target.mHintTransparentView = Utils.findRequiredView(source, R.id.hint_transparent_view, "field 'mHintTransparentView'");
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
    target.mStickerDownloadedList = Utils.findRequiredViewAsType(source, R.id.stickersDownloadedList, "field 'mStickerDownloadedList'", RecyclerView.class);
    target.mOrderingAnimated = Utils.findRequiredViewAsType(source, R.id.ordering_animated, "field 'mOrderingAnimated'", RecyclerView.class);
    target.mHintAppearKeyboard = Utils.findRequiredViewAsType(source, R.id.hint_appear_keyboard, "field 'mHintAppearKeyboard'", CustomTextView.class);
    target.mHintOrdering = Utils.findRequiredViewAsType(source, R.id.hint_ordering, "field 'mHintOrdering'", CustomTextView.class);
    target.mSwitchAnimated = Utils.findRequiredViewAsType(source, R.id.switch_animated, "field 'mSwitchAnimated'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserStickersActivity target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity once the call returns.
    this.target = null;

    // Nulling each field releases the old views. Activity code that touches them after unbind will
    // see null.
    target.mDrawer = null;
    target.mToolbarHolder = null;
    target.mToolbar = null;
    target.mLoadingProgress = null;
    target.mRefreshLayout = null;
    target.mHintAppearLayout = null;
    target.mHintOrderingLayout = null;
    target.mProgressLayout = null;
    target.mNoStickers = null;
    target.mHintTransparentView = null;
    target.mSnackBarView = null;
    target.mStickerDownloadedList = null;
    target.mOrderingAnimated = null;
    target.mHintAppearKeyboard = null;
    target.mHintOrdering = null;
    target.mSwitchAnimated = null;
  }
}
