/*
 * Records GIF ids together with a status and a privacy value, using a table of its own, and reads
 * them back as CheckApprovedItem objects. insert adds a row, update rewrites a row by id, delete
 * removes rows by GIF id, and getGifStatusViewList returns every row through convert. The privacy
 * value is stored in the column named scope. No query here filters by user, so the rows are shared
 * by every user of the app.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.CheckApprovedItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewGifTable {
    public static final String TABLE_NAME = "gif_item";
    private static NewGifTable instance;
    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert when none is given. The
     * gifID, status and scope columns are text.
     */
    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30)  );",
            TABLE_NAME, Columns.ID, Columns.GifID, Columns.STATUS, Columns.SCOPE);
    private SQLiteDatabase mDatabase;

    static NewGifTable getInstance() {
        if (instance == null) {
            instance = new NewGifTable();
        }
        return instance;
    }

    private NewGifTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Intentionally empty: this table keeps the same schema across database versions.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The id is left out so SQLite assigns a new one. No existing row is checked first, so the
     * same gifID can be stored more than once.
     */
    public void insert(CheckApprovedItem checkApprovedItem) {
        ContentValues values = new ContentValues();

        values.put(Columns.GifID, checkApprovedItem.getGifId());
        values.put(Columns.STATUS, checkApprovedItem.getStatus());
        values.put(Columns.SCOPE, checkApprovedItem.getPrivacy());
        mDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches on id and writes that same id back, along with the GIF id, status and privacy. If no
     * row has that id, nothing changes.
     */
    public void update(CheckApprovedItem checkApprovedItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.ID, checkApprovedItem.getId());
        values.put(Columns.GifID, checkApprovedItem.getGifId());
        values.put(Columns.STATUS, checkApprovedItem.getStatus());
        values.put(Columns.SCOPE, checkApprovedItem.getPrivacy());
        mDatabase.update(TABLE_NAME, values, Columns.ID + " = ?",
                new String[]{String.valueOf(checkApprovedItem.getId())});
    }

    /**
     * Removes every row whose gifID equals the argument, which covers duplicates left by repeated
     * inserts.
     */
    public void delete(String gifID) {
        mDatabase.delete(TABLE_NAME, Columns.GifID + " = ? ",
                new String[]{gifID});
    }

    /**
     * Returns all rows in SQLite's default order because no ORDER BY is given. An empty table
     * yields the shared immutable empty list, so callers must not add to the result.
     */
    public List<CheckApprovedItem> getGifStatusViewList() {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        List<CheckApprovedItem> recentItems;
        if (CursorUtils.isEmpty(cursor)) {
            cursor.close();
            recentItems = Collections.emptyList();
        } else {
            cursor.moveToFirst();
            recentItems = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                CheckApprovedItem recentItem = new CheckApprovedItem();
                convert(cursor, recentItem);
                recentItems.add(recentItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return recentItems;
    }


    /**
     * Reads the scope column into the item's privacy field, mirroring how insert and update write
     * it.
     */
    public void convert(Cursor cursor, CheckApprovedItem recentItem) {
        recentItem.setId(CursorUtils.getInt(cursor, Columns.ID));
        recentItem.setGifId(CursorUtils.getString(cursor, Columns.GifID));
        recentItem.setStatus(CursorUtils.getString(cursor, Columns.STATUS));
        recentItem.setPrivacy(CursorUtils.getString(cursor, Columns.SCOPE));
    }

    /**
     * Checks by row id only, not by gifID; a caller holding only a gifID cannot use this to find
     * its row.
     */
    public boolean isRowExists(int id) {
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[]{Columns.ID},
                Columns.ID + " = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    private interface Columns extends BaseColumns {
        String ID = "id";
        String GifID = "gifID";
        String SCOPE = "scope";
        String STATUS = "status";
    }
}
