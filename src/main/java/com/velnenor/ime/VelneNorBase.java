/*
 * Abstract base for an Android input-method service that owns the keyboard view and a themed
 * pop-up for switching keyboards. onCreate optionally starts developer tracing and caches the
 * InputMethodManager, and onCreateInputView inflates a fresh keyboard view under a memory-retry
 * wrapper. showOptionsDialogWithData reads colours, icons, the current keyboard name and the
 * window token from that view, so it can only run after the view exists. The dialog lists up to
 * five entries and reports the tapped index to a caller-supplied listener; it also toggles
 * suggestions, opens the system keyboard picker or opens settings. The view and the single dialog
 * are shared fields: configuration changes close the dialog, hiding the window closes and forgets
 * it, and recreating or destroying the view releases the old one.
 */
package com.velnenor.ime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.inputmethodservice.InputMethodService;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.AskPrefs;
import com.velnenor.keyboards.typing.KeyboardActionListener;
import com.velnenor.keyboards.views.AnyKeyboardView;
import com.velnenor.ui.dev.DeveloperUtils;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.utils.GCUtils;
import com.rey.material.widget.Switch;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.SignInActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;

/**
 * Subclasses supply key handling, the settings input-method id and the prediction check run after
 * a language pick; this class handles view creation, insets and the switch dialog.
 */
