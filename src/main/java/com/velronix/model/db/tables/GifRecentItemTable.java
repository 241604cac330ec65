/*
 * Stores each user's recently used GIF entries in an SQLite table and caps how many are kept per
 * type. insertRecentGifItem reads the active user's rows of one type through getRecentItemsByType,
 * sorts them, deletes the last one once 20 are held, and then inserts the new row. convert maps
 * one cursor row back onto a GifRecentItem. Reads, updates and deletes, except isRowExists, are
 * limited to the user id in Preferences.ACTIVE_USER_ID. The database handle comes from the shared
 * open helper when the singleton is first built.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.GifRecentItem;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GifRecentItemTable {
    public static final String TABLE_NAME = "recent_gif_item";
    /**
     * Created lazily by the first getInstance call, which is also when the writable database is
     * opened.
     */
    private static GifRecentItemTable instance;
    /**
     * The id column is INTEGER PRIMARY KEY, so SQLite assigns it whenever an insert leaves it out,
     * as insert does. added_date is stored as REAL although it is read back with getLong.
     */
    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , %s INTEGER , %s INTEGER , %s REAL);",
            TABLE_NAME, Columns.ID, Columns.USER_ID, Columns.TYPE, Columns.GIF_ID, Columns.PATH, Columns.FFRAME, Columns.TAGS, Columns.WIDTH, Columns.HEIGHT, Columns.ADDED_DATE);
    private SQLiteDatabase mDatabase;
    /**
     * Upper bound on rows kept per type for the active user, enforced only by insertRecentGifItem.
     */
    private static final int STICKER_COUNT = 20;

    static GifRecentItemTable getInstance() {
        if (instance == null) {
            instance = new GifRecentItemTable();
        }
        return instance;
    }

    private GifRecentItemTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
    }

    /**
     * Uses no instance state, so it can run on the given database before any singleton exists.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * Only when upgrading from stored version 4, 5 or 6 are the width and height columns added.
     * Any exception from either ALTER, such as SQLite rejecting a column that already exists, is
     * swallowed so the upgrade goes on. Upgrades from any other version change nothing here.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 5 || oldVersion == 4 || oldVersion == 6) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN width INTEGER");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN  height INTEGER");
            } catch (Exception e) {

            }
        }
    }

    /**
     * The user id comes from the item itself, not from preferences. Reads filter on the active
     * user id, so an item carrying a different id will not show up in getRecentItemsByType for the
     * current user.
     */
    private void insert(GifRecentItem gifRecentItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, gifRecentItem.getUserId());
        values.put(Columns.TYPE, gifRecentItem.getType().getValue());
        values.put(Columns.PATH, gifRecentItem.getPath());
        values.put(Columns.GIF_ID, gifRecentItem.getGifId());
        values.put(Columns.FFRAME, gifRecentItem.getFframe());
        values.put(Columns.TAGS, gifRecentItem.getTags());
        values.put(Columns.WIDTH, gifRecentItem.getWidth());
        values.put(Columns.HEIGHT, gifRecentItem.getHeight());
        values.put(Columns.ADDED_DATE, gifRecentItem.getAddedDate());
        mDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Matches the row by id and the active user. If either does not match, nothing changes. On a
     * match every column is overwritten, including user_id, which takes the item's own value.
     */
    public void update(GifRecentItem gifRecentItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, gifRecentItem.getUserId());
        values.put(Columns.TYPE, gifRecentItem.getType().getValue());
        values.put(Columns.PATH, gifRecentItem.getPath());
        values.put(Columns.GIF_ID, gifRecentItem.getGifId());
        values.put(Columns.FFRAME, gifRecentItem.getFframe());
        values.put(Columns.TAGS, gifRecentItem.getTags());
        values.put(Columns.WIDTH, gifRecentItem.getWidth());
        values.put(Columns.HEIGHT, gifRecentItem.getHeight());
        values.put(Columns.ADDED_DATE, gifRecentItem.getAddedDate());
        mDatabase.update(TABLE_NAME, values, Columns.ID +
                        " = ? AND " + Columns.USER_ID + " = ?",
                new String[]{String.valueOf(gifRecentItem.getId()), Preferences.ACTIVE_USER_ID.get("")});
    }

    /**
     * On no rows this returns the shared immutable empty list, so callers must not add to it.
     * Otherwise it returns a new ArrayList in the order the cursor yields rows, because no ORDER
     * BY is given.
     */
    public List<GifRecentItem> getRecentItemsByType(RecentItemDBManager.RecentItemType type) {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.TYPE + " = ? AND " + Columns.USER_ID + " = ?",
                new String[]{type.getValue(), Preferences.ACTIVE_USER_ID.get("")}, null, null, null, null);
        List<GifRecentItem> gifRecentItems;
        if (CursorUtils.isEmpty(cursor)) {
            cursor.close();
            gifRecentItems = Collections.emptyList();
        } else {
            cursor.moveToFirst();
            gifRecentItems = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                GifRecentItem gifRecentItem = new GifRecentItem();
                convert(cursor, gifRecentItem);
                gifRecentItems.add(gifRecentItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return gifRecentItems;
    }

    /**
     * No duplicate check is made, so the same GIF inserted twice gets two rows. The cap counts
     * only rows of the new item's type for the active user.
     */
    public void insertRecentGifItem(GifRecentItem gifRecentItem) {
        List<GifRecentItem> gifRecentItemList = getRecentItemsByType(gifRecentItem.getType());
        Collections.sort(gifRecentItemList);
        // At most one row is removed per insert: the last one after sorting by GifRecentItem's own
        // order. With 20 rows stored, one is deleted and one is added, so the count stays at 20.
        if (gifRecentItemList.size() >= STICKER_COUNT) {
            removeOldStickers(gifRecentItemList.get(gifRecentItemList.size() - 1).getId());
        }
        insert(gifRecentItem);
    }

    /**
     * Deletes the row with this id only if it belongs to the active user; otherwise nothing is
     * removed.
     */
    public void removeOldStickers(int rowId) {
        mDatabase.delete(TABLE_NAME, Columns.ID + " = ? AND " + Columns.USER_ID + " = ?",
                new String[]{String.valueOf(rowId), Preferences.ACTIVE_USER_ID.get("")});
    }

    /**
     * Type is set only when the stored string equals GIF's value; any other value leaves the
     * item's default type untouched. user_id is not copied back.
     */
    public void convert(Cursor cursor, GifRecentItem gifRecentItem) {
        gifRecentItem.setId(CursorUtils.getInt(cursor, Columns.ID));
        gifRecentItem.setPath(CursorUtils.getString(cursor, Columns.PATH));
        gifRecentItem.setGifId(CursorUtils.getString(cursor, Columns.GIF_ID));
        gifRecentItem.setFframe(CursorUtils.getString(cursor, Columns.FFRAME));
        gifRecentItem.setTags(CursorUtils.getString(cursor, Columns.TAGS));
        gifRecentItem.setWidth(CursorUtils.getInt(cursor, Columns.WIDTH));
        gifRecentItem.setHeight(CursorUtils.getInt(cursor, Columns.HEIGHT));
        gifRecentItem.setAddedDate(CursorUtils.getLong(cursor, Columns.ADDED_DATE));
        String type = CursorUtils.getString(cursor, Columns.TYPE);
        if (RecentItemDBManager.RecentItemType.GIF.getValue().equals(type)) {
            gifRecentItem.setType(RecentItemDBManager.RecentItemType.GIF);
        }
    }

    /**
     * Matches on path alone, across all users and types, and fetches only the path column because
     * just the row count is used.
     */
    public boolean isRowExists(String path) {
        Cursor gifCursor = mDatabase.query(TABLE_NAME, new String[]{Columns.PATH},
                Columns.PATH + " = ?", new String[]{path}, null, null, null, null);
        boolean isRowExists = gifCursor.getCount() > 0;
        gifCursor.close();
        return isRowExists;
    }

    /**
     * Defines its own "id" column name rather than using BaseColumns' _ID.
     */
    private interface Columns extends BaseColumns {
        String ID = "id";
        String USER_ID = "user_id";
        String PATH = "path";
        String GIF_ID = "gif_id";
        String FFRAME = "fframe";
        String TAGS = "tags";
        String WIDTH = "width";
        String HEIGHT = "height";
        String ADDED_DATE = "added_date";
        String TYPE = "type";
    }
}
