/*
 * Lazily created singleton that forwards emoji-face keyboard tab operations (insert, list,
 * selection update, delete by spec id) to the table returned by the inherited
 * getNewEmojiFaceTable, adding no logic of its own.
 */
package com.velronix.model.managers;

import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.db.tables.DBManager;

import java.util.List;

public class EmojiFaceDbManager extends DBManager {

    private static EmojiFaceDbManager instance;

    public static EmojiFaceDbManager getInstance() {
        if (instance == null) {
            instance = new EmojiFaceDbManager();
        }
        return instance;
    }

    private EmojiFaceDbManager() {
    }

    public void insertTab(AddToKeyboardItem emojiFaceName) {
        getNewEmojiFaceTable().insert(emojiFaceName);
    }

    public List<AddToKeyboardItem> getNewTabList() {
        return getNewEmojiFaceTable().getTabList();
    }

    public void updateTabSelection(AddToKeyboardItem emojiFaceName) {
        getNewEmojiFaceTable().update(emojiFaceName);
    }

    public void deleteEmojiFaceFromDB(String specId) {
        getNewEmojiFaceTable().delete(specId);
    }


}
