/*
 * Holds one sticker set as mutable fields: its URL, its list of ImagesBean images, the set's slug,
 * the owner's slug and a StickerDownloadedItem. Every field starts null.
 */
package com.velronix.model;

import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;

import java.util.ArrayList;

public class ImageListSet {
    private String mSetUrl;
    private ArrayList<ImagesBean> mImageUris;
    private String mStickerSetSlug;
    private String mOwnerSlug;
    private StickerDownloadedItem stickerDownloadedItem;

    public String getSetUrl() {
        return mSetUrl;
    }

    public void setSetUrl(String setUrl) {
        mSetUrl = setUrl;
    }

    public ArrayList<ImagesBean> getImageUris() {
        return mImageUris;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked here. Elements read back through
     * getImageUris must be ImagesBean, or the read fails with a ClassCastException.
     */
    public void setImageUris(ArrayList imageUris) {
        mImageUris = imageUris;
    }

    public StickerDownloadedItem getStickerDownloadedItem() {
        return stickerDownloadedItem;
    }

    public void setStickerDownloadedItem(StickerDownloadedItem stickerDownloadedItem) {
        this.stickerDownloadedItem = stickerDownloadedItem;
    }

    public String getStickerSetSlug() {
        return mStickerSetSlug;
    }

    public void setStickerSetSlug(String mSlug) {
        this.mStickerSetSlug = mSlug;
    }

    public String getOwnerSlug() {
        return mOwnerSlug;
    }

    public void setOwnerSlug(String mStickerSlug) {
        this.mOwnerSlug = mStickerSlug;
    }
}
