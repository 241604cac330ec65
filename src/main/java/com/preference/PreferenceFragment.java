package com.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A preference screen on the support library's Fragment, so that settings screens can be pushed
 * like any other fragment of a FragmentActivity. The preferences are shown in a ListView with the
 * id android.R.id.list. The PreferenceManager calls that attach and inflate a hierarchy are not
 * public, so they are reached by reflection, the same calls the framework's PreferenceFragment
 * makes.
 */
public abstract class PreferenceFragment extends Fragment {
    /**
     * First request code the PreferenceManager may use for activities started by preferences.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private PreferenceScreen mPreferenceScreen;
    private ListView mList;
    /**
     * Set in onActivityCreated; from then on a new hierarchy is bound as soon as it is set.
     */
    private boolean mInitDone;

    private final Handler mHandler = new Handler();
    private final Runnable mBindPreferences = new Runnable() {
        @Override
        public void run() {
            bindPreferences();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager cannot be created", e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        list.setClipToPadding(false);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (ListView) view.findViewById(android.R.id.list);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
        mInitDone = true;
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacks(mBindPreferences);
        mList = null;
        mInitDone = false;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        callManager("dispatchActivityStop", new Class<?>[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callManager("dispatchActivityDestroy", new Class<?>[0]);
    }

    public PreferenceManager getPreferenceManager() {
        return mPreferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return mPreferenceScreen;
    }

    /**
     * Makes the screen the root of this fragment's hierarchy and shows it once the list exists.
     */
    public void setPreferenceScreen(PreferenceScreen preferenceScreen) {
        if ((Boolean) callManager("setPreferences", new Class<?>[]{PreferenceScreen.class}, preferenceScreen)
                && preferenceScreen != null) {
            mPreferenceScreen = preferenceScreen;
            if (mInitDone) {
                mHandler.removeCallbacks(mBindPreferences);
                mHandler.post(mBindPreferences);
            }
        }
    }

    /**
     * Inflates the XML hierarchy and adds it to the current one, if any.
     */
    public void addPreferencesFromResource(int preferencesResId) {
        setPreferenceScreen((PreferenceScreen) callManager("inflateFromResource",
                new Class<?>[]{Context.class, int.class, PreferenceScreen.class},
                getActivity(), preferencesResId, mPreferenceScreen));
    }

    public Preference findPreference(CharSequence key) {
        return mPreferenceScreen == null ? null : mPreferenceScreen.findPreference(key);
    }

    private void bindPreferences() {
        if (mPreferenceScreen != null && mList != null) {
            mPreferenceScreen.bind(mList);
        }
    }

    private Object callManager(String name, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name + " failed", e);
        }
    }
}
