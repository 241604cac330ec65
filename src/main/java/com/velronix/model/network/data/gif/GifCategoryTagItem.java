package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

/**
 * A tag of the chosen GIF categories, as listed in the GIF filter.
 */
public class GifCategoryTagItem {

    @SerializedName("name")
    private String mName;

    public String getName() {
        return mName;
    }
}
