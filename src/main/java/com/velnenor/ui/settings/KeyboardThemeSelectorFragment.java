/*
 * Lets the user pick one of four keyboard looks and turn key borders on or off. The four looks are
 * light and dark under the G_BORD theme type and light and dark under SAMSUNG. The choice shows in
 * a preview image and as a check mark on the chosen tile. onCreateView inflates the layout, wires
 * the four tiles to onClick, draws the saved choice through initThemes and only then attaches the
 * border switch listener. onClick and that listener both write to the default SharedPreferences
 * and to the UserManager settings, then repaint through the four set*Theme helpers, which share
 * the view fields. The current theme and sub-theme are always read from UserManager and never kept
 * in fields.
 */
package com.velnenor.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.SharedPreferencesCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velnenor.theme.ThemeType;
import com.velronix.R;
import com.velronix.model.db.data.UserSettings;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

public class KeyboardThemeSelectorFragment extends Fragment implements View.OnClickListener {

    /**
     * The four tile images double as preview sources, mSelectedKeyboardImage is the large preview,
     * and each *Selected image is the check mark over one tile.
     */
    private ImageView mDarkThemeImage, mLightThemeImage, mSelectedKeyboardImage, mLightSelected, mDarkSelected;
    private ImageView mSamsungLightThemeImage, mSamsungDarkThemeImage, mSamsungLightSelected, mSamsungDarkSelected;

