package com.velronix.model.network.data.sticker;

import com.google.gson.annotations.SerializedName;
import com.velronix.model.network.data.Owner;
import com.velronix.utils.Constants;

/**
 * A sticker or template set as shown in store rows, search results and similar lists. Items
 * parsed from JSON are ITEM rows; the view-type constructor makes the loader row.
 */
public class StickerItem {

    @SerializedName("_id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("main_image")
    private String mMainImage;
    @SerializedName("pg")
    private String mPg = "";
    @SerializedName("animated")
    private int mAnimated;
    /**
     * Kept as the text the server sends; "0" means free.
     */
    @SerializedName("price")
    private String mPrice;
    @SerializedName("price_tire")
    private PriceTire mPriceTire;
    @SerializedName("owner")
    private Owner mOwner;
    private transient int mViewType = Constants.ItemType.ITEM.value();

    public StickerItem() {
    }

    public StickerItem(int viewType) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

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

    public int getAnimated() {
        return mAnimated;
    }

    public String getPrice() {
        return mPrice;
    }

    public PriceTire getPriceTire() {
        return mPriceTire;
    }

    public Owner getOwner() {
        return mOwner;
    }

    /**
     * The price step of a paid set, as its cost in Stickies.
     */
    public static class PriceTire {

        @SerializedName("stickies")
        private int mStickies;

        public int getStickies() {
            return mStickies;
        }
    }
}
