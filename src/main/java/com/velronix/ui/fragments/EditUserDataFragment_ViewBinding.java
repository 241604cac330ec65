/*
 * Binding class that connects EditUserDataFragment's eight view fields to the views of its
 * inflated layout and clears them again. The constructor resolves each field by layout id as a
 * required view of the stated type, so a missing or mistyped view makes binding fail at once
 * rather than later at use. unbind nulls the target reference first and then every field, so the
 * fragment keeps no view references once its view is gone. A second call finds the target null and
 * throws.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomRadioButton;
import com.velronix.ui.layouts.CustomTextView;

public class EditUserDataFragment_ViewBinding implements Unbinder {
  private EditUserDataFragment target;

  @UiThread
  public EditUserDataFragment_ViewBinding(EditUserDataFragment target, View source) {
    this.target = target;

    // The quoted field name only feeds the error message raised when this lookup fails.
    target.userImageView = Utils.findRequiredViewAsType(source, R.id.userImage, "field 'userImageView'", SimpleDraweeView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.fieldDisplayName, "field 'userName'", CustomEditText.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male_radio_button, "field 'male'", CustomRadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female_radio_button, "field 'female'", CustomRadioButton.class);
    target.bDate = Utils.findRequiredViewAsType(source, R.id.birthdayDate, "field 'bDate'", CustomTextView.class);
    target.mErrFieldUsername = Utils.findRequiredViewAsType(source, R.id.errFieldUsername, "field 'mErrFieldUsername'", CustomTextView.class);
    target.setBirthDate = Utils.findRequiredViewAsType(source, R.id.setBirthdayDate, "field 'setBirthDate'", LinearLayout.class);
    target.setGender = Utils.findRequiredViewAsType(source, R.id.genderGroup, "field 'setGender'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserDataFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userImageView = null;
    target.userName = null;
    target.male = null;
    target.female = null;
    target.bDate = null;
    target.mErrFieldUsername = null;
    target.setBirthDate = null;
    target.setGender = null;
  }
}
