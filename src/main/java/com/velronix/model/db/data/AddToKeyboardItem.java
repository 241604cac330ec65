package com.velronix.model.db.data;

/**
 * One row of the "new set" tables that mark keyboard tabs: the row id, the tab name (a set name,
 * a generated set id or "crop_me") and its status, e.g. "New" or "disabled".
 */
public class AddToKeyboardItem {
    private int mId;
    private String mName;
    private String mStatus;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }
}
