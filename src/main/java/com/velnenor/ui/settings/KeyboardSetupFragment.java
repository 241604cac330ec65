package com.velnenor.ui.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.velnenor.ui.settings.setup.SetupSupport;
import com.velronix.R;
import com.velronix.ui.adapters.KeyboardInstructionsPagerAdapter;

import net.evendanan.chauffeur.lib.experiences.TransitionExperiences;

/**
 * Setup wizard: step 1 enables the keyboard in the input method settings, step 2 picks it as the
 * input method, the last page says it is done. The page shown follows the keyboard's state, which
 * is checked again whenever the screen comes back or regains focus (after the picker dialog).
 * Done opens the keyboard settings in place of the wizard.
 */
public class KeyboardSetupFragment extends Fragment implements View.OnClickListener {

    private ViewPager mStepsPager;

    private final ViewTreeObserver.OnWindowFocusChangeListener mFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) showCurrentStep();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_keyboard_setup, container, false);
        mStepsPager = (ViewPager) view.findViewById(R.id.keyboard_setup_pager);
        mStepsPager.setAdapter(new KeyboardInstructionsPagerAdapter(getResources().getStringArray(R.array.keyboard_setup_steps),
                R.layout.item_keyboard_setup_step, getActivity(), this));
        view.getViewTreeObserver().addOnWindowFocusChangeListener(mFocusListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        getView().getViewTreeObserver().removeOnWindowFocusChangeListener(mFocusListener);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        showCurrentStep();
    }

    private void showCurrentStep() {
        if (!SetupSupport.isThisKeyboardEnabled(getActivity())) {
            mStepsPager.setCurrentItem(0);
        } else if (!SetupSupport.isThisKeyboardSetAsDefaultIME(getActivity())) {
            mStepsPager.setCurrentItem(1);
        } else {
            mStepsPager.setCurrentItem(2);
        }
    }

    /**
     * The done icon of the last page.
     */
    @Override
    public void onClick(View v) {
        ((MainSettingsActivity) getActivity()).addFragmentToUi(new MainFragmentNew(), TransitionExperiences.ROOT_FRAGMENT_EXPERIENCE_TRANSITION);
    }
}
