package com.velronix.model.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image of a generated emoji face set. Parcelable, because the details fragment receives the
 * set's images as a Parcelable list. The set id is not part of the JSON; EmojiManager fills it in
 * after loading.
 */
public class Image implements Parcelable {

    @SerializedName("_id")
    private String mId;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("thumbnail")
    private String mThumbnail;
    private transient String mSetId;

    public String getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setmSetId(String setId) {
        mSetId = setId;
    }

    /**
     * Values are read back in the order writeToParcel wrote them.
     */
    protected Image(Parcel in) {
        mId = in.readString();
        mUrl = in.readString();
        mThumbnail = in.readString();
        mSetId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeString(mThumbnail);
        dest.writeString(mSetId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
