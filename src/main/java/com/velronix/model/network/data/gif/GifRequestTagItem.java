/*
 * Gson maps a suggested tag's name and the categories it belongs to. Each category is reduced to
 * its name.
 */
package com.velronix.model.network.data.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A tag suggested for typed text, with the categories it belongs to.
 */
public class GifRequestTagItem {

    @SerializedName("name")
    private String mName;
    /**
     * This field has no initial value, so it stays null when the reply has no "categories" key.
     */
    @SerializedName("categories")
    private List<CategoriesBean> mCategories;

    public String getName() {
        return mName;
    }

    public List<CategoriesBean> getCategories() {
        return mCategories;
    }

    public static class CategoriesBean {

        @SerializedName("name")
        private String mName;

        /**
         * The public constructor and setName let a category be built by hand as well as parsed.
         */
        public CategoriesBean() {
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }
    }
}
