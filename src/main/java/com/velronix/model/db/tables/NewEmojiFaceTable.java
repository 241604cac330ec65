/*
 * Keeps a list of named entries, each with a status string, in its own table and reads them back
 * as AddToKeyboardItem objects. insert adds a row, update changes a row by id, delete removes rows
 * by name, and getTabList returns every row through convert. No query in this class filters by
 * user, so every user of the app shares these rows.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.AddToKeyboardItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewEmojiFaceTable {
    public static final String TABLE_NAME = "emojiFace_item";
    private static NewEmojiFaceTable instance;
    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert when none is given.
     */
    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR (30) , %s VARCHAR (30)  );",
            TABLE_NAME, Columns.ID, Columns.NAME, Columns.STATUS);
    private SQLiteDatabase mDatabase;

    static NewEmojiFaceTable getInstance() {
        if (instance == null) {
            instance = new NewEmojiFaceTable();
        }
        return instance;
    }

    private NewEmojiFaceTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
    }

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Intentionally empty: the schema of this table is the same across database versions.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The id is left out so SQLite assigns a new one. Inserting the same name twice gives two
     * rows.
     */
    public void insert(AddToKeyboardItem addToKeyboardItem) {
        ContentValues values = new ContentValues();

        values.put(Columns.NAME, addToKeyboardItem.getName());
        values.put(Columns.STATUS, addToKeyboardItem.getStatus());
        mDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Writes the id back with the same value it matches on, so the primary key does not change. If
     * no row has that id, nothing happens.
     */
    public void update(AddToKeyboardItem addToKeyboardItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.ID, addToKeyboardItem.getId());
        values.put(Columns.NAME, addToKeyboardItem.getName());
        values.put(Columns.STATUS, addToKeyboardItem.getStatus());
        mDatabase.update(TABLE_NAME, values, Columns.ID + " = ?",
                new String[]{String.valueOf(addToKeyboardItem.getId())});
    }

    /**
     * Removes every row with this name, or none if there is no match.
     */
    public void delete(String name) {
        mDatabase.delete(TABLE_NAME, Columns.NAME + " = ? ",
                new String[]{name});
    }

    /**
     * Returns all rows in SQLite's default order because no ORDER BY is given. An empty table
     * yields the shared immutable empty list, so callers must not add to the result.
     */
    public List<AddToKeyboardItem> getTabList() {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, null, null, null, null, null);
        List<AddToKeyboardItem> recentItems;
        if (CursorUtils.isEmpty(cursor)) {
            cursor.close();
            recentItems = Collections.emptyList();
        } else {
            cursor.moveToFirst();
            recentItems = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                AddToKeyboardItem recentItem = new AddToKeyboardItem();
                convert(cursor, recentItem);
                recentItems.add(recentItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return recentItems;
    }


    /**
     * Copies all three columns, so it works on rows from getTabList, which selects every column.
     */
    public void convert(Cursor cursor, AddToKeyboardItem recentItem) {
        recentItem.setId(CursorUtils.getInt(cursor, Columns.ID));
        recentItem.setName(CursorUtils.getString(cursor, Columns.NAME));
        recentItem.setStatus(CursorUtils.getString(cursor, Columns.STATUS));
    }

    /**
     * Checks by id only; the name and status of the row are not looked at.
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
        String NAME = "name";
        String STATUS = "status";
    }
}
