/*
 * Stores user profiles in one SQLite table, keyed for lookups by the user id column, through a
 * lazily created singleton that opens the writable database when it is constructed.
 * updateOrAddUser first queries by user id, then either inserts a new row, which also creates
 * default settings through UserSettingsTable, or rewrites every non-key column of the existing
 * row. Reads go through getUser, which maps the first matching row into a UserItem with convert,
 * and getCurrentUser takes the id from Preferences. Languages are kept as JSON text in a BLOB
 * column and parsed back with a Gson TypeToken.
 */
package com.velronix.model.db.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.google.gson.reflect.TypeToken;
import com.velronix.model.db.CursorUtils;
import com.velronix.model.db.StickerMarketOpenHelper;
import com.velronix.model.db.data.UserItem;
import com.velronix.model.db.data.UserSettings;
import com.velronix.model.network.data.Languages;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;

import java.util.ArrayList;

public class UserTable {

    public static final String TABLE_NAME = "user_item";

    private static UserTable sInstance;
    /**
     * Static handle assigned only in the constructor; addNewUser is static but is reached only
     * from the instance method updateOrAddUser, so the handle is set by then.
     */
    private static SQLiteDatabase mDatabase;


    private UserTable() {
        mDatabase = StickerMarketOpenHelper.getInstance().getWritableDatabase();
    }

    /**
     * Creates the instance on first call, which is also when the database is opened.
     */
    public static UserTable getInstance() {
        if (sInstance == null) {
            sInstance = new UserTable();
        }
        return sInstance;
    }