    /**
     * Enabled only for the G_BORD looks, since the SAMSUNG helpers and onCreateView disable it for
     * SAMSUNG.
     */
    private SwitchCompat mShowBorderSw;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the title and hidden logo come back after returning from another
        // screen; the cast requires the host to be a MainSettingsActivity.
        MainSettingsActivity.setActivityTitle(this, getString(R.string.keyboard_theme_list_title));
        ((MainSettingsActivity) getActivity()).hideTitleLogo();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout params and the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.keyboard_settings_theme_layout, container, false);
        mDarkThemeImage = (ImageView) view.findViewById(R.id.theme_dark);
        mSamsungDarkThemeImage = (ImageView) view.findViewById(R.id.samsung_theme_dark);
        mLightThemeImage = (ImageView) view.findViewById(R.id.theme_light);
        mSamsungLightThemeImage = (ImageView) view.findViewById(R.id.samsung_theme_light);
        mSelectedKeyboardImage = (ImageView) view.findViewById(R.id.selected_keyboard);
        mLightSelected = (ImageView) view.findViewById(R.id.light_selected);
        mSamsungLightSelected = (ImageView) view.findViewById(R.id.samsung_light_selected);
        mDarkSelected = (ImageView) view.findViewById(R.id.dark_selected);
        mSamsungDarkSelected = (ImageView) view.findViewById(R.id.samsung_dark_selected);
        mShowBorderSw = (SwitchCompat) view.findViewById(R.id.show_border_sw);

        mDarkThemeImage.setOnClickListener(this);
        mLightThemeImage.setOnClickListener(this);
        mSamsungLightThemeImage.setOnClickListener(this);
        mSamsungDarkThemeImage.setOnClickListener(this);

        // Runs before the switch listener is set, so the setChecked call inside the helpers cannot
        // trigger preference writes during setup.
        initThemes(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder());

        // Adds a 60dp bottom margin so the content clears the navigation bar; the cast requires
        // the container to have produced FrameLayout params.
        if (Util.isNavigationBarAvailable(getActivity())) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.setMargins(
                    0,
                    0,
                    0,
                    ViewUtils.dpToPx(getContext(), 60.0F)
            );
            view.setLayoutParams(params);
        }

        // Overrides the checked state initThemes just set: with SAMSUNG and a stored border of
        // false, initThemes unchecks the switch and this line checks it again, still disabled.
        mShowBorderSw.setChecked(
                UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder() ||
                        ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())
        );
        mShowBorderSw.setEnabled(
                !ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())
        );
        // Fires for user toggles and also whenever a set*Theme helper called from onClick changes
        // the checked value, so a tile click can cause a second settings write here.
        mShowBorderSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference holds the flag as the string "true" or "false" under a resource
                // key, while UserManager receives it as a Boolean under a literal key.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(
                        getString(R.string.keyboard_settings_show_border),
                        String.valueOf(isChecked)
                );

                UserManager.getInstance().updateUserSettings(
                        "keyboard_settings_show_border",
                        isChecked,
                        Boolean.class
                );

                // Redraws only the preview. With LIGHT and the box checked it uses
                // light_theme_selected, and unchecked it reuses the light tile's drawable; any
                // other sub-theme, including null, takes the dark pair.
                if (ThemeType.SubTheme.LIGHT.equals(UserManager.getInstance().getUserSettings().getCurrentSubTheme())) {
                    mSelectedKeyboardImage.setImageDrawable(
                            isChecked ?
                                    ContextCompat.getDrawable(
                                            getContext(),
                                            R.drawable.light_theme_selected
                                    ) :
                                    mLightThemeImage.getDrawable()
                    );
                } else {
                    mSelectedKeyboardImage.setImageDrawable(
                            isChecked ?
                                    ContextCompat.getDrawable(
                                            getContext(),
                                            R.drawable.dark_theme_selected
                                    ) :
                                    mDarkThemeImage.getDrawable()
                    );
                }

                // Applied after the preview is redrawn; apply queues the write without waiting for
                // it.
                SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);

            }
        });

        return view;
    }

    /**
     * Each tile follows the same order: store its identifier string, reset border and number-row
     * settings when crossing between SAMSUNG and non-SAMSUNG, store sub-theme and theme type, then
     * repaint.
     */
    @Override
    public void onClick(View view) {
        // One editor serves the whole click and is applied after the switch; an id matching no
        // case applies an empty edit.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor = prefs.edit();
        switch (view.getId()) {
            case R.id.theme_light:
                // Fixed identifier string for this tile, stored under the theme key resource.
                editor.putString(getString(R.string.settings_key_keyboard_theme_key), "c38a9214-4338-4cb0-b68e-11d1683d4424");
                // Checked before the theme type is overwritten below, so it detects leaving
                // SAMSUNG; only then are border and number row reset to the UserSettings defaults.
                if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_border",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_KEY_BORDER,
                            Boolean.class
                    );
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_num_row",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_NUM_ROW,
                            Boolean.class
                    );
                }
                UserManager.getInstance().updateUserSettings(
                        "settings_sub_theme",
                        ThemeType.SubTheme.LIGHT,
                        Enum.class
                );
                UserManager.getInstance().updateUserSettings(
                        "settings_key_keyboard_theme_key",
                        ThemeType.G_BORD,
                        Enum.class
                );

                // Reads the border flag back after the updates above, so after leaving SAMSUNG the
                // preview reflects the reset default rather than the old value.
                setLightTheme(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder());
                break;
            case R.id.theme_dark:
                // Same flow as the light tile, storing DARK as the sub-theme.
                editor.putString(getString(R.string.settings_key_keyboard_theme_key), "ac8ea510-ca66-11e1-9b23-0800200c9a66");
                if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_border",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_KEY_BORDER,
                            Boolean.class
                    );
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_num_row",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_NUM_ROW,
                            Boolean.class
                    );
                }
                UserManager.getInstance().updateUserSettings(
                        "settings_sub_theme",
                        ThemeType.SubTheme.DARK,
                        Enum.class
                );
                UserManager.getInstance().updateUserSettings(
                        "settings_key_keyboard_theme_key",
                        ThemeType.G_BORD,
                        Enum.class
                );

                setDarkTheme(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder());
                break;
            case R.id.samsung_theme_light:
                editor.putString(getString(R.string.settings_key_keyboard_theme_key), "c38a9214-4338-4cb0-b68e-1234583d4424");
                // The inverse test detects entering SAMSUNG from another type; the number row then
                // takes the SAMSUNG-specific default instead of the general one.
                if (!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_border",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_KEY_BORDER,
                            Boolean.class
                    );
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_num_row",
                            UserSettings.KEYBOARD_SETTINGS_SAMSUNG_SHOW_NUM_ROW,
                            Boolean.class
                    );
                }

                UserManager.getInstance().updateUserSettings(
                        "settings_sub_theme",
                        ThemeType.SubTheme.LIGHT,
                        Enum.class
                );
                UserManager.getInstance().updateUserSettings(
                        "settings_key_keyboard_theme_key",
                        ThemeType.SAMSUNG,
                        Enum.class
                );
                // Set on every SAMSUNG tile click, even when SAMSUNG was already the current type.
                UserManager.getInstance().updateUserSettings(
                        "settings_key_popup_on",
                        true,
                        Boolean.class
                );

                // The helper disables the switch, so the border value stays as stored until a
                // G_BORD tile is chosen.
                setSamsungLightTheme(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder());
                break;
            case R.id.samsung_theme_dark:
                // Same flow as the SAMSUNG light tile, storing DARK as the sub-theme.
                editor.putString(getString(R.string.settings_key_keyboard_theme_key), "ac8ea510-ca66-11e1-9b23-1234500c9a66");
                if (!ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_border",
                            UserSettings.KEYBOARD_SETTINGS_SHOW_KEY_BORDER,
                            Boolean.class
                    );
                    UserManager.getInstance().updateUserSettings(
                            "keyboard_settings_show_num_row",
                            UserSettings.KEYBOARD_SETTINGS_SAMSUNG_SHOW_NUM_ROW,
                            Boolean.class
                    );
                }

                UserManager.getInstance().updateUserSettings(
                        "settings_sub_theme",
                        ThemeType.SubTheme.DARK,
                        Enum.class
                );
                UserManager.getInstance().updateUserSettings(
                        "settings_key_keyboard_theme_key",
                        ThemeType.SAMSUNG,
                        Enum.class
                );
                UserManager.getInstance().updateUserSettings(
                        "settings_key_popup_on",
                        true,
                        Boolean.class
                );

                setSamsungDarkTheme(UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder());
                break;
        }
        // Shared by all four cases, so the identifier string is written once per click.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    /**
     * Dispatches on the stored theme type; anything other than SAMSUNG, including null, takes the
     * G_BORD branch.
     */
    private void initThemes(boolean showBorder) {
        if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
            initSamsungThemes(showBorder);
        } else {
            initGboardThemes(showBorder);
        }
    }

    private void initGboardThemes(boolean showBorder) {
        // Any sub-theme other than LIGHT, null included, draws the dark look.
        if (ThemeType.SubTheme.LIGHT.equals(UserManager.getInstance().getUserSettings().getCurrentSubTheme())) {
            setLightTheme(showBorder);
        } else {
            setDarkTheme(showBorder);
        }
    }

    private void initSamsungThemes(boolean showBorder) {
        if (ThemeType.SubTheme.LIGHT.equals(UserManager.getInstance().getUserSettings().getCurrentSubTheme())) {
            setSamsungLightTheme(showBorder);
        } else {
            setSamsungDarkTheme(showBorder);
        }
    }

    /**
     * Shows border-aware previews: with showBorder true the preview is dark_theme_selected,
     * otherwise the dark tile's drawable. The other three check marks are hidden, so exactly one
     * is visible after any helper runs.
     */
    private void setDarkTheme(boolean showBorder) {
        mShowBorderSw.setChecked(showBorder);
        mShowBorderSw.setEnabled(true);
        mSelectedKeyboardImage.setImageDrawable(
                showBorder ?
                        ContextCompat.getDrawable(
                                getContext(),
                                R.drawable.dark_theme_selected
                        ) :
                        mDarkThemeImage.getDrawable()
        );
        mLightSelected.setVisibility(View.GONE);
        mSamsungLightSelected.setVisibility(View.GONE);
        mSamsungDarkSelected.setVisibility(View.GONE);
        mDarkSelected.setVisibility(View.VISIBLE);
    }

    /**
     * Light counterpart of setDarkTheme, with light_theme_selected or the light tile's drawable
     * and only mLightSelected shown.
     */
    private void setLightTheme(boolean showBorder) {
        mShowBorderSw.setChecked(showBorder);
        mShowBorderSw.setEnabled(true);
        mSelectedKeyboardImage.setImageDrawable(
                showBorder ?
                        ContextCompat.getDrawable(
                                getContext(),
                                R.drawable.light_theme_selected
                        ) :
                        mLightThemeImage.getDrawable()
        );
        mDarkSelected.setVisibility(View.GONE);
        mSamsungLightSelected.setVisibility(View.GONE);
        mSamsungDarkSelected.setVisibility(View.GONE);
        mLightSelected.setVisibility(View.VISIBLE);
    }

    /**
     * The preview is the tile drawable whatever showBorder is, and the switch is disabled;
     * showBorder only sets its checked state.
     */
    private void setSamsungLightTheme(boolean showBorder) {
        mShowBorderSw.setChecked(showBorder);
        mShowBorderSw.setEnabled(false);
        mSelectedKeyboardImage.setImageDrawable(
                mSamsungLightThemeImage.getDrawable()
        );
        mSamsungDarkSelected.setVisibility(View.GONE);
        mLightSelected.setVisibility(View.GONE);
        mDarkSelected.setVisibility(View.GONE);
        mSamsungLightSelected.setVisibility(View.VISIBLE);
    }

    /**
     * Dark counterpart of setSamsungLightTheme, leaving only mSamsungDarkSelected visible.
     */
    private void setSamsungDarkTheme(boolean showBorder) {
        mShowBorderSw.setChecked(showBorder);
        mShowBorderSw.setEnabled(false);
        mSelectedKeyboardImage.setImageDrawable(
                mSamsungDarkThemeImage.getDrawable()
        );
        mSamsungLightSelected.setVisibility(View.GONE);
        mLightSelected.setVisibility(View.GONE);
        mDarkSelected.setVisibility(View.GONE);
        mSamsungDarkSelected.setVisibility(View.VISIBLE);
    }

}
