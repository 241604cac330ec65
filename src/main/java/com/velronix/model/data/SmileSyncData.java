/*
 * Wraps a list of SmileRequestItem for Gson, which writes and reads it under the JSON key "emojis"
 * instead of the field name. The list is stored as given.
 */
package com.velronix.model.data;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.smile.SmileRequestItem;

import java.util.List;

public class SmileSyncData {
    @SerializedName("emojis")
    private List<SmileRequestItem> mRequestItemList;

    public SmileSyncData(List<SmileRequestItem> mRequestItemList) {
        this.mRequestItemList = mRequestItemList;
    }

    public List<SmileRequestItem> getRequestItemList() {
        return mRequestItemList;
    }

    public void setRequestItemList(List<SmileRequestItem> mOrderedGroups) {
        this.mRequestItemList = mOrderedGroups;
    }
}
