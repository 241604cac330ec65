/*
 * Gson maps a set's id, name, slug, main image, description, pg text, animated value, categories,
 * tags, images, owner and price step. The lists start empty and pg starts as an empty string, so a
 * reply that lacks those keys yields them rather than null. The images reuse
 * StickerInfoResponse.DataBean.ImagesBean, and the tags reuse TagBean.
 */
package com.velronix.model.network.data.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one sticker or template set (GET /sticker/{id}, GET /template/{id}). A null
 * price tire means the set is free.
 */
public class StickerInfoItemResponse {

    @SerializedName("_id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("main_image")
    private String mMainImage;
    @SerializedName("description")
    private String mDescription;
    @SerializedName("pg")
    private String mPg = "";
    /**
     * This is read as an int from "animated" and is 0 when the key is absent.
     */
    @SerializedName("animated")
    private int mAnimated;
    /**
     * The elements are typed Object, so Gson keeps each category in its default form, such as a
     * map for a JSON object.
     */
    @SerializedName("categories")
    private List<Object> mCategories = new ArrayList<>();
    @SerializedName("tags")
    private List<TagBean> mTags = new ArrayList<>();
    @SerializedName("images")
    private List<StickerInfoResponse.DataBean.ImagesBean> mImages = new ArrayList<>();
    @SerializedName("owner")
    private OwnerBean mOwner;
    @SerializedName("price_tire")
    private PriceTireBean mPriceTire;

    /**
     * The underscored getter names, such as get_id and getPrice_tire, only read the m-prefixed
     * fields. The JSON keys come from the annotations, not from these names.
     */
    public String get_id() {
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

    public String getDescription() {
        return mDescription;
    }

    public String getPg() {
        return mPg;
    }

    public int getAnimated() {
        return mAnimated;
    }

    public List<Object> getCategories() {
        return mCategories;
    }

    public List<TagBean> getTags() {
        return mTags;
    }

    public List<StickerInfoResponse.DataBean.ImagesBean> getImages() {
        return mImages;
    }

    public OwnerBean getOwner() {
        return mOwner;
    }

    public PriceTireBean getPrice_tire() {
        return mPriceTire;
    }

    /**
     * The set's owner uses the same three keys as Owner, but it is a separate type and not
     * Serializable.
     */
    public static class OwnerBean {

        @SerializedName("name")
        private String mName;
        @SerializedName("slug")
        private String mSlug;
        @SerializedName("profile_picture")
        private String mProfilePicture;

        public String getName() {
            return mName;
        }

        public String getSlug() {
            return mSlug;
        }

        public String getProfile_picture() {
            return mProfilePicture;
        }
    }

    /**
     * The price step of a paid set: its price, the Google Play product to buy and its cost in
     * Stickies.
     */
    public static class PriceTireBean {

        /**
         * The price is parsed as a double, while stickies is a whole number of the in-app unit.
         */
        @SerializedName("value")
        private double mValue;
        @SerializedName("google_product_id")
        private String mGoogleProductId;
        @SerializedName("stickies")
        private int mStickies;

        public double getValue() {
            return mValue;
        }

        public String getGoogleProductId() {
            return mGoogleProductId;
        }

        public int getStickies() {
            return mStickies;
        }
    }
}
