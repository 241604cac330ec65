package com.velronix.model.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.gif.GifCategoryTagItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the tags of some GIF categories (GET /gif-tags).
 */
public class GifTagsResponse {

    @SerializedName("items")
    private List<GifCategoryTagItem> mItems = new ArrayList<>();

    public List<GifCategoryTagItem> getItems() {
        return mItems;
    }
}
