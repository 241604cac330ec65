/*
 * Lazily created singleton that forwards sticker keyboard tab operations (insert, list, selection
 * update, delete by spec id) to the table returned by the inherited getNewStickerTable, without
 * adding any logic of its own.
 */
package com.velronix.model.managers;

import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.db.tables.DBManager;

import java.util.List;

public class StickerDbManager extends DBManager {

    private static StickerDbManager instance;

    public static StickerDbManager getInstance() {
        if (instance == null) {
            instance = new StickerDbManager();
        }
        return instance;
    }

    private StickerDbManager() {
    }

    public void insertTab(AddToKeyboardItem stickerName) {
        getNewStickerTable().insert(stickerName);
    }

    public List<AddToKeyboardItem> getTabList() {
        return getNewStickerTable().getTabList();
    }

    public void updateTabSelection(AddToKeyboardItem stickerName) {
        getNewStickerTable().update(stickerName);
    }

    public void deleteStickerFromDB(String specId) {
        getNewStickerTable().delete(specId);
    }

}
