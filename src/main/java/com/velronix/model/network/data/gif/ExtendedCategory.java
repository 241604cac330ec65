package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of categories or tags, each with its GIF of type T.
 */
public class ExtendedCategory<T> {

    @SerializedName("items")
    private List<GifCategory<T>> mItems = new ArrayList<>();

    public List<GifCategory<T>> getItems() {
        return mItems;
    }
}
