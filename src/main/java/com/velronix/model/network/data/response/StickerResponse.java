package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.sticker.StickerItem;

import java.util.ArrayList;

/**
 * The data of a sticker list: search, similar sets, a creator's or an owner type's sets.
 */
public class StickerResponse {

    @SerializedName("items")
    private ArrayList<StickerItem> mItems = new ArrayList<>();

    public ArrayList<StickerItem> getItems() {
        return mItems;
    }
}
