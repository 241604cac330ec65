/*
 * Holds nine int values for styling a search screen: text, hint and cursor colors, several buttons
 * and the container background. StickerThemeHelper in this package fills every field with
 * TypedArray.getResourceId, so in that flow each field holds a resource id rather than a packed
 * color, even where the name says color. A field whose attribute was never seen stays 0.
 */
package com.velnenor.theme;

public class SearchTheme {
    private int mSearchTextColor;
    private int mSearchHintTextColor;
    private int mSearchCursorColor;
    private int mSearchBackBtn;
    private int mSearchClearBtn;
    private int mSearchButton;
    private int mSearchBackToCategoriesBtn;
    private int mSearchBackToTagsBtn;
    /**
     * StickerThemeHelper fills this from the attribute named containerBg, not from an attribute
     * with search in its name.
     */
    private int mSearchContainerBg;

    public int getSearchTextColor() {
        return mSearchTextColor;
    }

    public void setSearchTextColor(int searchTextColor) {
        mSearchTextColor = searchTextColor;
    }

    public int getSearchHintTextColor() {
        return mSearchHintTextColor;
    }

    public void setSearchHintTextColor(int searchHintTextColor) {
        mSearchHintTextColor = searchHintTextColor;
    }

    public int getSearchCursorColor() {
        return mSearchCursorColor;
    }

    public void setSearchCursorColor(int searchCursorColor) {
        mSearchCursorColor = searchCursorColor;
    }

    public int getSearchBackBtn() {
        return mSearchBackBtn;
    }

    public void setSearchBackBtn(int searchBackBtn) {
        mSearchBackBtn = searchBackBtn;
    }

    public int getSearchClearBtn() {
        return mSearchClearBtn;
    }

    public void setSearchClearBtn(int searchClearBtn) {
        mSearchClearBtn = searchClearBtn;
    }

    public int getSearchBackToCategoriesBtn() {
        return mSearchBackToCategoriesBtn;
    }

    public void setSearchBackToCategoriesBtn(int searchBackToCategoriesBtn) {
        mSearchBackToCategoriesBtn = searchBackToCategoriesBtn;
    }

    public int getSearchBackToTagsBtn() {
        return mSearchBackToTagsBtn;
    }

    public void setSearchBackToTagsBtn(int searchBackToTagsBtn) {
        mSearchBackToTagsBtn = searchBackToTagsBtn;
    }

    public int getSearchContainerBg() {
        return mSearchContainerBg;
    }

    public void setSearchContainerBg(int searchContainerBg) {
        mSearchContainerBg = searchContainerBg;
    }

    /**
     * StickerThemeHelper fills this from the searchButton attribute, like the other fields it
     * reads.
     */
    public int getSearchButton() {
        return mSearchButton;
    }

    public void setSearchButton(int searchButton) {
        mSearchButton = searchButton;
    }
}
