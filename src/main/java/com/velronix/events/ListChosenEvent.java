/*
 * Pairs a request id with a list of chosen string pairs; the list reference is stored and returned
 * as given, so callers share one list.
 */
package com.velronix.events;

import com.velronix.ui.fragments.Pair;

import java.util.ArrayList;

public class ListChosenEvent {

    private final int mRequestId;
    private final ArrayList<Pair<String, String>> mChosenItems;

    public ListChosenEvent(int requestId, ArrayList<Pair<String, String>> chosenItems) {
        mRequestId = requestId;
        mChosenItems = chosenItems;
    }

    public ArrayList<Pair<String, String>> getChosenItems() {
        return mChosenItems;
    }

    public int getRequestId() {
        return mRequestId;
    }
}
