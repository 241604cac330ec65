/*
 * Keeps theme values taken from a template TypedArray in one shared instance. A caller passes a
 * local attribute id and that attribute's index in the array to setValueFromTheme. The switch
 * stores the value either in one of this class's own int fields or in the SearchTheme or
 * StickerTheme objects it owns, and the getters expose the result afterwards. Values stay in the
 * shared instance, so a later call for the same attribute overwrites the earlier value, and an
 * attribute that is never passed reads 0.
 */
package com.velnenor.theme;

import android.content.res.TypedArray;

import com.velronix.R;

/**
 * Holds sticker-related theme values taken from a template theme.
 * Use {@link StickerThemeHelper#setValueFromTheme(TypedArray, int, int)} to set new value.
 * Use {@link StickerThemeHelper#getInstance()} for getting single instance.
 * Use {@link StickerThemeHelper#getStickerTheme()} for getting sticker theme.
 * Use {@link StickerThemeHelper#getSearchTheme()} for getting search theme.
 */

public class StickerThemeHelper {
    /**
     * Created on the first getInstance call and then reused, so every caller reads and writes the
     * same set of values.
     */
    private static StickerThemeHelper sInstance;

    /**
     * Except for mSelectedIndicatorColor, these fields hold resource ids read with getResourceId,
     * with 0 standing for no resource.
     */
    private int mRecentIcon;
    private int mPatternRecentButtonBackground;
    private int mSmileDeleteIcon;
    private int mGifUploadButton;

    private int mTabContainerColor;
    private int mRoundedCornerColor;
    private int mSmilesPopupBackground;
    private int mPatternTitleTextColor;
    private int mRecentTitleColor;
    private int mDefaultTabTextColor;
    private int mContainerColor;
    private int mContainerProgress;
    private int mProgressColor;
    private int mProgressBarColor;
    /**
     * This is the only field read with getInt, so it holds the attribute's integer value rather
     * than a resource id.
     */
    private int mSelectedIndicatorColor;
    private int mCameraButton;
    private int mEmptyPageTextColor;
    private int mShareLoadingGifByTagBackground;
    private int mShareLoadingGifBackground;

    /**
     * Created once with the helper and never replaced, so references handed out by the getters
     * stay current as later calls update them.
     */
    private SearchTheme mSearchTheme = new SearchTheme();
    private StickerTheme mStickerTheme = new StickerTheme();

