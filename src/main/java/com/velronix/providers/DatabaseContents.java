package com.velronix.providers;

import android.net.Uri;

import com.velronix.model.db.tables.UserSettingsTable;

/**
 * Contains content uri's for db tables
 */
public interface DatabaseContents {
    /**
     * The authority is the table class's fully qualified name.
     */
    Uri USER_SETTINGS = Uri.parse("content://" + UserSettingsTable.class.getCanonicalName());
}
