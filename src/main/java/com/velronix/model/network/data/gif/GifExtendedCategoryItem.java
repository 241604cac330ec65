/*
 * Gson maps a category's name, slug and tag list. Each TagsBean pairs a tag's own name and slug
 * with the GIfExtended whose renditions draw that tag's tile. The view type marks the kind of list
 * row the item stands for.
 */
package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;
import com.velronix.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * A GIF category with its tags, each tag shown by one GIF (GET /gif-categories/extended).
 */
public class GifExtendedCategoryItem {

    @SerializedName("name")
    private String mName;
    @SerializedName("slug")
    private String mSlug;
    @SerializedName("tags")
    private List<TagsBean> mTags = new ArrayList<>();
    /**
     * transient keeps the view type out of Gson's reading and writing. The int constructor sets it
     * for rows that carry no category data, whose name, slug and tags stay unset.
     */
    private transient int mViewType = Constants.ItemType.ITEM.value();

    public GifExtendedCategoryItem(int viewType) {
        mViewType = viewType;
    }

    public String getName() {
        return mName;
    }

    public String getSlug() {
        return mSlug;
    }

    public List<TagsBean> getTags() {
        return mTags;
    }

    public int getViewType() {
        return mViewType;
    }

    public static class TagsBean {

        @SerializedName("name")
        private String mName;
        @SerializedName("slug")
        private String mSlug;
        @SerializedName("gif")
        private GIfExtended mGif;

        public String getName() {
            return mName;
        }

        /**
         * getSlugX and getGifX return the tag's own slug and GIF, not the enclosing category's.
         */
        public String getSlugX() {
            return mSlug;
        }

        public GIfExtended getGifX() {
            return mGif;
        }
    }
}
