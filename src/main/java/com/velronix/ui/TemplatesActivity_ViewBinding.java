/*
 * Finds each view the activity binds by its ID under a root view, casts it to the field's type and
 * assigns it, then clears those fields again on unbind. Binding must happen after setContentView
 * so that the views exist, and unbind may run only once.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TemplatesActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the bindings as cleared.
   */
  private TemplatesActivity target;

  @UiThread
  public TemplatesActivity_ViewBinding(TemplatesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplatesActivity_ViewBinding(TemplatesActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view or a wrong type raises an exception whose message
    // uses the quoted field description.
    target.mDrawer = Utils.findRequiredViewAsType(source, R.id.templates_drawer_layout, "field 'mDrawer'", DrawerLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.templatesToolbar, "field 'mToolbar'", Toolbar.class);
    target.mLoadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'mLoadingProgress'", MaterialProgressBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressLayout'", ViewGroup.class);
    target.mNoTemplates = Utils.findRequiredViewAsType(source, R.id.no_templates, "field 'mNoTemplates'", ViewGroup.class);
    // These two fields are plain View, so no cast is needed.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
    target.mHintTransparentView = Utils.findRequiredView(source, R.id.hint_transparent_view, "field 'mHintTransparentView'");
    target.mTemplatesDownloadedRV = Utils.findRequiredViewAsType(source, R.id.templates_downloaded_list, "field 'mTemplatesDownloadedRV'", RecyclerView.class);
    target.mOrderingAnimated = Utils.findRequiredViewAsType(source, R.id.ordering_animated, "field 'mOrderingAnimated'", RecyclerView.class);
    target.mHintLayout = Utils.findRequiredViewAsType(source, R.id.hint_layout, "field 'mHintLayout'", LinearLayout.class);
  }

  /**
   * Subclasses that override unbind must call this version.
   */
  @Override
  @CallSuper
  public void unbind() {
    TemplatesActivity target = this.target;
    // Clearing target before the fields are nulled makes a second unbind fail instead of passing
    // without notice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawer = null;
    target.mToolbar = null;
    target.mLoadingProgress = null;
    target.mRefreshLayout = null;
    target.mProgressLayout = null;
    target.mNoTemplates = null;
    target.mSnackBarView = null;
    target.mHintTransparentView = null;
    target.mTemplatesDownloadedRV = null;
    target.mOrderingAnimated = null;
    target.mHintLayout = null;
  }
}
