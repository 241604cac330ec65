/*
 * Settings page with two switches, auto-play and notifications; tapping a switch's row also
 * toggles it. Every switch change is saved through UserManager.updateUserSettings under a string
 * key. A notifications change also sends the FCM token with the new state, but only when an access
 * token is stored, and clears the CHANGED_NOTIFICATIONS flag if that call succeeds. The context
 * from onAttach is used in onCreateView, so attach must come first.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rey.material.widget.Switch;
import com.velronix.R;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.AuthorisationManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.PreferencesActivity;
import com.velronix.utils.Preferences;

public class GeneralSettingsFragment extends Fragment
    implements Switch.OnCheckedChangeListener,
               View.OnClickListener {
  @BindView(R.id.autoPlaySwitch) Switch mAutoPlaySwitch;
  @BindView(R.id.notificationsSwitch) Switch mNotificationSwitch;
  @BindView(R.id.autoPlayLayout) RelativeLayout mAutoPlayLayout;
  @BindView(R.id.notificationsLayout) RelativeLayout mNotificationsLayout;

  /**
   * Set in onAttach and cast to PreferencesActivity without a check in onCreateView, so this
   * fragment only works inside that activity.
   */
  private Context mContext;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View mFragmentView = inflater.inflate(R.layout.fragment_settings_general, container, false);
    ButterKnife.bind(this, mFragmentView);

    ((PreferencesActivity) mContext).getSettingsTitle().setText(R.string.general);
    mAutoPlayLayout.setOnClickListener(this);
    mNotificationsLayout.setOnClickListener(this);
    // The stored notifications value is shown before the listeners are set, so showing it sends
    // nothing. Listeners are set before the saved auto-play value is applied below.
    mNotificationSwitch.setChecked(UserManager.getInstance().getUserSettings().isEnableNotifications());
    mAutoPlaySwitch.setOnCheckedChangeListener(this);
    mNotificationSwitch.setOnCheckedChangeListener(this);

    // Since the listener is already set, applying the stored value may call onCheckedChanged,
    // which writes the same auto_play_gif value back.
    if (UserManager.getInstance().getUserSettings().isAutoPlayGif()) {
      mAutoPlaySwitch.setChecked(true);
    } else {
      mAutoPlaySwitch.setChecked(false);
    }
    return mFragmentView;
  }

  @Override public void onCheckedChanged(Switch view, boolean checked) {
    switch (view.getId()) {
      case R.id.autoPlaySwitch:
        // Keys are plain strings typed as Boolean, and they must match the names UserManager
        // reads.
        UserManager.getInstance().updateUserSettings("auto_play_gif",
            checked, Boolean.class);
        break;
      case R.id.notificationsSwitch:
        UserManager.getInstance().updateUserSettings("enable_notifications",
            checked, Boolean.class);
        // The local setting is saved first and the server is then told, so the switch state
        // persists even if the server call is skipped or fails.
        changeNotificationStatus(checked);
        break;
      default:
        break;
    }
  }

  private void changeNotificationStatus(boolean enable) {
    // With the empty default, a missing token fails the isEmpty check and no request is sent.
    String accessToken = Preferences.ACCESS_TOKEN.get("");

    if (!accessToken.isEmpty()) {
      AuthorisationManager.getInstance().updateFCMToken(Preferences.FCM_SERVER_TOKEN.get(""),
          enable, new CallbackAdapter<StickerMarketResponse>() {

            @Override public void success(StickerMarketResponse stickerMarketResponse) {
              super.success(stickerMarketResponse);
              // The flag is cleared only on success. A failed call leaves it at whatever value it
              // had.
              Preferences.CHANGED_NOTIFICATIONS.set(false);
            }
          });
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.autoPlayLayout:
        // Flipping the switch in code calls onCheckedChanged, so a row tap saves the setting the
        // same way as tapping the switch itself.
        mAutoPlaySwitch.setChecked(!mAutoPlaySwitch.isChecked());
        break;
      case R.id.notificationsLayout:
        mNotificationSwitch.setChecked(!mNotificationSwitch.isChecked());
        break;

      default:
        break;
    }
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    mContext = context;
  }
}
