/*
 * Pages through keyboard setup steps, one page per instruction string, with the last page showing
 * a done panel instead. The first page offers a button that opens the system input method settings
 * and starts KeyboardIntentService, and later pages offer a button that shows the input method
 * picker. All buttons route to the single onClick, which dispatches by view id and hands the done
 * icon's click to the caller's listener.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.ui.settings.MainSettingsActivity;
import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.model.network.manager.UserManager;
import com.velronix.services.keyboard.KeyboardIntentService;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import java.text.MessageFormat;

public class KeyboardInstructionsPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private String[] mInstructions;
    private int mResourcesId;
    private Context mContext;
    private View.OnClickListener mOnDoneClickListener;

    public KeyboardInstructionsPagerAdapter(String[] instructions, int resourcesId, Context context, View.OnClickListener onDoneClickListener) {
        mInstructions = instructions;
        mResourcesId = resourcesId;
        mContext = context;
        mOnDoneClickListener = onDoneClickListener;
    }

    @Override
    public int getCount() {
        return mInstructions.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page itself as the key, so an identity check is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View layout = layoutInflater.inflate(mResourcesId, container, false);

        RelativeLayout instructionsLayout = (RelativeLayout) layout.findViewById(R.id.instructionsLayout);
        RelativeLayout doneLayout = (RelativeLayout) layout.findViewById(R.id.doneLayout);
        TextView stepTitle = (TextView) layout.findViewById(R.id.stepTitle);
        TextView stepCounter = (TextView) layout.findViewById(R.id.stepCount);
        AppCompatButton enableSettingsButton = (AppCompatButton) layout.findViewById(R.id.enableSettingsButton);
        AppCompatButton selectInputMethodButton = (AppCompatButton) layout.findViewById(R.id.selectInputMethodButton);

        // The last page shows only the done panel and every other page shows the instructions;
        // with 3 strings, positions 0 and 1 are steps and 2 is done.
        instructionsLayout.setVisibility(position != getCount() - 1 ? View.VISIBLE : View.GONE);

        if(Util.isNavigationBarAvailable(mContext)) {
            // An extra 50 dp of bottom padding keeps the step content above an on-screen
            // navigation bar.
            instructionsLayout.setPadding(0,0,0, ViewUtils.dpToPx(mContext, 50f));
        }

        doneLayout.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
        // Position 0 shows selectInputMethodButton, and later positions show enableSettingsButton.
        enableSettingsButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        selectInputMethodButton.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        layout.findViewById(R.id.doneIcon).setOnClickListener(this);
        enableSettingsButton.setOnClickListener(this);
        selectInputMethodButton.setOnClickListener(this);

        stepTitle.setText(mInstructions[position]);
        // The total is fixed at 2 whatever getCount returns: position 0 reads as step 1 of 2.
        stepCounter.setText(MessageFormat.format(mContext.getString(R.string.step) + " {0} "
                + mContext.getString(R.string.of) + " 2", position + 1));

        // The page must be added to the container here, and destroyItem removes the same view.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enableSettingsButton:
                showInputMethodPicker();
                break;
            case R.id.doneIcon:
                if (mOnDoneClickListener != null) {
                    mOnDoneClickListener.onClick(v);
                }
                break;
            case R.id.selectInputMethodButton:

                // The context must be a MainSettingsActivity or the cast throws; if
                // ensurePermission returns false, nothing else runs.
                if (PermissionUtils.ensurePermission((MainSettingsActivity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1562))
                    try {
                        // Contacting the input method settings.
                        Intent intent = new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS);
                        intent.putExtra("finishActivityOnSaveCompleted", true);
                        mContext.startActivity(intent);
                        startKeyboardIntentListener();
                        UserManager.getInstance().updateUserSettings("keyboard_settings_first_load", true, Boolean.class);
                    } catch (Exception e) {
                        // If opening the input method settings throws, the system language
                        // settings component is launched directly; either path then starts the
                        // service and records the first-load setting.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
                        intent.setComponent(cn);
                        mContext.startActivity(intent);
                        startKeyboardIntentListener();
                        UserManager.getInstance().updateUserSettings("keyboard_settings_first_load", true, Boolean.class);
                    }
        }
    }

    private void startKeyboardIntentListener() {
        Intent intent = new Intent(mContext, KeyboardIntentService.class);
        mContext.startService(intent);
    }

    private void showInputMethodPicker() {
        InputMethodManager imeManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows a generic toast when the input method service is unavailable.
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        } else {
            Toast.makeText(mContext, "Error", Toast.LENGTH_LONG).show();
        }
    }
}
