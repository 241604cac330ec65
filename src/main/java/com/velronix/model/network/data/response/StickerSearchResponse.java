package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.sticker.ImagesBean;

import java.util.ArrayList;

/**
 * One page of the keyboard sticker search: the images found and the next page, null on the last.
 */
public class StickerSearchResponse {

    @SerializedName("items")
    private ArrayList<ImagesBean> mItems = new ArrayList<>();
    @SerializedName("next")
    private Object mNext;

    public ArrayList<ImagesBean> getItems() {
        return mItems;
    }

    public Object getNext() {
        return mNext;
    }
}
