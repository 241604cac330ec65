package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;
import com.velronix.utils.Constants;

import java.util.List;

/**
 * One GIF of a list: trending, search, a user's own GIFs, the recents. Items parsed from JSON are
 * ITEM rows; the view-type constructor makes loader and placeholder rows. T names the owner type
 * of the list the item came in (Owner or String); the owner itself is not read from items.
 * <p>
 * The tags are whatever the source holds: Gson maps from JSON, GifTag from the recents table.
 */
public class GifItem<T> {

    @SerializedName("id")
    private String mId;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("privacy")
    private String mPrivacy;
    @SerializedName("source")
    private String mSource;
    @SerializedName("gif")
    private GifBean mGif;
    @SerializedName("gif_small")
    private GifBean mGifSmall;
    @SerializedName("gif_small_hq")
    private GifBean mGifSmallHq;
    @SerializedName("first_frame_small")
    private GifBean mFirstFrameSmall;
    @SerializedName("first_frame_small_hq")
    private GifBean mFirstFrameSmallHq;
    @SerializedName("tags")
    private List mTags;
    @SerializedName("tag_names")
    private List<String> mTagNames;
    private transient int mViewType = Constants.ItemType.ITEM.value();
    private transient boolean mLoading;

    public GifItem() {
    }

    public GifItem(int viewType) {
        mViewType = viewType;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public int getViewType() {
        return mViewType;
    }

    /**
     * private-uploaded, pending or moderated.
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * private or public.
     */
    public String getPrivacy() {
        return mPrivacy;
    }

    public String getSource() {
        return mSource;
    }

    public GifBean getGif() {
        return mGif;
    }

    public GifBean getGifSmall() {
        return mGifSmall;
    }

    public void setGifSmall(GifBean gifSmall) {
        mGifSmall = gifSmall;
    }

    public GifBean getGifSmallHq() {
        return mGifSmallHq;
    }

    public GifBean getFirstFrameSmall() {
        return mFirstFrameSmall;
    }

    public GifBean getFirstFrameSmallHq() {
        return mFirstFrameSmallHq;
    }

    /**
     * Sets the still shown when GIFs do not play: the small first frame.
     */
    public void setFirstFrame(GifBean firstFrame) {
        mFirstFrameSmall = firstFrame;
    }

    public List getTags() {
        return mTags;
    }

    public void setTags(List<GifTag> tags) {
        mTags = tags;
    }

    public List<String> getTagNames() {
        return mTagNames;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }
}
