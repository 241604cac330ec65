/*
 * Holds the state of a sticker template filter: creator type, pricing, animation and sort order,
 * each a Pair whose first value is a fixed key. Pricing and animation keys are turned into numeric
 * ids whenever the constructors, setPricing, setAnimated or reset set them. The Context used by
 * reset is a static field shared by every instance, and each constructor replaces it with the
 * application context of the one it receives.
 */
package com.velronix.filters;

import android.content.Context;

import com.velronix.R;
import com.velronix.ui.fragments.Pair;

import java.io.Serializable;

public class FilterStickerTemplate implements Serializable {

    /**
     * Static, so a constructor called with a null context clears it for all instances, and after
     * that reset does nothing.
     */
    private static Context mContext;
    private Pair<String, String> mCreatorType;
    private Pair<String, String> mPricing;
    private Pair<String, String> mAnimated;
    private Pair<String, String> mSortBy;
    /**
     * -1 for "All", 0 for "Free", 1 for any other key; recomputed by every constructor.
     */
    private int mPricingId = -1;
    /**
     * -1 for "All", 1 for "Animated", 0 for any other key.
     */
    private Integer mAnimatedId = -1;

    /**
     * Takes the Pairs from the source but recomputes the ids from them rather than copying the
     * ids, so the source's pricing and animated pairs must be non-null.
     */
    public FilterStickerTemplate(FilterStickerTemplate filterStickerTemplate, Context context) {
        this.mCreatorType = filterStickerTemplate.getCreatorType();
        this.mPricing = filterStickerTemplate.getPricing();
        this.mAnimated = filterStickerTemplate.getAnimated();
        this.mSortBy = filterStickerTemplate.getSortBy();
        this.mContext = context == null ? null : context.getApplicationContext();
        setPricingIdByPriceString(mPricing);
        setAnimatedIdByAnimationString(mAnimated);
    }

    public FilterStickerTemplate(Pair<String, String> creatorType, Pair<String, String> pricing, Pair<String, String> animatedId, Pair<String, String> sortBy, Context context) {
        this.mCreatorType = creatorType;
        this.mPricing = pricing;
        this.mAnimated = animatedId;
        this.mSortBy = sortBy;
        this.mContext = context == null ? null : context.getApplicationContext();
        setPricingIdByPriceString(mPricing);
        setAnimatedIdByAnimationString(mAnimated);
    }

    /**
     * The key is compared ignoring case, so a pair with first value "free" gives 0 and one with
     * "Paid" gives 1. The pair and its first value must be non-null.
     */
    public void setPricingIdByPriceString(Pair<String, String> pricingByString) {
        if (!pricingByString.first.equalsIgnoreCase("All")) {
            mPricingId = pricingByString.first.equalsIgnoreCase("Free") ? 0 : 1;
        } else {
            mPricingId = -1;
        }
    }

    private void setAnimatedIdByAnimationString(Pair<String, String> animatedByString) {
        if (!animatedByString.first.equalsIgnoreCase("All")) {
            mAnimatedId = animatedByString.first.equalsIgnoreCase("Animated") ? 1 : 0;
        } else {
            mAnimatedId = -1;
        }
    }

    public static void setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }

    public Pair<String, String> getCreatorType() {
        return mCreatorType;
    }

    public void setCreatorType(Pair<String, String> mCreatorType) {
        this.mCreatorType = mCreatorType;
    }

    public Pair<String, String> getPricing() {
        return mPricing;
    }

    /**
     * The pair must be non-null, since the id is recomputed from its first value straight away.
     */
    public void setPricing(Pair<String, String> mPricing) {
        this.mPricing = mPricing;
        setPricingIdByPriceString(mPricing);
    }

    public Pair<String, String> getAnimated() {
        return mAnimated;
    }

    /**
     * A null pair is stored, but mAnimatedId keeps its previous value.
     */
    public void setAnimated(Pair<String, String> mAnimated) {
        this.mAnimated = mAnimated;
        if (mAnimated != null) {
            setAnimatedIdByAnimationString(mAnimated);
        }
    }

    public Pair<String, String> getSortBy() {
        return mSortBy;
    }

    public void setSortBy(Pair<String, String> mSortBy) {
        this.mSortBy = mSortBy;
    }

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        FilterStickerTemplate.mContext = mContext == null ? null : mContext.getApplicationContext();
    }

    public int getPricingId() {
        return mPricingId;
    }

    public Integer getAnimatedId() {
        return mAnimatedId;
    }

    /**
     * Sets every choice back to "All", with sort "Popularity", and recomputes both ids to -1. When
     * the shared context is null, nothing changes.
     */
    public void reset() {
        if (mContext != null) {
            this.mCreatorType = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
            this.mPricing = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
            this.mAnimated = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
            this.mSortBy = new Pair<>("Popularity", mContext.getString(R.string.popularity));
            setPricingIdByPriceString(mPricing);
            setAnimatedIdByAnimationString(mAnimated);
        }
    }
}
