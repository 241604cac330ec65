/*
 * Owns the app's single SQLite database, named by DATABASE_NAME at schema version 7, through
 * Android's SQLiteOpenHelper. initialize must run once with a Context before getInstance, which
 * otherwise throws; later initialize calls keep the first helper and its Context. On a fresh
 * database onCreate has each of eight table classes create its table. When the stored version is
 * older, onUpgrade picks its steps by the old version.
 */
package com.velronix.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velronix.model.db.tables.GifRecentItemTable;
import com.velronix.model.db.tables.NewEmojiFaceTable;
import com.velronix.model.db.tables.NewGifTable;
import com.velronix.model.db.tables.NewStickerTable;
import com.velronix.model.db.tables.RecentEmojiconTable;
import com.velronix.model.db.tables.RecentItemTable;
import com.velronix.model.db.tables.UserSettingsTable;
import com.velronix.model.db.tables.UserTable;

public class StickerMarketOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "velronix";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version the next
     * time the database is opened.
     */
    private static final int DATABASE_VERSION = 7;
    public static StickerMarketOpenHelper instance;

    private Context mContext;

    /**
     * Creates the helper only when none exists yet, so a second call with another Context is
     * ignored.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new StickerMarketOpenHelper(context);
        }
    }

    public static StickerMarketOpenHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StickerMarketOpenHelper.class.getSimpleName() +
                    " is not initialized, call initialize() method first.");
        }
        return instance;
    }

    private StickerMarketOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecentItemTable.onCreate(db);
        RecentEmojiconTable.onCreate(db);
        GifRecentItemTable.onCreate(db);
        NewStickerTable.onCreate(db);
        NewGifTable.onCreate(db);
        NewEmojiFaceTable.onCreate(db);
        UserTable.onCreate(db);
        UserSettingsTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 6 falls through to 5: both update the gif recent table and create the user
        // settings table. Version 4 additionally upgrades the user table first.
        switch (oldVersion) {
            case 6:
            case 5: {
                GifRecentItemTable.onUpgrade(db, oldVersion, newVersion);
                UserSettingsTable.onCreate(db);
                break;
            }
            case 4: {
                UserTable.onUpgrade(db, oldVersion);
                GifRecentItemTable.onUpgrade(db, oldVersion, newVersion);
                UserSettingsTable.onCreate(db);
                break;
            }
            default: {
                // Databases older than version 4 lose all eight tables and are rebuilt empty by
                // onCreate. For example, an upgrade from 3 to 7 drops recent_item and the rest and
                // recreates them.
                if (oldVersion < 4) {
                    db.execSQL("DROP TABLE IF EXISTS recent_item");
                    db.execSQL("DROP TABLE IF EXISTS emojicon_item");
                    db.execSQL("DROP TABLE IF EXISTS recent_gif_item");
                    db.execSQL("DROP TABLE IF EXISTS sticker_item");
                    db.execSQL("DROP TABLE IF EXISTS gif_item");
                    db.execSQL("DROP TABLE IF EXISTS emojiFace_item");
                    db.execSQL("DROP TABLE IF EXISTS user_item");
                    db.execSQL("DROP TABLE IF EXISTS user_settings");
                onCreate(db);
                }
            }
        }
    }
}
