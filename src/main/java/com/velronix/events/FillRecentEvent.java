/*
 * Carries one RecentItemDBManager.RecentItemType value, final and set only by the constructor, and
 * returns it unchanged.
 */
package com.velronix.events;

import com.velronix.model.managers.RecentItemDBManager;

public class FillRecentEvent {

    private final RecentItemDBManager.RecentItemType mRecentItemType;

    public FillRecentEvent(RecentItemDBManager.RecentItemType recentItemType) {
        mRecentItemType = recentItemType;
    }

    public RecentItemDBManager.RecentItemType getRecentItemType() {
        return mRecentItemType;
    }
}
