/*
 * Holds the state of a GIF search filter: creator type, category with its id, a tag list, a single
 * tag and a sort order. Most choices are Pairs whose first value is a fixed key such as "All" and
 * whose second is a string taken from resources, as reset builds them. Instances are built whole,
 * copied from another filter, or changed field by field through setters. reset puts every field
 * back to its default.
 */
package com.velronix.filters;

import android.content.Context;

import com.velronix.R;
import com.velronix.ui.fragments.Pair;

import java.io.Serializable;

public class FilterGifSearch implements Serializable {

    private Pair<String, String> mCreatorType;
    private Pair<String, String> mCategory;
    private String mCategoryId;
    private String[] mTags;
    private Pair<String, String> mTag;
    private Pair<String, String> mSortBy;

    public FilterGifSearch(Pair<String, String> creatorType, Pair<String, String> category, String categoryId, String[] tags, Pair<String, String> tag, Pair<String, String> sortBy) {
        this.mCreatorType = creatorType;
        this.mCategory = category;
        this.mCategoryId = categoryId;
        this.mTags = tags;
        this.mTag = tag;
        this.mSortBy = sortBy;
    }

    /**
     * Copies field references, not contents: the new filter shares the same Pair objects and the
     * same tags array as the source, so changing an element of that array shows in both.
     */
    public FilterGifSearch(FilterGifSearch filterGifSearch) {
        this.mCreatorType = filterGifSearch.getCreatorType();
        this.mCategory = filterGifSearch.getCategory();
        this.mCategoryId = filterGifSearch.getCategoryId();
        this.mTags = filterGifSearch.getTags();
        this.mTag = filterGifSearch.getTag();
        this.mSortBy = filterGifSearch.getSortBy();
    }

    public Pair<String, String> getCreatorType() {
        return mCreatorType;
    }

    public void setCreatorType(Pair<String, String> mCreatorType) {
        this.mCreatorType = mCreatorType;
    }

    public Pair<String, String> getCategory() {
        return mCategory;
    }

    public void setCategory(Pair<String, String> mCategory) {
        this.mCategory = mCategory;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public String[] getTags() {
        return mTags;
    }

    public void setTags(String[] mTags) {
        this.mTags = mTags;
    }

    public Pair<String, String> getTag() {
        return mTag;
    }

    public void setTag(Pair<String, String> mTag) {
        this.mTag = mTag;
    }

    public Pair<String, String> getSortBy() {
        return mSortBy;
    }

    public void setSortBy(Pair<String, String> mSortBy) {
        this.mSortBy = mSortBy;
    }

    /**
     * Needs a non-null Context to load the labels. Creator type, category and tag go to "All" and
     * sort goes to "Popularity"; the category id is emptied and the tag list becomes null.
     */
    public void reset(Context mContext) {
        this.mCreatorType = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
        this.mCategory = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
        this.mCategoryId = "";
        this.mTags = null;
        this.mTag = new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all));
        this.mSortBy = new Pair<>("Popularity", mContext.getString(R.string.popularity));
    }
}
