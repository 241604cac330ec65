package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of GIFs; next is null on the last page.
 */
public class GifResponse {

    @SerializedName("items")
    private ArrayList<GifItem> mGifItems = new ArrayList<>();
    @SerializedName("next")
    private Object mNext;

    public ArrayList<GifItem> getGifItems() {
        return mGifItems;
    }

    public Object getNext() {
        return mNext;
    }
}
