/*
 * Wires PreferencesActivity's bound view fields by looking up each id under a root view, and
 * clears them all again in unbind. The one-argument constructor searches the window's decor view,
 * so it only succeeds after setContentView has inflated the layout.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

public class PreferencesActivity_ViewBinding implements Unbinder {
  private PreferencesActivity target;

  @UiThread
  public PreferencesActivity_ViewBinding(PreferencesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferencesActivity_ViewBinding(PreferencesActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.settingsTitle = Utils.findRequiredViewAsType(source, R.id.settingsTitle, "field 'settingsTitle'", CustomTextView.class);
    target.userImage = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImage'", SimpleDraweeView.class);
    target.userNameSurname = Utils.findRequiredViewAsType(source, R.id.userNameSurname, "field 'userNameSurname'", CustomTextView.class);
    target.editUserData = Utils.findRequiredViewAsType(source, R.id.editUserData, "field 'editUserData'", CustomTextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", LinearLayout.class);
    target.general = Utils.findRequiredViewAsType(source, R.id.general, "field 'general'", LinearLayout.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keyboard'", LinearLayout.class);
    target.faq = Utils.findRequiredViewAsType(source, R.id.faq, "field 'faq'", LinearLayout.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", LinearLayout.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", LinearLayout.class);
    target.mContentlayout = Utils.findRequiredViewAsType(source, R.id.activity_content, "field 'mContentlayout'", LinearLayout.class);
    target.mChooserFragmentLayout = Utils.findRequiredViewAsType(source, R.id.settings_container, "field 'mChooserFragmentLayout'", FrameLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressLayout'", RelativeLayout.class);
    // snackBarView is fetched as a plain View, so only its presence is checked.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferencesActivity target = this.target;
    // A second unbind throws. The target is cleared first, so this binding no longer references
    // the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the view references; the activity must not touch these views after
    // unbinding.
    target.mDrawer = null;
    target.mToolbar = null;
    target.settingsTitle = null;
    target.userImage = null;
    target.userNameSurname = null;
    target.editUserData = null;
    target.account = null;
    target.general = null;
    target.keyboard = null;
    target.faq = null;
    target.about = null;
    target.logout = null;
    target.mContentlayout = null;
    target.mChooserFragmentLayout = null;
    target.mProgressLayout = null;
    target.mSnackBarView = null;
  }
}
