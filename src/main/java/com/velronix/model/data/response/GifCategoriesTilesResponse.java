package com.velronix.model.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.gif.GifExtendedCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of GIF categories with their tags (GET /gif-categories/extended).
 */
public class GifCategoriesTilesResponse {

    @SerializedName("items")
    private List<GifExtendedCategoryItem> mItems = new ArrayList<>();

    public List<GifExtendedCategoryItem> getItems() {
        return mItems;
    }
}
