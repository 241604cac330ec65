/*
 * Assigns each @BindView field of VerifyEmailFragment by looking up its id in the given view and
 * casting it to the field's type, and clears the same fields on unbind. The constructor has to run
 * on the UI thread, before the fragment touches those fields.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velronix.R;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomTextView;

public class VerifyEmailFragment_ViewBinding implements Unbinder {
  private VerifyEmailFragment target;

  @UiThread
  public VerifyEmailFragment_ViewBinding(VerifyEmailFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or the view has another type; the quoted field
    // name is used in that exception message.
    target.mVerificationTitle = Utils.findRequiredViewAsType(source, R.id.verification_title, "field 'mVerificationTitle'", CustomTextView.class);
    target.mVerifiedEmail = Utils.findRequiredViewAsType(source, R.id.verified_email_text, "field 'mVerifiedEmail'", CustomEditText.class);
    target.mVerificationLink = Utils.findRequiredViewAsType(source, R.id.verification_link, "field 'mVerificationLink'", CustomTextView.class);
    target.mVerificationMessage = Utils.findRequiredViewAsType(source, R.id.verification_message, "field 'mVerificationMessage'", CustomTextView.class);
    target.mResendVerificationLink = Utils.findRequiredViewAsType(source, R.id.verification_link_resend, "field 'mResendVerificationLink'", CustomTextView.class);
    target.mErrorFieldText = Utils.findRequiredViewAsType(source, R.id.errFieldRetypeNewPassword, "field 'mErrorFieldText'", CustomTextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressLayout, "field 'mProgressBar'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local before nulling the field, so the clearing below still reaches
    // the fragment.
    VerifyEmailFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view so the fragment holds no references to the old view hierarchy.
    target.mVerificationTitle = null;
    target.mVerifiedEmail = null;
    target.mVerificationLink = null;
    target.mVerificationMessage = null;
    target.mResendVerificationLink = null;
    target.mErrorFieldText = null;
    target.mProgressBar = null;
  }
}
