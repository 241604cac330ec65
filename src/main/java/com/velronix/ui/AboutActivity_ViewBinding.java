/*
 * ButterKnife binder for AboutActivity. The constructor looks up seven views by id under the given
 * root and assigns them to the activity's fields; unbind() sets the same fields back to null. The
 * one-argument form uses the window's decor view as the root, so the content view must be set
 * first.
 */
package com.velronix.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is absent
    // or the view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mainToolbar, "field 'mToolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.titleAbout, "field 'title'", CustomTextView.class);
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'appVersion'", CustomTextView.class);
    target.appTermsTextView = Utils.findRequiredViewAsType(source, R.id.appTerms, "field 'appTermsTextView'", CustomTextView.class);
    target.termsButton = Utils.findRequiredViewAsType(source, R.id.termsOfUse, "field 'termsButton'", CustomButton.class);
    target.privacyButton = Utils.findRequiredViewAsType(source, R.id.privacyPolicy, "field 'privacyButton'", CustomButton.class);
    // findRequiredView only checks that the view exists, so any View type is accepted here.
    target.mSnackBarView = Utils.findRequiredView(source, R.id.snackBarView, "field 'mSnackBarView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target before nulling the fields makes a second unbind() throw here instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.title = null;
    target.appVersion = null;
    target.appTermsTextView = null;
    target.termsButton = null;
    target.privacyButton = null;
    target.mSnackBarView = null;
  }
}
