package com.velronix.model.network.data.icrop;

import com.google.gson.annotations.SerializedName;
import com.velronix.utils.Constants;

import java.io.Serializable;

/**
 * One crop-me image: its tag, full url and thumbnail (may be null). Items parsed from JSON are
 * ITEM rows; the view-type constructor makes the loader row.
 */
public class IcropItem implements Serializable {

    @SerializedName("id")
    private String mId;
    @SerializedName("tag")
    private String mTag;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("thumbnail")
    private String mThumbnail;
    private int mViewType = Constants.ItemType.ITEM.value();

    public IcropItem(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public String getId() {
        return mId;
    }

    public String getTag() {
        return mTag;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getThumbnail() {
        return mThumbnail;
    }
}
