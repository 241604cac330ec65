package com.velronix.model.network.data.gif;

/**
 * A tag typed on the upload screen and the category it was found in ("Not found" if none).
 */
public class GifUploadTagItem {

    private String mTitle;
    private String mCategory;

    public GifUploadTagItem(String title, String category) {
        mTitle = title;
        mCategory = category;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCategory() {
        return mCategory;
    }
}
