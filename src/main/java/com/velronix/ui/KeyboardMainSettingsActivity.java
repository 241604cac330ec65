/*
 * Acts as a pass-through screen with no content view of its own. On the first resume it opens the
 * main settings when the keyboard is both enabled and the default input method, and otherwise the
 * setup wizard fragment. It then marks itself launched, so the next resume, after the user
 * returns, finishes it. The flag is saved in instance state so a recreated activity does not
 * launch again.
 */
package com.velronix.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velnenor.ui.settings.KeyboardSetupFragment;
import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.ui.settings.setup.SetupSupport;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

public class KeyboardMainSettingsActivity extends BaseActivity {
	private static final String LAUNCHED_KEY = "LAUNCHED_KEY";
	private boolean mLaunched = false;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mLaunched = savedInstanceState.getBoolean(LAUNCHED_KEY, false);
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Being launched already means the user came back from the started screen.
		if (mLaunched) {
			finish();
		} else {
			if (SetupSupport.isThisKeyboardEnabled(this.getApplication())
					&& SetupSupport.isThisKeyboardSetAsDefaultIME(this.getApplication())) {
				Intent intent = new Intent(this, MainSettingsActivity.class);
				startActivity(intent);
			} else {
				Intent startSetupWizard = MainSettingsActivity.createStartActivityIntentForAddingFragmentToUi(
						this, MainSettingsActivity.class, new KeyboardSetupFragment(),
						TransitionExperiences.ROOT_FRAGMENT_EXPERIENCE_TRANSITION);
				startActivity(startSetupWizard);

			}
			mLaunched = true;
		}
	}

	@Override protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(LAUNCHED_KEY, mLaunched);
	}

	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mLaunched = savedInstanceState.getBoolean(LAUNCHED_KEY);
	}
}
