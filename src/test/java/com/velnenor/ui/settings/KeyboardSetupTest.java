/*
 * Checks which setup step, or the main settings screen, appears for four combinations of the
 * enabled and default input method settings. Each test writes the two Secure strings first. It
 * then builds the launcher activity so that it reads them, takes the intent the launcher started
 * and opens that intent through SettingsScreens. mSettings holds the opened activity for the step
 * helpers. The @After closes every controller SettingsScreens opened, so no settings activity
 * outlives its test.
 */
package com.velnenor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velnenor.dictionaries.DictionaryTestSupport;
import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.KeyboardMainSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Keyboard settings as the app opens them after sign-in (KeyboardMainSettingsActivity): the setup
 * steps while the keyboard is not enabled and default, the settings once it is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class KeyboardSetupTest {

    /**
     * Component id in the "package/.Class" form the secure input method settings hold; the enabled
     * list joins several ids with ':', as keyboardInUseOpensTheSettings does.
     */
    private static final String THIS_KEYBOARD = "com.velronix/.SoftKeyboard";

    /**
     * Set only by openFromTheApp, so steps() and currentStep() work only after it has run.
     */
    private MainSettingsActivity mSettings;

    @Before
    public void signIn() throws Exception {
        DictionaryTestSupport.freshStart();
        TestApplication.signIn();
    }

    @After
    public void closeSettings() {
        SettingsScreens.closeAll();
    }

    @Test
    public void notEnabledKeyboardShowsTheFirstStep() {
        // Empty strings for both settings mean no keyboard is enabled or default, so the pager
        // should sit at its first page, index 0.
        openFromTheApp("", "");

        assertEquals(0, steps().getCurrentItem());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        currentStep().findViewById(R.id.selectInputMethodButton).performClick();
        // Only the intent the activity started is checked: the step's button sends the user to the
        // system's input method settings.
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, Shadows.shadowOf(mSettings).getNextStartedActivity().getAction());
    }

    @Test
    public void enabledKeyboardNotInUseShowsTheSecondStep() {
        // This keyboard is enabled but another one is the default, which should select the second
        // page, index 1.
        openFromTheApp(THIS_KEYBOARD, "com.other/.Keyboard");

        assertEquals(1, steps().getCurrentItem());
        assertTrue(currentStep().findViewById(R.id.enableSettingsButton).isShown());
    }

    @Test
    public void keyboardInUseOpensTheSettings() {
        // This keyboard is second in a ':'-separated enabled list and is also the default, so no
        // setup step should appear and the settings fragment is expected at once.
        openFromTheApp("com.other/.Keyboard:" + THIS_KEYBOARD, THIS_KEYBOARD);

        assertTrue(SettingsScreens.shown(mSettings) instanceof MainFragmentNew);
    }

    @Test
    public void doneAfterTheStepsOpensTheSettings() {
        openFromTheApp("", "");
        // Both settings change while the activity is open, as if the user enabled and picked the
        // keyboard in the system screen. comeBack then runs pause, stop, restart, start and resume
        // on the last controller, after which the pager is expected on the third page, index 2.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, THIS_KEYBOARD);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, THIS_KEYBOARD);
        SettingsScreens.comeBack();   // from the system's input method settings

        assertEquals(2, steps().getCurrentItem());
        currentStep().findViewById(R.id.doneIcon).performClick();
        assertTrue(SettingsScreens.shown(mSettings) instanceof MainFragmentNew);
    }

    /** KeyboardMainSettingsActivity, as the app starts it, and the settings it opens. */
    private void openFromTheApp(String enabledKeyboards, String defaultKeyboard) {
        Application app = RuntimeEnvironment.getApplication();
        // The values are written before the launcher is built, since setup() creates and resumes
        // it and the test expects it to act on them at once.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, enabledKeyboards);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, defaultKeyboard);
        KeyboardMainSettingsActivity launcher = Robolectric.buildActivity(KeyboardMainSettingsActivity.class,
                new Intent(app, KeyboardMainSettingsActivity.class)).setup().get();
        Intent opened = Shadows.shadowOf(launcher).getNextStartedActivity();
        // The started intent must target MainSettingsActivity; that same intent is then opened, so
        // whatever it carries reaches the settings activity.
        assertEquals(MainSettingsActivity.class.getName(), opened.getComponent().getClassName());
        mSettings = SettingsScreens.open(opened);
    }

    private ViewPager steps() {
        return (ViewPager) mSettings.findViewById(R.id.keyboard_setup_pager);
    }

    private View currentStep() {
        ViewPager steps = steps();
        // Pages kept off screen are also children of the ViewPager, so the child index need not
        // match the page position. The page is therefore found by its title, taken from
        // keyboard_setup_steps at the current index: at index 1, the array's second title is
        // compared with each child's stepTitle.
        String title = mSettings.getResources().getStringArray(R.array.keyboard_setup_steps)[steps.getCurrentItem()];
        for (int i = 0; i < steps.getChildCount(); i++) {
            View page = steps.getChildAt(i);
            if (title.equals(((TextView) page.findViewById(R.id.stepTitle)).getText().toString())) {
                return page;
            }
        }
        // Reached when no attached child shows the current step's title.
        throw new AssertionError("step not shown");
    }
}
