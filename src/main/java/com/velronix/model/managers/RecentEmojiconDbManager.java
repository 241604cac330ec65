/*
 * Lazily created singleton that forwards recent emojicon writes to the inherited recent emojicon
 * table and returns its list reversed.
 */
package com.velronix.model.managers;

import com.velronix.emoji_icons.Emojicon;
import com.velronix.model.db.tables.DBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentEmojiconDbManager extends DBManager {

    private static RecentEmojiconDbManager instance;

    private RecentEmojiconDbManager() {

    }

    public static RecentEmojiconDbManager getInstance() {
        if (instance == null) {
            instance = new RecentEmojiconDbManager();
        }
        return instance;
    }

    public void insertRecentEmojicon(Emojicon recentEmojicon) {
        getRecentEmojiconTable().insertRecentEmojicon(recentEmojicon);
    }

    public List<Emojicon> getRecentEmojiconList() {
        // Copies into a new list so that reversing does not touch the list the table returned;
        // table order [a, b, c] comes back as [c, b, a].
        List<Emojicon> emojiconList = new ArrayList<>(getRecentEmojiconTable().getEmojiconList());
        Collections.reverse(emojiconList);
        return emojiconList;
    }

}
