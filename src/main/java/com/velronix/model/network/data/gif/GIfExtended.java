package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The GIF embedded in a category or tag (the "gif" key): only the renditions a tile needs.
 * Serializable, because tiles travel in fragment arguments.
 */
public class GIfExtended implements Gif, Serializable {

    @SerializedName("gif_small")
    private GifBean mGifSmall;
    @SerializedName("gif_small_hq")
    private GifBean mGifSmallHq;
    @SerializedName("first_frame_small")
    private GifBean mFirstFrameSmall;

    public GIfExtended() {
    }

    /**
     * A tile known only by its urls: the small GIF and its first frame.
     */
    public GIfExtended(String gifSmall, String firstFrameSmall) {
        mGifSmall = new GifBean();
        mGifSmall.setImage(gifSmall);
        mFirstFrameSmall = new GifBean();
        mFirstFrameSmall.setImage(firstFrameSmall);
    }

    @Override
    public GifBean getGifSmall() {
        return mGifSmall;
    }

    public GifBean getGifSmallHq() {
        return mGifSmallHq;
    }

    @Override
    public GifBean getFirstFrameSmall() {
        return mFirstFrameSmall;
    }
}
