/*
 * Gson maps one GIF's id, slug, source, owner, tags and three renditions: full, small and small
 * high-quality. The owner's shape is left to T, so the same class serves whichever owner form the
 * declared response type names.
 */
package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The details of one GIF (GET /gifs/{id}); T is the owner type. The tags are Gson maps.
 */
public class GifFullInfo<T> {

    @SerializedName("id")
    private String mId;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("source")
    private String mSource;
    /**
     * Gson reads this using T from the declared response type. If the type is raw, T is Object and
     * the owner comes back as Gson's default map.
     */
    @SerializedName("owner")
    private T mOwner;
    @SerializedName("gif")
    private GifBean mGif;
    @SerializedName("gif_small")
    private GifBean mGifSmall;
    @SerializedName("gif_small_hq")
    private GifBean mGifSmallHq;
    @SerializedName("tags")
    private List mTags;

    public String getId() {
        return mId;
    }

    public String getSlug() {
        return mSlug;
    }

    public String getSource() {
        return mSource;
    }

    public T getOwner() {
        return mOwner;
    }

    public GifBean getGif() {
        return mGif;
    }

    public GifBean getGifSmall() {
        return mGifSmall;
    }

    public GifBean getGifSmallHq() {
        return mGifSmallHq;
    }

    public List getTags() {
        return mTags;
    }
}
