/*
 * Stores a capped list of recently used items per user in one SQLite table: each row has a numeric
 * id key, a user id, a type string, a group of text columns and an added-date value. A lazily
 * created singleton takes the writable database from StickerMarketOpenHelper when it is
 * constructed, so that helper must be ready before the first getInstance call.
 * insertRecentStickerItem is the capped write path: it reads the active user's rows of the same
 * type through getRecentItemsByType, sorts them, may delete one through removeOldStickers, and
 * then calls the private insert. Reads turn each cursor row into a RecentItem through convert, and
 * the active user id is read from Preferences.ACTIVE_USER_ID.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.RecentItem;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.utils.Preferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentItemTable {

    public static final String TABLE_NAME = "recent_item";
    /**
     * Row count, per type and active user, at which insertRecentStickerItem starts deleting one
     * row before each insert.
     */
    private static final int STICKER_COUNT = 20;
    /**
     * Shared instance, created on the first getInstance call and never reset by this class.
     */
    private static RecentItemTable instance;
    private SQLiteDatabase mDatabase;
    /**
     * Schema built once from Columns. String.format fills the placeholders by position, so the
     * column order here must match the argument list below: the table name comes first, then id,
     * then the remaining columns in order. id is declared INTEGER PRIMARY KEY, so SQLite assigns
     * it whenever an insert leaves it out, as insert does.
     */
    private static final String CREATE_TABLE = String.format("CREATE TABLE %s (" +
                    "%s INTEGER PRIMARY KEY, " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s VARCHAR (30) , " +
                    "%s REAR);",
            TABLE_NAME, Columns.ID, Columns.USER_ID, Columns.TYPE, Columns.IS_CROP_ME, Columns.PATH, Columns.ORIGINAL_IMAGE_PATH,
            Columns.SMALL_GIF, Columns.MESSENGER, Columns.WHATSAPP, Columns.HANGOUTS, Columns.KIK, Columns.WECHAT, Columns.VIBER,
            Columns.TELEGRAM, Columns.ALLO, Columns.SNAPCHAT, Columns.DEF, Columns.SET_ID, Columns.IMAGE_ID, Columns.ADDED_DATE);

    /**
     * Runs the single CREATE statement; it has no IF NOT EXISTS, so execSQL throws SQLException if
     * the table already exists.
     */
    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * call when new schema appear
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Package-private accessor. The database handle fixed by the first call is reused for the life
     * of the instance.
     */
    static RecentItemTable getInstance() {
        if (instance == null) {
            instance = new RecentItemTable();
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance; the writable database is fetched once here
     * and shared by every query below.
     */
    private RecentItemTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
    }

    /**
     * Writes every column except id, so SQLite assigns the key. TYPE is stored as the enum's
     * getValue string, which is the form getRecentItemsByType queries on and convert compares
     * against; a null getType() throws NullPointerException. The method is private, so outside
     * code goes through insertRecentStickerItem and its cap.
     */
    private void insert(RecentItem recentItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, recentItem.getUserId());
        values.put(Columns.TYPE, recentItem.getType().getValue());
        values.put(Columns.IS_CROP_ME, recentItem.getGeneratedType());
        values.put(Columns.PATH, recentItem.getPath());
        values.put(Columns.ORIGINAL_IMAGE_PATH, recentItem.getOriginalImagePath());
        values.put(Columns.SMALL_GIF, recentItem.getSmallGif());
        values.put(Columns.MESSENGER, recentItem.getMessenger());
        values.put(Columns.WHATSAPP, recentItem.getWhatsup());
        values.put(Columns.HANGOUTS, recentItem.getHangouts());
        values.put(Columns.KIK, recentItem.getKik());
        values.put(Columns.WECHAT, recentItem.getWechat());
        values.put(Columns.VIBER, recentItem.getViber());
        values.put(Columns.TELEGRAM, recentItem.getTelegra());
        values.put(Columns.ALLO, recentItem.getAllo());
        values.put(Columns.SNAPCHAT, recentItem.getSnapchat());
        values.put(Columns.DEF, recentItem.getDef());
        values.put(Columns.SET_ID, recentItem.getSetId());
        values.put(Columns.IMAGE_ID, recentItem.getImageId());
        values.put(Columns.ADDED_DATE, recentItem.getAddedDate());
        mDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Overwrites all non-key columns, USER_ID included, on the row whose id equals
     * recentItem.getId(), with the id bound as a string argument. If no row has that id, nothing
     * changes.
     */
    public void update(RecentItem recentItem) {
        ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, recentItem.getUserId());
        values.put(Columns.TYPE, recentItem.getType().getValue());
        values.put(Columns.IS_CROP_ME, recentItem.getGeneratedType());
        values.put(Columns.PATH, recentItem.getPath());
        values.put(Columns.ORIGINAL_IMAGE_PATH, recentItem.getOriginalImagePath());
        values.put(Columns.SMALL_GIF, recentItem.getSmallGif());
        values.put(Columns.MESSENGER, recentItem.getMessenger());
        values.put(Columns.WHATSAPP, recentItem.getWhatsup());
        values.put(Columns.HANGOUTS, recentItem.getHangouts());
        values.put(Columns.KIK, recentItem.getKik());
        values.put(Columns.WECHAT, recentItem.getWechat());
        values.put(Columns.VIBER, recentItem.getViber());
        values.put(Columns.TELEGRAM, recentItem.getTelegra());
        values.put(Columns.ALLO, recentItem.getAllo());
        values.put(Columns.SNAPCHAT, recentItem.getSnapchat());
        values.put(Columns.DEF, recentItem.getDef());
        values.put(Columns.SET_ID, recentItem.getSetId());
        values.put(Columns.IMAGE_ID, recentItem.getImageId());
        values.put(Columns.ADDED_DATE, recentItem.getAddedDate());
        mDatabase.update(TABLE_NAME, values, Columns.ID + " = ?", new String[]{String.valueOf(recentItem.getId())});
    }

    /**
     * Returns the rows that match the given type and the active user, in whatever order SQLite
     * yields, because no ORDER BY is passed. An empty result gives Collections.emptyList(), which
     * is immutable, so callers must not add to the returned list.
     */
    public List<RecentItem> getRecentItemsByType(RecentItemDBManager.RecentItemType recentItemType) {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.TYPE + " = ? AND + " + Columns.USER_ID + " = ?",
                new String[]{recentItemType.getValue(), Preferences.ACTIVE_USER_ID.get("")}, null, null, null, null);
        List<RecentItem> recentItems;
        if (CursorUtils.isEmpty(cursor)) {
            cursor.close();
            recentItems = Collections.emptyList();
        } else {
            // Walks from the first row until the cursor is past the last one, creating a fresh
            // RecentItem for each row and filling it through convert.
            cursor.moveToFirst();
            recentItems = new ArrayList<>();
            while (!cursor.isAfterLast()) {
                RecentItem recentItem = new RecentItem();
                convert(cursor, recentItem);
                recentItems.add(recentItem);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return recentItems;
    }

    /**
     * The item's own type selects which list is counted and trimmed, so each type has its own cap.
     * After sorting by RecentItem's natural ordering, the entry that sorts last is the one
     * removed.
     */
    public void insertRecentStickerItem(RecentItem recentItem) {
        List<RecentItem> recentItemList = getRecentItemsByType(recentItem.getType());
        Collections.sort(recentItemList);
        // Trimming starts once STICKER_COUNT rows exist, and at most one row is
        // removed per call. With 20 stored rows, one is deleted and the new one added, leaving 20.
        if (recentItemList.size() >= STICKER_COUNT) {
            // Deletes by the id of the last-sorted entry; removeOldStickers also scopes the delete
            // to the active user.
            removeOldStickers(recentItemList.get(recentItemList.size() - 1).getId());
        }
        insert(recentItem);
    }

    /**
     * Deletes the row with this id only if it belongs to the active user. An id that is missing or
     * owned by another user deletes nothing.
     */
    public void removeOldStickers(int recentStickerId) {
        mDatabase.delete(TABLE_NAME, Columns.ID + " = ? AND " + Columns.USER_ID + " = ? ",
                new String[]{String.valueOf(recentStickerId), Preferences.ACTIVE_USER_ID.get("")});
    }

    /**
     * Fills item from the cursor's current row; the caller positions the cursor and closes it.
     * Every column except TYPE is copied directly. TYPE is set only when the stored string equals
     * GIF's value; for any other value, item keeps the type it already had.
     */
    public void convert(Cursor cursor, RecentItem item) {
        item.setId(CursorUtils.getInt(cursor, Columns.ID));
        item.setUserId(CursorUtils.getString(cursor, Columns.USER_ID));
        item.setPath(CursorUtils.getString(cursor, Columns.PATH));
        item.setGeneratedType(CursorUtils.getString(cursor, Columns.IS_CROP_ME));
        item.setOriginalImagePath(CursorUtils.getString(cursor, Columns.ORIGINAL_IMAGE_PATH));
        item.setSmallGif(CursorUtils.getString(cursor, Columns.SMALL_GIF));
        item.setMessenger(CursorUtils.getString(cursor, Columns.MESSENGER));
        item.setWhatsup(CursorUtils.getString(cursor, Columns.WHATSAPP));
        item.setHangouts(CursorUtils.getString(cursor, Columns.HANGOUTS));
        item.setKik(CursorUtils.getString(cursor, Columns.KIK));
        item.setWechat(CursorUtils.getString(cursor, Columns.WECHAT));
        item.setViber(CursorUtils.getString(cursor, Columns.VIBER));
        item.setTelegra(CursorUtils.getString(cursor, Columns.TELEGRAM));
        item.setAllo(CursorUtils.getString(cursor, Columns.ALLO));
        item.setSnapchat(CursorUtils.getString(cursor, Columns.SNAPCHAT));
        item.setDef(CursorUtils.getString(cursor, Columns.DEF));
        item.setSetId(CursorUtils.getString(cursor, Columns.SET_ID));
        item.setImageId(CursorUtils.getString(cursor, Columns.IMAGE_ID));
        item.setAddedDate(CursorUtils.getLong(cursor, Columns.ADDED_DATE));
        String type = CursorUtils.getString(cursor, Columns.TYPE);
        if (RecentItemDBManager.RecentItemType.GIF.getValue().equals(type)) {
            item.setType(RecentItemDBManager.RecentItemType.GIF);
        }
    }

    /**
     * Counts the rows whose path equals the argument exactly, fetching only the path column,
     * across all users and types. Any match returns true.
     */
    public boolean isRowExists(String path) {
        Cursor cursor = mDatabase.query(TABLE_NAME, new String[]{Columns.PATH}, Columns.PATH + " = ?", new String[]{path}, null, null, null, null);
        int count = cursor.getCount();
        boolean exists = (count > 0);
        cursor.close();
        return exists;
    }

    /**
     * Column names used by every statement here. They are private, so outside code only sees
     * TABLE_NAME. The interface extends BaseColumns, but this table's key is its own id column,
     * not BaseColumns._ID.
     */
    private interface Columns extends BaseColumns {
        String USER_ID = "user_id";
        String ID = "id";
        String TYPE = "type";
        String IS_CROP_ME = "crop_me";
        String PATH = "path";
        String ORIGINAL_IMAGE_PATH = "original_image_path";
        String SMALL_GIF = "small_gif";
        String MESSENGER = "messenger";
        String WHATSAPP = "whatsapp";
        String HANGOUTS = "hangoust";
        String KIK = "kik";
        String WECHAT = "wechat";
        String VIBER = "viber";
        String TELEGRAM = "telegram";
        String ALLO = "allo";
        String SNAPCHAT = "snapchat";
        String DEF = "def";
        String SET_ID = "set_id";
        String IMAGE_ID = "image_id";
        String ADDED_DATE = "added_date";
    }
}
