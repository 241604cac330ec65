/*
 * Looks up five views of WebViewActivity by id and stores them in its fields, then nulls those
 * fields on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches whatever root it is given. Each lookup goes through
 * Utils.findRequiredViewAsType, which throws when the id is absent or the view has a different
 * type, so the layout must contain all five ids.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Fills WebViewActivity's view fields. ButterKnife.bind(this) creates it, so setContentView must
 * run first.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  /**
   * This holds the bound activity until unbind sets it to null, and a second unbind call then
   * throws.
   */
  private WebViewActivity target;

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.pageName = Utils.findRequiredViewAsType(source, R.id.pageName, "field 'pageName'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", MaterialProgressBar.class);
    target.linkURL = Utils.findRequiredViewAsType(source, R.id.linkURL, "field 'linkURL'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before nulling the fields makes any later unbind stop at the check
    // above.
    this.target = null;

    target.webView = null;
    target.mToolbar = null;
    target.pageName = null;
    target.mProgress = null;
    target.linkURL = null;
  }
}
