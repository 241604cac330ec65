/*
 * Looks up eight views by id under a root view and stores them in HomeActivity's fields, then sets
 * those same fields back to null on unbind. The one-argument constructor searches the window's
 * decor view and passes it to the two-argument one. target is kept only so unbind can clear it,
 * and a second unbind throws.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

/**
 * Fills HomeActivity's view fields. ButterKnife.bind(this) creates it, so setContentView must run
 * first.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is missing under source. The typed
    // lookups below also throw when the view found has another class. mSnackBarView is the only
    // field kept as a plain View.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snack_bar_view, "field 'mSnackBarView'");
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mContentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'mContentFrame'", FrameLayout.class);
    target.mGoToMarket = Utils.findRequiredViewAsType(source, R.id.go_to_market, "field 'mGoToMarket'", ImageView.class);
    target.mCreateStickers = Utils.findRequiredViewAsType(source, R.id.create_stickers, "field 'mCreateStickers'", ImageView.class);
    target.mSetUpKeyboard = Utils.findRequiredViewAsType(source, R.id.set_up_keyboard, "field 'mSetUpKeyboard'", ImageView.class);
    target.mToolbarHolder = Utils.findRequiredViewAsType(source, R.id.toolbar_holder, "field 'mToolbarHolder'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later call fails the check above.
    this.target = null;

    target.mSnackBarView = null;
    target.mToolbar = null;
    target.mDrawer = null;
    target.mContentFrame = null;
    target.mGoToMarket = null;
    target.mCreateStickers = null;
    target.mSetUpKeyboard = null;
    target.mToolbarHolder = null;
  }
}
