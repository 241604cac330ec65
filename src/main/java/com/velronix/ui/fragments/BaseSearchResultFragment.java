/*
 * Base for search result fragments: resetFilters and clearOldData only log the class name, and
 * checkHint asks a hosting SearchActivity whether to show its hint dialog.
 */
package com.velronix.ui.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;

import com.velronix.ui.SearchActivity;

public class BaseSearchResultFragment extends Fragment {

    public void resetFilters() {
        Log.i(getClass().getSimpleName(), "Filter Reset");
    }

    public void clearOldData() {
        Log.i(getClass().getSimpleName(), "Data cleared");
    }

    /**
     * Does nothing when detached or hosted by another activity.
     */
    public synchronized void checkHint() {
        if (isAdded()) {
            if (getActivity() instanceof SearchActivity) {
                ((SearchActivity) getActivity()).checkToShowHintDialog();
            }
        }
    }
}
