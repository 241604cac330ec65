/*
 * Gson fills a rendition's url and pixel size from its JSON object. The setters let code build a
 * rendition by hand, as GIfExtended does from a bare url.
 */
package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One rendition of a GIF (full, small, first frame …): its url and size in pixels.
 */
public class GifBean implements Serializable {

    @SerializedName("image")
    private String mImage;
    /**
     * Width and height stay 0 when the JSON leaves them out, or when a bean is built with only
     * setImage.
     */
    @SerializedName("width")
    private int mWidth;
    @SerializedName("height")
    private int mHeight;

    public GifBean() {
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
