package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.sticker.StickerItem;

import java.util.ArrayList;

/**
 * The data of a template list. Templates travel as StickerItem, the same shape as stickers.
 */
public class TemplateSearchResponse {

    @SerializedName("items")
    private ArrayList<StickerItem> mItems = new ArrayList<>();

    public ArrayList<StickerItem> getItems() {
        return mItems;
    }
}
