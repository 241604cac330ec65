/*
 * Looks up the two row layouts and the two switches of GeneralSettingsFragment by id in the root
 * view and assigns them to its fields. It throws if any view is missing or is not the expected
 * type. unbind nulls all four fields so the fragment holds no views after its layout is torn down.
 */
package com.velronix.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rey.material.widget.Switch;
import com.velronix.R;

public class GeneralSettingsFragment_ViewBinding implements Unbinder {
  private GeneralSettingsFragment target;

  @UiThread
  public GeneralSettingsFragment_ViewBinding(GeneralSettingsFragment target, View source) {
    this.target = target;

    target.mAutoPlayLayout =
        Utils.findRequiredViewAsType(source, R.id.autoPlayLayout, "field 'mAutoPlayLayout'",
            RelativeLayout.class);
    target.mNotificationsLayout =
        Utils.findRequiredViewAsType(source, R.id.notificationsLayout, "field 'mNotificationsLayout'",
            RelativeLayout.class);
    target.mAutoPlaySwitch =
        Utils.findRequiredViewAsType(source, R.id.autoPlaySwitch, "field 'mAutoPlaySwitch'", Switch.class);
    target.mNotificationSwitch =
        Utils.findRequiredViewAsType(source, R.id.notificationsSwitch, "field 'mNotificationSwitch'",
            Switch.class);
  }

  @Override @CallSuper public void unbind() {
    GeneralSettingsFragment target = this.target;
    // Clearing target first means a repeated unbind fails with IllegalStateException rather than
    // touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoPlayLayout = null;
    target.mNotificationsLayout = null;
    target.mAutoPlaySwitch = null;
    target.mNotificationSwitch = null;
  }
}
