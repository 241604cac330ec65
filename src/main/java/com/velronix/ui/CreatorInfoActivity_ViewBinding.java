/*
 * Binds the creator-info screen's views into the fields of a CreatorInfoActivity and later clears
 * them. The constructor looks up each view by resource ID under a root view and assigns it, cast
 * to its declared type, to the matching field. unbind then nulls every one of those fields and the
 * stored target, so binding must come first and unbind can run only once.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.ModifiedTabLayout;

public class CreatorInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; a null value means the bindings were already cleared.
   */
  private CreatorInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so it finds the views only after the
   * activity's content view has been set.
   */
  @UiThread
  public CreatorInfoActivity_ViewBinding(CreatorInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreatorInfoActivity_ViewBinding(CreatorInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent under source or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabLayout'", ModifiedTabLayout.class);
    target.mFragmentPager = Utils.findRequiredViewAsType(source, R.id.fragmentPager, "field 'mFragmentPager'", CustomViewPager.class);
    target.mCreatorName = Utils.findRequiredViewAsType(source, R.id.creatorName, "field 'mCreatorName'", CustomTextView.class);
    target.mCreatorLogo = Utils.findRequiredViewAsType(source, R.id.image, "field 'mCreatorLogo'", SimpleDraweeView.class);
    target.mInfoText = Utils.findRequiredViewAsType(source, R.id.infoText, "field 'mInfoText'", CustomTextView.class);
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.main_linearlayout_title, "field 'mTitleContainer'", LinearLayout.class);
    target.mCreatorNameCollapsed = Utils.findRequiredViewAsType(source, R.id.creatorNameCollapsed, "field 'mCreatorNameCollapsed'", CustomTextView.class);
    target.mCreatorTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mCreatorTitle'", CustomTextView.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.main_appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_view, "field 'mNestedScrollView'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatorInfoActivity target = this.target;
    // A second unbind fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mFragmentPager = null;
    target.mCreatorName = null;
    target.mCreatorLogo = null;
    target.mInfoText = null;
    target.mTitleContainer = null;
    target.mCreatorNameCollapsed = null;
    target.mCreatorTitle = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mNestedScrollView = null;
  }
}
