/*
 * Keeps up to 50 recent emojis for the active user in a static in-memory list and mirrors that
 * list into SQLite after a short delay. getEmojiconList loads the list from the table whenever it
 * is empty. insertRecentEmojicon trims the list, removes an earlier copy of the same emoji,
 * appends the new one and restarts a 4-second CountDownTimer. When the timer finishes,
 * EmojiManagerTask deletes the active user's rows and re-inserts the whole list as JSON on a
 * thread-pool thread, so a burst of inserts leads to one write.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.provider.BaseColumns;
import android.util.Log;

import com.velronix.emoji_icons.Emojicon;
import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class RecentEmojiconTable {

    public static final String TABLE_NAME = "emojicon_item";
    private static RecentEmojiconTable sInstance;
    /**
     * Static, so it is shared by all instances. It is ordered oldest first and newest last.
     * Because it is refilled only when empty, a change of the active user id does not reload it
     * while it still holds entries.
     */
    private static List<Emojicon> sRecentEmojis = new ArrayList<>();

    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR (30),  %s VARCHAR (30)  );",
            TABLE_NAME, Columns.ID, Columns.PATH, Columns.USER_ID);

    private CountDownTimer mTimer;
    private SQLiteDatabase mDatabase;
    private static final int EMOJICON_COUNT = 50;
    /**
     * Given in seconds and multiplied by 1000 in initTimer, so the write delay is 4000 ms.
     */
    private static final int TIMER_INTERVAL = 4;

    private RecentEmojiconTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
        initTimer();
    }

    static RecentEmojiconTable getInstance() {
        if (sInstance == null) {
            sInstance = new RecentEmojiconTable();
        }
        return sInstance;
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    public List<Emojicon> getEmojiconList() {
        if (sRecentEmojis.isEmpty()) {
            sRecentEmojis = getEmojiconsFromDB();
        }
        return sRecentEmojis;
    }


    /**
     * A null item is ignored. Example: with 50 entries and a new emoji already in the list, the
     * first entry is dropped, then the match is removed, leaving 48; after the append there are
     * 49. The break after remove ends iteration at once, so the for-each loop does not go on over
     * a changed list.
     */
    public synchronized void insertRecentEmojicon(Emojicon recentItem) {
        if (recentItem != null) {
            getEmojiconList();
            // Trimming happens before adding, so the list stays at 50: at 50 the first entry is
            // dropped, then the new one is added.
            if (sRecentEmojis.size() >= EMOJICON_COUNT) {
                sRecentEmojis.remove(0);
            }
            for (Emojicon emojicon : sRecentEmojis) {
                if (emojicon.getEmoji().equals(recentItem.getEmoji())) {
                    sRecentEmojis.remove(emojicon);
                    break;
                }
            }
            sRecentEmojis.add(recentItem);
            updateDbIfNeeded();
        }
    }

    private void initTimer() {
        // Counts 4000 ms with 1000 ms ticks. onTick does nothing; only onFinish matters.
        mTimer = new CountDownTimer(TIMER_INTERVAL * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                (new EmojiManagerTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
    }

    // Restarts the write delay; writes right away if the timer cannot be started.
    private void updateDbIfNeeded() {
        try {
            mTimer.cancel();
        } catch (Exception e) {
        }

        try {
            mTimer.start();
        } catch (Exception e) {
            (new EmojiManagerTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Copies the list first so that changes made to it during the loop do not disturb the
     * iteration. The single ContentValues is reused, and both keys are overwritten on each pass.
     * The id is left out so SQLite assigns one per row.
     */
    private synchronized void addAll() {
        ArrayList<Emojicon> newStickers = new ArrayList<>(sRecentEmojis);
        ContentValues values = new ContentValues();
        for (Emojicon recentItem : newStickers) {
            values.put(Columns.PATH, Emojicon.toJson(recentItem));
            values.put(Columns.USER_ID, Preferences.ACTIVE_USER_ID.get(""));
            mDatabase.insert(TABLE_NAME, null, values);
        }
    }

    /**
     * Runs a query first and deletes only when the active user has rows; the cursor is closed in
     * both cases.
     */
    private synchronized void deleteAll() {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.USER_ID + " = ?",
                new String[]{Preferences.ACTIVE_USER_ID.get("")}, null, null, null);
        if (!CursorUtils.isEmpty(cursor)) {
            mDatabase.delete(TABLE_NAME, Columns.USER_ID + " = ?", new String[]{Preferences.ACTIVE_USER_ID.get("")});
        }
        cursor.close();
    }

    /**
     * Returns a mutable ArrayList even when empty, because insertRecentEmojicon adds to whatever
     * list this returns. Rows come back in SQLite's default order, since no ORDER BY is given.
     */
    private List<Emojicon> getEmojiconsFromDB() {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.USER_ID + " = ?",
                new String[]{Preferences.ACTIVE_USER_ID.get("")}, null, null, null);
        List<Emojicon> recentItems;
        if (CursorUtils.isEmpty(cursor)) {
            cursor.close();
            recentItems = new ArrayList<>();
        } else {
            cursor.moveToFirst();
            recentItems = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                Emojicon recentItem = Emojicon.fromJson(CursorUtils.getString(cursor, Columns.PATH));
                recentItems.add(recentItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return recentItems;
    }

    /**
     * Deletes before adding, so the table ends up holding exactly the current list for the active
     * user rather than old rows plus new ones.
     */
    private class EmojiManagerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            long currentTimeMillis = System.currentTimeMillis();
            deleteAll();
            addAll();
            long endTimeMillis = System.currentTimeMillis();
            // The difference is in milliseconds despite the variable's name, which matches the
            // "ms" in the log text.
            double seconds = (endTimeMillis - currentTimeMillis);
            Log.i("Update Database Timer", String.format("database updated successfully ( %d ms )", (long) (seconds)));
            return null;
        }
    }

    private interface Columns extends BaseColumns {
        String ID = "id";
        String PATH = "path";
        String USER_ID = "user_id";
    }
}
