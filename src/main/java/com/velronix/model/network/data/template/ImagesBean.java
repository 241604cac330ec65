/*
 * Holds one image entry of a template set, filled either by Gson from the JSON keys named in each
 * SerializedName or from a Parcel; only the sent count can be changed after it is built.
 */
package com.velronix.model.network.data.template;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ImagesBean implements Serializable {

    @SerializedName("src")
    private String mSrc;
    @SerializedName("original_src")
    private String mSrcOriginal;
    @SerializedName("first_frame")
    private String mFirstFrame;
    @SerializedName("name")
    private String mName;
    @SerializedName("key")
    private String mKey;
    @SerializedName("_id")
    private String mId;
    @SerializedName("sent_count")
    private int mSentCount;
    /**
     * The element types of layers and tags are left open, so callers must cast each element
     * themselves.
     */
    @SerializedName("layers")
    private List<?> mLayers;
    @SerializedName("tags")
    private List<?> mTags;

    public String getSrcOriginal() {
        return mSrcOriginal;
    }

    public String getSrc() {
        return mSrc;
    }

    public String getFirstFrame() {
        return mFirstFrame;
    }

    public String getName() {
        return mName;
    }

    public String getKey() {
        return mKey;
    }

    public String getId() {
        return mId;
    }

    public int getSentCount() {
        return mSentCount;
    }

    public void setSentCount(int sentCount) {
        mSentCount = sentCount;
    }

    public List<?> getLayers() {
        return mLayers;
    }

    public List<?> getTags() {
        return mTags;
    }

    /**
     * Reads six strings and then one int, in a fixed order that must match how they were written
     * to the parcel, or values land in the wrong fields; layers and tags are not read and stay
     * null.
     */
    protected ImagesBean(Parcel in) {
        mSrc = in.readString();
        mSrcOriginal = in.readString();
        mFirstFrame = in.readString();
        mName = in.readString();
        mKey = in.readString();
        mId = in.readString();
        mSentCount = in.readInt();
    }

}