public abstract class VelneNorBase extends InputMethodService implements
        KeyboardActionListener, SharedPreferences.OnSharedPreferenceChangeListener {

    protected static final String TAG = "ASK";

    /**
     * Read from the application config when the field is initialised, so it is set before onCreate
     * runs.
     */
    protected final AskPrefs mAskPrefs = StickerMarketApplication.getConfig();

    private InputMethodManager mInputMethodManager;

    /**
     * Index of the dialog row treated as current. It is set while the dialog is built by matching
     * row text against the keyboard name, and set again on each row tap. That value is what the
     * listener receives as its index.
     */
    private int mCurrentKeyboardPosition;

    /**
     * Replaced on every onCreateInputView and cleared in onDestroy; the dialog code dereferences
     * it without a null check.
     */
    private AnyKeyboardView mInputView;

    /**
     * Holds at most one dialog: any dialog still showing is dismissed before a new one is
     * assigned.
     */
    private AlertDialog mOptionsDialog;

    /**
     * Written only by the settings click handler, from whether a stored access token is non-empty.
     */
    private Boolean mLoggedIn;

    @Override
    public void onCreate() {
        super.onCreate();

        // Tracing starts only when developer settings ask for it; any exception is printed and
        // service creation continues.
        if (DeveloperUtils.hasTracingRequested(getApplicationContext())) {
            try {
                DeveloperUtils.startTracing();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Cached once here so subclasses can reach it through getInputMethodManager.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    public AnyKeyboardView getInputView() {
        return mInputView;
    }

    protected InputMethodManager getInputMethodManager() {
        return mInputMethodManager;
    }

    @Override
    public void onComputeInsets(@NonNull Insets outInsets) {
        // Lets the framework fill the insets first, then adjusts only the content inset.
        super.onComputeInsets(outInsets);

        // Outside fullscreen mode the content top is moved to the visible top, so the area the
        // application treats as covered starts at the top of the visible keyboard area.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    public abstract boolean onKeyDown(int keyCode);

    protected abstract String getSettingsInputMethodId();

    /**
     * Builds and shows the switch dialog. The listener receives the dialog and a row index from 0
     * to 4; entries past the fifth are never shown, and an empty array hides all five language
     * rows.
     */
    protected void showOptionsDialogWithData(final CharSequence[] entries,
                                             final DialogInterface.OnClickListener listener) {
        // A 25 ms vibration gives feedback when the dialog opens.
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(25);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the dialog builder takes ownership of the view.
        View dialogView = inflater.inflate(R.layout.layout_dialog_switch_keyboard_languages, null);
        builder.setView(dialogView);
        final Switch suggestionSwitch = (Switch) dialogView.findViewById(R.id.suggestionSwitch);
        TextView suggestionTxtView = (TextView) dialogView.findViewById(R.id.suggestionTxtView);

        ViewGroup firstLanguageBG = (ViewGroup) dialogView.findViewById(R.id.firstLanguage_background);
        ViewGroup secondLanguageBG = (ViewGroup) dialogView.findViewById(R.id.secondLanguage_background);
        ViewGroup thirdLanguageBG = (ViewGroup) dialogView.findViewById(R.id.thirdLanguage_background);
        ViewGroup forthLanguageBG = (ViewGroup) dialogView.findViewById(R.id.forth_language_background);
        ViewGroup fifthLanguageBG = (ViewGroup) dialogView.findViewById(R.id.fifth_language_background);
        ViewGroup stickerLanguageBG = (ViewGroup) dialogView.findViewById(R.id.stickers_keyboard);

        View firstLangDivider = dialogView.findViewById(R.id.firstLangDivider);
        View secondLangDivider = dialogView.findViewById(R.id.secondLangDivider);
        View thirdLangDivider = dialogView.findViewById(R.id.thirdtLangDivider);
        View forthLangDivider = dialogView.findViewById(R.id.forthLangDivider);
        View fifthLangDivider = dialogView.findViewById(R.id.fifthLangDivider);
        View stickerDivider = dialogView.findViewById(R.id.stickerDivider);
        View stickerDivider2 = dialogView.findViewById(R.id.stickerDivider2);

        // Every divider, row background, text colour and icon comes from the keyboard view's
        // dialog theme, so the dialog follows the active keyboard theme.
        firstLangDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        secondLangDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        thirdLangDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        forthLangDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        fifthLangDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        stickerDivider.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());
        stickerDivider2.setBackgroundColor(mInputView.getLanguageDialogTheme().getLanguageDialogDividerColor());

        final CustomTextView firstLanguage = (CustomTextView) dialogView.findViewById(R.id.select_language_1);
        final CustomTextView secondLanguage = (CustomTextView) dialogView.findViewById(R.id.select_language_2);
        final CustomTextView thirdLanguage = (CustomTextView) dialogView.findViewById(R.id.select_language_3);
        final CustomTextView forthLanguage = (CustomTextView) dialogView.findViewById(R.id.select_language_4);
        final CustomTextView fifthLanguage = (CustomTextView) dialogView.findViewById(R.id.select_language_5);
        final CustomTextView sticker = (CustomTextView) dialogView.findViewById(R.id.stickerTxtView);
        CustomTextView doneLanguage = (CustomTextView) dialogView.findViewById(R.id.doneLanguage);
        CustomTextView settingsDialog = (CustomTextView) dialogView.findViewById(R.id.settingsDialogTxtView);
        ViewGroup settingsLayout = (ViewGroup) dialogView.findViewById(R.id.settingsDialogTxtViewLayout);
        ViewGroup switchLanguageLayout = (ViewGroup) dialogView.findViewById(R.id.doneLanguageLayout);
        ImageView settingsIcon = (ImageView) dialogView.findViewById(R.id.settingsIcon);
        ImageView switchKeyboardIcon = (ImageView) dialogView.findViewById(R.id.switchKeyboardIcon);

        firstLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());
        secondLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());
        thirdLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());
        forthLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());
        fifthLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());
        stickerLanguageBG.setBackground(mInputView.getLanguageDialogTheme().getLanguageDialogSelector());

        suggestionTxtView.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        firstLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        secondLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        thirdLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        forthLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        fifthLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        sticker.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        doneLanguage.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());
        settingsDialog.setTextColor(mInputView.getLanguageDialogTheme().getLanguageDialogTextColor());

        switchKeyboardIcon.setImageDrawable(mInputView.getLanguageDialogTheme().getLanguageDialogGlobeIcon());
        settingsIcon.setImageDrawable(mInputView.getLanguageDialogTheme().getLanguageDialogSettingsIcon());

        // Row n shows entries[n] when it exists and is hidden otherwise. With three entries, rows
        // one to three show entries[0] to entries[2], and rows four and five are GONE.
        if (entries.length > 0) {
            firstLanguage.setText(entries[0].toString());
        } else {
            firstLanguageBG.setVisibility(View.GONE);
        }
        if (entries.length > 1) {
            secondLanguage.setText(entries[1].toString());
        } else {
            secondLanguageBG.setVisibility(View.GONE);
        }
        if (entries.length > 2) {
            thirdLanguage.setText(entries[2].toString());
        } else {
            thirdLanguageBG.setVisibility(View.GONE);
        }
        if (entries.length > 3) {
            forthLanguage.setText(entries[3].toString());
        } else {
            forthLanguageBG.setVisibility(View.GONE);
        }
        if (entries.length > 4) {
            fifthLanguage.setText(entries[4].toString());
        } else {
            fifthLanguageBG.setVisibility(View.GONE);
        }

        // The initial switch state is set before its listener is attached further down, so this
        // does not write the setting back.
        suggestionSwitch.setChecked(UserManager.getInstance().getUserSettings().isKeyboardSettingsPrediction());

        // Both typefaces are loaded from assets on each call; medium marks the selected row and
        // regular the others.
        final Typeface medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium_0.ttf");
        final Typeface regular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular_1.ttf");

        // The first row whose text equals the active keyboard's name becomes current. For example,
        // a match on entries[1] sets position 1, makes row two medium and selected, and hides the
        // dividers on both sides of it. With no match, no row is highlighted and the position
        // keeps its previous value.
        if (firstLanguage.getText().toString().equals(mInputView.getKeyboard().getKeyboardName())) {
            mCurrentKeyboardPosition = 0;
            firstLanguage.setTypeface(medium);
            firstLangDivider.setVisibility(View.GONE);
            secondLangDivider.setVisibility(View.GONE);
            firstLanguageBG.setSelected(true);
        } else if (secondLanguage.getText().toString().equals(mInputView.getKeyboard().getKeyboardName())) {
            mCurrentKeyboardPosition = 1;
            secondLangDivider.setVisibility(View.GONE);
            thirdLangDivider.setVisibility(View.GONE);
            secondLanguage.setTypeface(medium);
            secondLanguageBG.setSelected(true);
        } else if (thirdLanguage.getText().toString().equals(mInputView.getKeyboard().getKeyboardName())) {
            mCurrentKeyboardPosition = 2;
            thirdLangDivider.setVisibility(View.GONE);
            stickerDivider.setVisibility(View.GONE);
            thirdLanguage.setTypeface(medium);
            thirdLanguageBG.setSelected(true);
        } else if (forthLanguage.getText().toString().equals(mInputView.getKeyboard().getKeyboardName())) {
            mCurrentKeyboardPosition = 3;
            forthLanguage.setTypeface(medium);
            forthLanguageBG.setSelected(true);
        } else if (fifthLanguage.getText().toString().equals(mInputView.getKeyboard().getKeyboardName())) {
            mCurrentKeyboardPosition = 4;
            fifthLanguage.setTypeface(medium);
            fifthLanguageBG.setSelected(true);
        }

        // An earlier dialog still on screen is closed before its reference is overwritten;
        // otherwise it would stay visible with no way to dismiss it.
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
            mOptionsDialog.dismiss();
        }
        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        window.setBackgroundDrawable(mInputView.getLanguageDialogTheme().getBackground());
        // attach the dialog to the keyboard's window so it can be shown from the IME
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = mInputView.getWindowToken();
        // Uses the attached-dialog window type with the keyboard view's token; the view must
        // therefore be attached to its window when show is called.
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // Changes how the dialog window interacts with the input method, so opening it does not
        // move the input target away from the field being typed into.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        mOptionsDialog.show();

        // Toggling stores the value through UserManager first. It then notifies the input view and
        // this service with the candidates key, so both re-evaluate suggestion display.
        suggestionSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                UserManager.getInstance().updateUserSettings("settings_show_suggestion",
                        checked, Boolean.class);
                getInputView().onSharedPreferenceChanged(
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()),
                        "candidates_on");

                onSharedPreferenceChanged(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()), "candidates_on");
            }
        });

        // Each language row uses the same sequence: record the index, restyle the rows, dismiss
        // the dialog, call the listener with that index, then run checkPrediction. The listener
        // gets the already-dismissed dialog as its first argument.
        firstLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 0;
                firstLanguage.setTypeface(medium);
                secondLanguage.setTypeface(regular);
                thirdLanguage.setTypeface(regular);
                forthLanguage.setTypeface(regular);
                fifthLanguage.setTypeface(regular);
                firstLanguageBG.setSelected(true);
                secondLanguageBG.setSelected(false);
                thirdLanguageBG.setSelected(false);
                forthLanguageBG.setSelected(false);
                fifthLanguageBG.setSelected(false);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
                checkPrediction();
            }
        });
        // Second-row variant of the same sequence, reporting index 1.
        secondLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 1;
                firstLanguage.setTypeface(regular);
                secondLanguage.setTypeface(medium);
                thirdLanguage.setTypeface(regular);
                forthLanguage.setTypeface(regular);
                fifthLanguage.setTypeface(regular);
                secondLanguageBG.setSelected(true);
                firstLanguageBG.setSelected(false);
                thirdLanguageBG.setSelected(false);
                fifthLanguageBG.setSelected(false);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
                checkPrediction();
            }
        });
        // Third-row variant, reporting index 2.
        thirdLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 2;
                firstLanguage.setTypeface(regular);
                secondLanguage.setTypeface(regular);
                thirdLanguage.setTypeface(medium);
                forthLanguage.setTypeface(regular);
                fifthLanguage.setTypeface(regular);
                thirdLanguageBG.setSelected(true);
                firstLanguageBG.setSelected(false);
                secondLanguageBG.setSelected(false);
                fifthLanguageBG.setSelected(false);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
                checkPrediction();
            }
        });
        // Fourth-row variant, reporting index 3.
        forthLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 3;
                firstLanguage.setTypeface(regular);
                secondLanguage.setTypeface(regular);
                thirdLanguage.setTypeface(regular);
                fifthLanguage.setTypeface(regular);
                forthLanguage.setTypeface(medium);
                thirdLanguageBG.setSelected(false);
                firstLanguageBG.setSelected(false);
                secondLanguageBG.setSelected(false);
                fifthLanguageBG.setSelected(false);
                forthLanguageBG.setSelected(true);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
                checkPrediction();
            }
        });
        // Fifth-row variant, reporting index 4.
        fifthLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 4;
                firstLanguage.setTypeface(regular);
                secondLanguage.setTypeface(regular);
                thirdLanguage.setTypeface(regular);
                forthLanguage.setTypeface(regular);
                fifthLanguage.setTypeface(medium);
                thirdLanguageBG.setSelected(false);
                firstLanguageBG.setSelected(false);
                secondLanguageBG.setSelected(false);
                forthLanguageBG.setSelected(false);
                fifthLanguageBG.setSelected(true);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
                checkPrediction();
            }
        });
        // The sticker row dismisses the dialog and calls the listener, but unlike the language
        // rows it does not run checkPrediction.
        sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentKeyboardPosition = 3;
                sticker.setTypeface(medium);
                thirdLanguage.setTypeface(regular);
                firstLanguage.setTypeface(regular);
                secondLanguage.setTypeface(regular);
                stickerLanguageBG.setSelected(true);
                thirdLanguageBG.setSelected(false);
                firstLanguageBG.setSelected(false);
                secondLanguageBG.setSelected(false);
                mOptionsDialog.dismiss();
                listener.onClick(mOptionsDialog, mCurrentKeyboardPosition);
            }
        });

        // Closes the dialog first, then opens the system input-method picker through the keyboard
        // view's context.
        switchLanguageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
                    mOptionsDialog.dismiss();
                }
                InputMethodManager inputMethodManager =
                        (InputMethodManager) mInputView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showInputMethodPicker();
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network connection, a non-empty stored access token opens the main
                // settings screen; otherwise the sign-in screen opens. Without a network the
                // sign-in screen is opened directly.
                if (NetworkUtil.isNetworkAvailable()) {
                    mLoggedIn = !Preferences.ACCESS_TOKEN.get("").isEmpty();
                    Intent intent = new Intent(getApplicationContext(), mLoggedIn ? MainSettingsActivity.class : SignInActivity.class);
                    // NEW_TASK is required because the activity is started from a service context
                    // rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                // The dialog is dismissed after the activity start is requested, whichever branch
                // ran.
                mOptionsDialog.dismiss();
            }
        });
    }

    /**
     * Called after each language-row selection to re-evaluate prediction for the newly chosen
     * keyboard.
     */
    protected abstract void checkPrediction();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The dialog is dismissed before the framework handles the new configuration. The
        // reference is kept, so a later open dismisses it again harmlessly.
        if (mOptionsDialog != null) {
            mOptionsDialog.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateInputView() {
        // The old view is told it is no longer needed before the field is cleared, so it can
        // release its resources.
        if (mInputView != null) {
            mInputView.onViewNotRequired();
        }
        mInputView = null;
        // Inflation runs through GCUtils with the log tag, which retries the operation when memory
        // runs short. If every attempt fails, mInputView stays null.
        GCUtils.getInstance().performOperationWithMemRetry(TAG, new GCUtils.MemRelatedOperation() {
            @Override
            public void operation() {
                mInputView = (AnyKeyboardView) getLayoutInflater().inflate(
                        R.layout.main_keyboard_layout, null);
            }
        }, true);
        // Any earlier dialog was bound to the old view's window token, so the reference is
        // dropped; the next open builds a new dialog against the new view.
        mOptionsDialog = null;
        return mInputView;
    }

    @Override
    public void hideWindow() {
        super.hideWindow();

        // Hiding the keyboard also closes and forgets a showing dialog, because its anchor window
        // is going away.
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
            mOptionsDialog.dismiss();
            mOptionsDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the keyboard view before the service itself is torn down.
        if (mInputView != null) mInputView.onViewNotRequired();
        mInputView = null;
        super.onDestroy();
    }
}
