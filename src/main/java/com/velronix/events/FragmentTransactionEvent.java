package com.velronix.events;

import android.support.v4.app.Fragment;

/**
 * Asks the host activity to show a fragment. The name is the caller's label for it.
 */
public class FragmentTransactionEvent {
    private final Fragment mFragment;
    private final String mName;

    public FragmentTransactionEvent(Fragment fragment, String name) {
        mFragment = fragment;
        mName = name;
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
