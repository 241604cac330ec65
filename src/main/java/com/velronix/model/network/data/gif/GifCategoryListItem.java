package com.velronix.model.network.data.gif;

import com.velronix.utils.Constants;

import java.io.Serializable;

/**
 * One tag tile of a category: its title, slug, GIF url and the GIF itself. Serializable, because
 * the tiles of a category page travel in fragment arguments.
 */
public class GifCategoryListItem<T extends Gif> implements Serializable {

    private String mTitle;
    private String mSlug;
    private String mGifResource;
    private T mGifItem;
    private int mViewType = Constants.ItemType.ITEM.value();

    /**
     * A tile known by its urls only; its GIF is built from the small GIF and its first frame.
     */
    @SuppressWarnings("unchecked")
    public GifCategoryListItem(String title, String slug, String gifResource, String firstFrame) {
        this(title, slug, gifResource, (T) new GIfExtended(gifResource, firstFrame));
    }

    public GifCategoryListItem(String title, String slug, String gifResource, T gif) {
        mTitle = title;
        mSlug = slug;
        mGifResource = gifResource;
        mGifItem = gif;
    }

    public GifCategoryListItem(int viewType) {
        mViewType = viewType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getGifResource() {
        return mGifResource;
    }

    public T getGifItem() {
        return mGifItem;
    }

    public int getViewType() {
        return mViewType;
    }
}
