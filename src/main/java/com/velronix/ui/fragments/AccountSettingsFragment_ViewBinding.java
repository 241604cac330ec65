/*
 * Binds the five annotated view fields of AccountSettingsFragment and later releases them. The
 * constructor finds each view in the inflated layout by id, failing when a view is absent or has
 * another type, with the field name in the message. unbind nulls every field and the target, so a
 * second call throws.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

/**
 * Created by ButterKnife.bind, which returns it as the Unbinder.
 */
public class AccountSettingsFragment_ViewBinding implements Unbinder {
  private AccountSettingsFragment target;

  @UiThread
  public AccountSettingsFragment_ViewBinding(AccountSettingsFragment target, View source) {
    this.target = target;

    target.mEmailLayout = Utils.findRequiredViewAsType(source, R.id.emailLayout, "field 'mEmailLayout'", RelativeLayout.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.emailHint, "field 'mEmail'", CustomTextView.class);
    target.mEmailTitle = Utils.findRequiredViewAsType(source, R.id.emailTextView, "field 'mEmailTitle'", CustomTextView.class);
    target.mEmailNotVerified = Utils.findRequiredViewAsType(source, R.id.emailNotVerified, "field 'mEmailNotVerified'", CustomTextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.passwordLayout, "field 'password'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailLayout = null;
    target.mEmail = null;
    target.mEmailTitle = null;
    target.mEmailNotVerified = null;
    target.password = null;
  }
}
