/*
 * Gathers one reference to each table helper so callers reach every table through a single object.
 * Each field is filled from that table's getInstance() when a DBManager is built, so the getters
 * hand back the same shared singletons that any other holder of those tables also sees.
 */
package com.velronix.model.db.tables;

public class DBManager {
    private RecentItemTable mRecentItemTable = RecentItemTable.getInstance();
    private RecentEmojiconTable mRecentEmojiconTable = RecentEmojiconTable.getInstance();
    private GifRecentItemTable mGifRecentItemTable = GifRecentItemTable.getInstance();
    private NewStickerTable mNewStickerTable = NewStickerTable.getInstance();
    private NewGifTable mNewGifTable = NewGifTable.getInstance();
    private NewEmojiFaceTable mNewEmojiFaceTable = NewEmojiFaceTable.getInstance();

    /**
     * Protected, so instances can only be made from this package or a subclass; the field
     * initializers above do all the work.
     */
    protected DBManager() {

    }

    public RecentItemTable getRecentItemTable() {
        return mRecentItemTable;
    }

    public GifRecentItemTable getGifRecentItemTable() {
        return mGifRecentItemTable;
    }

    public NewStickerTable getNewStickerTable() {
        return mNewStickerTable;
    }

    public NewGifTable getNewGifTable() {
        return mNewGifTable;
    }


    public RecentEmojiconTable getRecentEmojiconTable() {
        return mRecentEmojiconTable;
    }

    public NewEmojiFaceTable getNewEmojiFaceTable() {
        return mNewEmojiFaceTable;
    }

}
