package com.velronix.model.network.data.gif;

/**
 * A tag tile of the keyboard's GIF categories: the tag and the GIF that shows it.
 */
public class GifTagItem {

    private String mTitle;
    private String mGifUrl;

    public GifTagItem(String title, String gifUrl) {
        mTitle = title;
        mGifUrl = gifUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getGifUrl() {
        return mGifUrl;
    }
}
