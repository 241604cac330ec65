package com.velronix.model.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF categories (GET /gif-categories), each with the GIF that shows it.
 */
public class GifCategoriesResponse {

    @SerializedName("items")
    private List<GifCategory<GifItem<String>>> mItems = new ArrayList<>();

    public List<GifCategory<GifItem<String>>> getItems() {
        return mItems;
    }
}
