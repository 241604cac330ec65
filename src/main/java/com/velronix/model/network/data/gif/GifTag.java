package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A tag of a GIF and the categories it belongs to. Built with plain Gson from the tag maps of a
 * GIF, or from a stored recent GIF.
 */
public class GifTag {

    @SerializedName("name")
    private String mName;
    @SerializedName("categories")
    private List<GifCategory> mCategories;

    public GifTag() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public List<GifCategory> getCategories() {
        return mCategories;
    }

    /**
     * The name: recent GIFs store their tags as this text, joined by "#".
     */
    @Override
    public String toString() {
        return mName;
    }
}
