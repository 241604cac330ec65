/*
 * Holds one support-library Fragment in a final field, set by the constructor and returned
 * unchanged.
 */
package com.velronix.events;

import android.support.v4.app.Fragment;

public class PushFragmentEvent {
    private final Fragment fragment;
    

    public PushFragmentEvent(Fragment fragmentEvent) {
        this.fragment = fragmentEvent;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
