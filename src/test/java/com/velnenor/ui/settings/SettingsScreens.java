package com.velnenor.ui.settings;

import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velnenor.dictionaries.DictionaryTestSupport;
import com.velronix.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: the keyboard settings opened as the app opens them, and rows of its preference
 * screens clicked by title.
 */
public final class SettingsScreens {

    private SettingsScreens() {
    }

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    /**
     * MainSettingsActivity started with a plain intent, as KeyboardMainSettingsActivity starts it,
     * with a DownloadManager whose cursor answers as Android's does.
     */
    public static MainSettingsActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MainSettingsActivity.class));
    }

    public static MainSettingsActivity open(Intent intent) {
        ActivityController<MainSettingsActivity> controller = Robolectric.buildActivity(MainSettingsActivity.class, intent);
        sOpened.add(controller);
        controller.setup().visible();
        DictionaryTestSupport.downloadManagerWithColumnCount(controller.get().getBaseContext());
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The user leaves the last opened settings for another app and comes back. */
    public static void comeBack() {
        sOpened.get(sOpened.size() - 1).pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Closes the opened settings, which stops their screens' background work. */
    public static void closeAll() {
        for (ActivityController<?> controller : sOpened) {
            controller.pause().stop().destroy();
        }
        sOpened.clear();
    }

    /** The settings opened and one row of the settings menu (KeyboardSettingsFragment) clicked. */
    public static Fragment openScreen(int titleId) {
        MainSettingsActivity activity = open();
        clickPreference(activity, activity.getString(titleId));
        return shown(activity);
    }

    /** The fragment shown in the settings container. */
    public static Fragment shown(MainSettingsActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_settings_container);
    }

    /** Clicks the preference row with this title in the shown preference list. */
    public static void clickPreference(MainSettingsActivity activity, CharSequence title) {
        ShadowLooper.idleMainLooper();
        ListView list = findList(activity.getWindow().getDecorView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && title.toString().equals(String.valueOf(((Preference) item).getTitle()))) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The shown preference row with this key. */
    public static Preference preference(MainSettingsActivity activity, int keyId) {
        ShadowLooper.idleMainLooper();
        ListAdapter adapter = findList(activity.getWindow().getDecorView()).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && activity.getString(keyId).equals(((Preference) item).getKey())) {
                return (Preference) item;
            }
        }
        throw new AssertionError("no preference " + activity.getString(keyId));
    }

    /** Clicks the preference row with this key. */
    public static void clickKey(MainSettingsActivity activity, int keyId) {
        clickPreference(activity, preference(activity, keyId).getTitle());
    }

    private static ListView findList(View root) {
        if (root instanceof ListView && root.getId() == android.R.id.list && root.isShown()) {
            return (ListView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
