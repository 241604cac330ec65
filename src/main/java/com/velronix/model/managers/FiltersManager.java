/*
 * Builds default sticker-template and GIF search filters whose "All" and "Popularity" pairs carry
 * localized labels. The field initializers call mContext.getString, so a context must be set
 * before the instance is built; getInstance assigns it first. Each call replaces the static
 * context, but the labels stay those resolved when the instance was created.
 */
package com.velronix.model.managers;

import android.content.Context;

import com.velronix.R;
import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.ui.fragments.Pair;

public class FiltersManager {
    private static FiltersManager sInstance;

    public static Context mContext;

    /**
     * Field initializers run while the constructor executes, so a null mContext here would throw;
     * getInstance sets it before calling new.
     */
    private Pair<String, String> mAllFilter = new Pair<String, String>(
            "All", mContext.getString(R.string.title_search_filter_button_all));
    private Pair<String, String> mPopularity = new Pair<String, String>(
            "Popularity", mContext.getString(R.string.popularity));

    private FiltersManager() {
    }

    public static FiltersManager getInstance(Context context) {
        mContext = context;
        if (sInstance == null) {
            sInstance = new FiltersManager();
        }
        return sInstance;
    }

    /**
     * Passes the same "All" pair for the first three arguments and the popularity pair fourth,
     * with the current static context.
     */
    public FilterStickerTemplate generateFilter() {
        return new FilterStickerTemplate(mAllFilter,
                mAllFilter, mAllFilter, mPopularity, mContext);
    }

    public FilterGifSearch generateGifFilter() {
        // Uses an empty string and null for the third and fourth arguments, with "All" and
        // popularity pairs around them.
        return new FilterGifSearch(mAllFilter, mAllFilter, "", null,  mAllFilter,
                mPopularity);
    }

}