    /**
     * Every call after the first returns the same object.
     */
    public static StickerThemeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new StickerThemeHelper();
        }
        return sInstance;
    }

    /**
     * Set sticker value from template theme if the attribute is known.
     *
     * @param remoteTypedArray template theme.
     * @param localAttrId id from resource.
     * @param remoteTypedArrayIndex index of needed value in theme template.
     * @return false if reading the value failed, true otherwise.
     */
    public boolean setValueFromTheme(TypedArray remoteTypedArray, int localAttrId, int remoteTypedArrayIndex) {
        // Each field is assigned only after its read returns, so when a read throws, the field
        // keeps its previous value.
        try {
            // An id that matches no case leaves everything unchanged and still returns true, so
            // true does not mean that a value was stored.
            switch (localAttrId) {
                // Despite the search prefix, this value goes to the top-level mProgressColor and
                // not into SearchTheme.
                case R.attr.searchProgressColor:
                    // getResourceId falls back to the default 0 when the entry at that index is
                    // not a resource reference.
                    mProgressColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.stickerShareIcon:
                    mStickerTheme.setStickerShareIcon(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.recentIcon:
                    mRecentIcon = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.patternRecentButtonBackground:
                    mPatternRecentButtonBackground = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.smileDeleteIcon:
                    mSmileDeleteIcon = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.containerColor:
                    mContainerColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.searchButton:
                    mSearchTheme.setSearchButton(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.defaultTabTextColor:
                    mDefaultTabTextColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                // This is separate from mProgressColor; the two attributes fill two different
                // fields.
                case R.attr.progressBarColor:
                    mProgressBarColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                // The attribute is named stickerShareBgIcon, but its value fills the share
                // background slot of StickerTheme.
                case R.attr.stickerShareBgIcon:
                    mStickerTheme.setStickerShareBg(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.recentTitleColor:
                    mRecentTitleColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                // The gifUploadIcon attribute fills mGifUploadButton, read back through
                // getGifUploadButton.
                case R.attr.gifUploadIcon:
                    mGifUploadButton = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.searchCursorColor:
                    mSearchTheme.setSearchCursorColor(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.smilesPopupBackground:
                    mSmilesPopupBackground = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.roundedCornerColor:
                    mRoundedCornerColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.searchBackToCategoriesBtn:
                    mSearchTheme.setSearchBackToCategoriesBtn(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.tabContainerColor:
                    mTabContainerColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                // containerBg is routed into SearchTheme, although the similar containerColor and
                // containerProgress attributes stay in top-level fields.
                case R.attr.containerBg:
                    mSearchTheme.setSearchContainerBg(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.searchHintTextColor:
                    mSearchTheme.setSearchHintTextColor(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.searchBackBtn:
                    mSearchTheme.setSearchBackBtn(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.patternTitleTextColor:
                    mPatternTitleTextColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.searchTextColor:
                    mSearchTheme.setSearchTextColor(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.containerProgress:
                    mContainerProgress = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.searchClearBtn:
                    mSearchTheme.setSearchClearBtn(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                case R.attr.searchBackToTagsBtn:
                    mSearchTheme.setSearchBackToTagsBtn(remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0));
                    break;
                // getInt reads the entry as an integer, so a reference entry does not yield a
                // resource id here the way it does in the other cases.
                case R.attr.selectedIndicatorColor:
                    mSelectedIndicatorColor = remoteTypedArray.getInt(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.cameraButton:
                    mCameraButton = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                // The emptyPageText attribute fills mEmptyPageTextColor.
                case R.attr.emptyPageText:
                    mEmptyPageTextColor = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.shareLoadingGifByTagBackground:
                    mShareLoadingGifByTagBackground = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
                case R.attr.shareLoadingGifBackground:
                    mShareLoadingGifBackground = remoteTypedArray.getResourceId(remoteTypedArrayIndex, 0);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a read is only logged here; the caller learns of the failure
            // through the false return value.
            e.printStackTrace();
            return false;
        }
        // This is reached both after a stored value and after an unmatched id.
        return true;
    }

    /**
     * Returns the live object the helper owns, so values set on it later are visible to whoever
     * holds this reference.
     */
    public StickerTheme getStickerTheme() {
        return mStickerTheme;
    }

    /**
     * Returns the shared SearchTheme that the search cases of setValueFromTheme write into.
     */
    public SearchTheme getSearchTheme() {
        return mSearchTheme;
    }

    public int getRecentIcon() {
        return mRecentIcon;
    }

    public int getPatternRecentButtonBackground() {
        return mPatternRecentButtonBackground;
    }

    public int getSmileDeleteIcon() {
        return mSmileDeleteIcon;
    }

    public int getGifUploadButton() {
        return mGifUploadButton;
    }

    public int getTabContainerColor() {
        return mTabContainerColor;
    }

    public int getRoundedCornerColor() {
        return mRoundedCornerColor;
    }

    public int getSmilesPopupBackground() {
        return mSmilesPopupBackground;
    }

    public int getPatternTitleTextColor() {
        return mPatternTitleTextColor;
    }

    public int getRecentTitleColor() {
        return mRecentTitleColor;
    }

    public int getDefaultTabTextColor() {
        return mDefaultTabTextColor;
    }

    public int getContainerColor() {
        return mContainerColor;
    }

    public int getContainerProgress() {
        return mContainerProgress;
    }

    /**
     * Filled from the searchProgressColor attribute.
     */
    public int getProgressColor() {
        return mProgressColor;
    }

    public int getProgressBarColor() {
        return mProgressBarColor;
    }

    /**
     * Unlike the other getters, this returns the integer from getInt rather than a resource id.
     */
    public int getSelectedIndicatorColor() {
        return mSelectedIndicatorColor;
    }

    public int getCameraButton() {
        return mCameraButton;
    }

    public int getEmptyPageTextColor() {
        return mEmptyPageTextColor;
    }

    public int getShareLoadingGifByTagBackground() {
        return mShareLoadingGifByTagBackground;
    }

    /**
     * Like the other id getters, this returns 0 if the matching attribute was never passed to
     * setValueFromTheme.
     */
    public int getShareLoadingGifBackground() {
        return mShareLoadingGifBackground;
    }
}
