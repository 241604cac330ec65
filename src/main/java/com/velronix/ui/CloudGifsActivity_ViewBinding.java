/*
 * ButterKnife binder for CloudGifsActivity. It assigns the drawer, toolbar, tab layout, pager and
 * snackbar anchor from the given root, and unbind() nulls them again. The one-argument constructor
 * searches the window's decor view, so setContentView must already have run.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.ModifiedTabLayout;

public class CloudGifsActivity_ViewBinding implements Unbinder {
  private CloudGifsActivity target;

  @UiThread
  public CloudGifsActivity_ViewBinding(CloudGifsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudGifsActivity_ViewBinding(CloudGifsActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or, for typed lookups, the
    // view class does not match.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", ModifiedTabLayout.class);
    target.mainFragmentPager = Utils.findRequiredViewAsType(source, R.id.mainFragmentPager, "field 'mainFragmentPager'", ViewPager.class);
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGifsActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawer = null;
    target.mToolbar = null;
    target.mTabLayout = null;
    target.mainFragmentPager = null;
    target.mSnackBarView = null;
  }
}
