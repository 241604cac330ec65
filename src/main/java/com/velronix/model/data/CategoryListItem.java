/*
 * Pairs a title with the list of StickerItems in that category. The list is stored as given, not
 * copied.
 */
package com.velronix.model.data;

import com.velronix.model.network.data.sticker.StickerItem;

import java.util.ArrayList;

public class CategoryListItem {
    private String title;
    private ArrayList<StickerItem> mCategoryStickers;

    /**
     * Leaves the title and the list null until the setters are called.
     */
    public CategoryListItem() {
    }

    public CategoryListItem(String title, ArrayList<StickerItem> mCategoryStickers) {
        this.title = title;
        this.mCategoryStickers = mCategoryStickers;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<StickerItem> getmCategoryStickers() {
        return mCategoryStickers;
    }

    public void setmCategoryStickers(ArrayList<StickerItem> mCategoryStickers) {
        this.mCategoryStickers = mCategoryStickers;
    }
}