    /**
     * Called with a freshly created database; builds the table from CREATE_TABLE.
     */
    public static void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    /**
     * An integer primary key on id, eight VARCHAR(30) columns and a BLOB for languages; id is the
     * custom "id" column, not BaseColumns._ID.
     */
    private static final String CREATE_TABLE =
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR (30) , " +
                            "%s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , " +
                            "%s VARCHAR (30) , %s VARCHAR (30) , %s VARCHAR (30) , "+ "%s BLOB  );", 
                    TABLE_NAME, Columns.ID, Columns.USER_ID, Columns.NAME, Columns.GENDER, 
                    Columns.BIRTHDAY ,Columns.IS_CREATOR, Columns.PROFILE_PICTURE, 
                    Columns.PROFILE_ORIGINAL_PICTURE, Columns.LOGIN_TYPE, Columns.LANGUAGES
            );

    /**
     * An empty result means no row for this user id yet, so it is inserted; otherwise the row is
     * updated, and the cursor is closed on both branches.
     */
    public void updateOrAddUser(UserItem useritem) {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.USER_ID + " = ?", new String[] {useritem.getUserId()}, null, null, null, null);
        if (CursorUtils.isEmpty(cursor)) {
            addNewUser(useritem);
            closeCursor(cursor);
        } else {
            updateUserData(useritem);
            closeCursor(cursor);
        }

    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Only an upgrade from version 4 adds the languages column; from any other old version this
     * table is left unchanged.
     */
    public static void onUpgrade(final SQLiteDatabase db, final int oldVersion) {
        if (oldVersion == 4) {
            db.execSQL("ALTER TABLE "  + TABLE_NAME + " ADD COLUMN " + Columns.LANGUAGES + " BLOB");
        }
    }

    /**
     * Leaves id out, so SQLite assigns it as the INTEGER PRIMARY KEY; after the insert, default
     * settings built with UserSettings(true) are stored for the same user id.
     */
    private static void addNewUser(UserItem user) {
        final ContentValues values = new ContentValues();
        values.put(Columns.USER_ID, user.getUserId());
        values.put(Columns.NAME, user.getName());
        values.put(Columns.GENDER, user.getGender());
        values.put(Columns.BIRTHDAY, user.getBirthday());
        values.put(Columns.IS_CREATOR, user.getCreator());
        values.put(Columns.PROFILE_PICTURE, user.getProfilePicture());
        values.put(Columns.PROFILE_ORIGINAL_PICTURE, user.getProfilePictureOriginal());
        values.put(Columns.LOGIN_TYPE, user.getLoginType());
        values.put(Columns.LANGUAGES, Util.toJson(user.getLanguages()));
        mDatabase.insert(TABLE_NAME, null, values);
        UserSettingsTable.getInstance().insertUserDefaultSettings(user.getUserId(),
                new UserSettings(true));
    }

    /**
     * Writes the same columns as addNewUser except user_id, which serves as the WHERE key, so
     * every row with that id receives the new values.
     */
    private void updateUserData(UserItem user) {
        final ContentValues values = new ContentValues();
        values.put(Columns.NAME, user.getName());
        values.put(Columns.GENDER, user.getGender());
        values.put(Columns.BIRTHDAY, user.getBirthday());
        values.put(Columns.IS_CREATOR, user.getCreator());
        values.put(Columns.PROFILE_PICTURE, user.getProfilePicture());
        values.put(Columns.PROFILE_ORIGINAL_PICTURE, user.getProfilePictureOriginal());
        values.put(Columns.LOGIN_TYPE, user.getLoginType());
        values.put(Columns.LANGUAGES, Util.toJson(user.getLanguages()));
        mDatabase.update(TABLE_NAME, values, Columns.USER_ID + " = ?", new String[] {user.getUserId()});

    }

    /**
     * Get user info from Database
     * @param
     *  activeUserId select info by activeUserId
     * @return UserItem instance
     */
    public UserItem getUser(String activeUserId) {
        Cursor cursor = mDatabase.query(TABLE_NAME, null, Columns.USER_ID + " = ?", new String[]{activeUserId}, null, null, null, null);
        // An empty id returns null even if a row with an empty user_id exists.
        if (!CursorUtils.isEmpty(cursor) && !activeUserId.isEmpty()) {
            // If several rows share the id, only the first is read.
            cursor.moveToFirst();
            final UserItem userItem = new UserItem();
            // convert closes the cursor, so the found path needs no close here.
            convert(cursor, userItem);
            return userItem;
        } else {
            cursor.close();
            return null;
        }
    }

    public UserItem getCurrentUser() {
        // With no stored active id the default "" is used, which makes getUser return null.
        String activeUserId = Preferences.ACTIVE_USER_ID.get("");
        return getUser(activeUserId);
    }

    /**
     * Requires a current user: getUserId is called on the result of getCurrentUser, so with no
     * active user this throws a NullPointerException.
     */
    public void updateUserLanguages(ArrayList<Languages> newLanguages) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.LANGUAGES, Util.toJson(newLanguages));
        mDatabase.update(TABLE_NAME,
                contentValues,
                Columns.USER_ID + " = ?",
                new String[] { getCurrentUser().getUserId() });
    }

    /**
     * The cursor must already be positioned on a row; it is closed at the end, so the caller
     * cannot read it again.
     */
    private void convert(Cursor cursor, UserItem item){
        item.setId(CursorUtils.getInt(cursor, Columns.ID));
        item.setUserId(CursorUtils.getString(cursor, Columns.USER_ID));
        item.setName(CursorUtils.getString(cursor, Columns.NAME));
        item.setGender(CursorUtils.getString(cursor, Columns.GENDER));
        item.setBirthday(CursorUtils.getString(cursor, Columns.BIRTHDAY));
        item.setCreator(CursorUtils.getString(cursor, Columns.IS_CREATOR));
        item.setProfilePicture(CursorUtils.getString(cursor, Columns.PROFILE_PICTURE));
        item.setProfilePictureOriginal(CursorUtils.getString(cursor, Columns.PROFILE_ORIGINAL_PICTURE));
        item.setLoginType(CursorUtils.getString(cursor, Columns.LOGIN_TYPE));
        // The anonymous TypeToken subclass captures the generic type ArrayList<Languages>, which a
        // plain class literal cannot express, so the JSON parses into that list type.
        item.setLanguages(Util.fromJson(CursorUtils.getString(cursor, Columns.LANGUAGES),
                new TypeToken<ArrayList<Languages>>() {}.getType()));
        cursor.close();
    }

    private interface Columns extends BaseColumns {

        String ID = "id";
        String USER_ID = "user_id";
        String NAME = "name";
        String GENDER = "gender";
        String BIRTHDAY = "birthday";
        String IS_CREATOR = "is_creator";
        String PROFILE_PICTURE = "profile_picture";
        String PROFILE_ORIGINAL_PICTURE = "profile_original_picture";
        String LOGIN_TYPE = "login_type";
        String LANGUAGES = "languages";
    }


}
