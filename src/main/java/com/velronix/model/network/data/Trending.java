/*
 * Gson fills the list from the "items" array, and each ItemsBean holds one word under "name". The
 * list starts empty, so a reply without "items" gives an empty list rather than null.
 */
package com.velronix.model.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending search words (GET /tags/trending, GET /gif-tags/trending).
 */
public class Trending {

    @SerializedName("items")
    private List<ItemsBean> mItems = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return mItems;
    }

    public static class ItemsBean {

        @SerializedName("name")
        private String mName;

        public String getName() {
            return mName;
        }
    }
}
