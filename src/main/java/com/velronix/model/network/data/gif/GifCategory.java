package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

/**
 * A GIF category, or a tag of one, with the GIF that shows it; T is that GIF's type.
 */
public class GifCategory<T> {

    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("gif")
    private T mGifItem;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public T getGifItem() {
        return mGifItem;
    }
}
