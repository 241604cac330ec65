/*
 * Plain holder built in code, not parsed from JSON. The two-argument constructor leaves both slugs
 * null; the four-argument one chains to it and then sets them.
 */
package com.velronix.model.network.data.sticker;

/**
 * Names one downloaded sticker set in the keyboard's tab list: its tab image, name, and slugs.
 */
public class StickerNameAndMainImage {

    private String mStickerMainImage;
    private String mStickerName;
    private String mStickerSetSlug;
    private String mOwnerSlug;

    public StickerNameAndMainImage(String mainImage, String name) {
        mStickerMainImage = mainImage;
        mStickerName = name;
    }

    /**
     * Use this form where the tab needs the set and owner slugs.
     */
    public StickerNameAndMainImage(String mainImage, String name, String setSlug, String ownerSlug) {
        this(mainImage, name);
        mStickerSetSlug = setSlug;
        mOwnerSlug = ownerSlug;
    }

    public String getStickerMainImage() {
        return mStickerMainImage;
    }

    public String getStickerName() {
        return mStickerName;
    }

    public String getStickerSetSlug() {
        return mStickerSetSlug;
    }

    public String getOwnerSlug() {
        return mOwnerSlug;
    }
}
