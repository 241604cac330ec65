/*
 * Gson fills the private fields by their @SerializedName keys, and the getters give read access to
 * the parsed values. Only the status has a setter, so a caller can flip a set between enabled and
 * disabled on the parsed object. The nested SetInfo holds the set's own details.
 */
package com.velronix.model.network.data.sticker;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Owner;

import java.util.ArrayList;
import java.util.List;

/**
 * One sticker set in the user's cloud (GET /user/cloud/stickers): the set itself, whether it is
 * enabled in the keyboard, and when it was downloaded.
 */
public class StickerDownloadedItem {

    /**
     * Null when the answer has no "setInfo" key.
     */
    @SerializedName("setInfo")
    private SetInfo mSetInfo;
    /**
     * "enabled" or "disabled".
     */
    @SerializedName("status")
    private String mStatus;
    /**
     * Text such as 2017-05-01T10:00:00.000Z.
     */
    @SerializedName("downloaded_at")
    private String mDownloadedAt;

    public SetInfo getSetInfo() {
        return mSetInfo;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getDownloadedAt() {
        return mDownloadedAt;
    }

    public static class SetInfo {

        @SerializedName("_id")
        private String mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("slug")
        private String mSlug;
        @SerializedName("main_image")
        private String mMainImage;
        @SerializedName("pg")
        private String mPg;
        /**
         * Parsed as a number here, while StickerItem keeps the price as the server's text.
         */
        @SerializedName("price")
        private double mPrice;
        @SerializedName("owner")
        private Owner mOwner;
        /**
         * Starts as an empty list, so a set whose JSON has no "images" key gives an empty list
         * instead of null; a JSON null still replaces it.
         */
        @SerializedName("images")
        private List<ImagesBean> mImages = new ArrayList<>();

        public String getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getSlug() {
            return mSlug;
        }

        public String getMainImage() {
            return mMainImage;
        }

        public String getPg() {
            return mPg;
        }

        public double getPrice() {
            return mPrice;
        }

        public Owner getOwner() {
            return mOwner;
        }

        /**
         * Returns the held list itself, so changes to it change this object.
         */
        public List<ImagesBean> getImages() {
            return mImages;
        }
    }
}
