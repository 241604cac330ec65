/*
 * Feeds a RecyclerView whose first row is a horizontal strip of creator-type tabs and whose
 * remaining rows each show one sticker category in its own horizontal list. Adapter position p
 * above zero maps to mCategoryItems[p - 1], so the item count is one more than the category list.
 * Tapping a tab, or a row's see-all text, builds a sticker filter and opens SearchActivity in
 * filter mode with an immediate search. refreshRowContent swaps in a new category and data list
 * and tells the RecyclerView which rows to redraw.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.data.CategoryListItem;
import com.velronix.model.managers.FiltersManager;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.fragments.Pair;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.DividerItemDecoration;
import com.velronix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CategoryListAdapterStickers extends RecyclerView.Adapter<CategoryListAdapterStickers.ViewHolder> {

    /**
     * Categories for rows 1 and up. Row 0, the tab strip, has no entry here.
     */
    private ArrayList<CategoryListItem> mCategoryItems;
    /**
     * Layout inflated for every category row. Row 0 always uses the tab-list layout.
     */
    private int mResourceId;
    private Activity mContext;
    private Pair<String, String>[] mFragmentTitles;
    private MainStoreListAdapterSticker mMainStoreListAdapterSticker;
    /**
     * One filter is built at construction and reused by every tab click, so each tap overwrites
     * its creator type before the filter is sent.
     */
    private FilterStickerTemplate mFilter;
    private DividerItemDecoration mItemDecoration;
    /**
     * Passed to each row's sticker adapter. refreshRowContent replaces it, and the new list is
     * used on the next bind.
     */
    private List<String> mData;

    public CategoryListAdapterStickers(ArrayList<CategoryListItem> categoryItems, Pair<String, String>[] fragmentTitles,
                                       int resourceId, Activity context, List<String> data) {
        this.mCategoryItems = categoryItems;
        this.mFragmentTitles = fragmentTitles;
        this.mResourceId = resourceId;
        this.mContext = context;
        this.mData = data;
        this.mFilter = FiltersManager.getInstance(this.mContext).generateFilter();
        this.mItemDecoration = new DividerItemDecoration(ResourcesCompat.getDrawable(context.getResources(),
                R.drawable.divider_tab_layout, null));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type equals the position, so type 0 is the tab row and every other value gets
        // mResourceId.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.item_category_tab_list :
                mResourceId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is never reused at
        // a different position.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            holder.tabLayout.setVisibility(View.VISIBLE);
            holder.tabLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            holder.tabLayout.setAdapter(new MainTabsAdapter(mFragmentTitles, R.layout.item_tab_layout_main,
                    new MainTabsAdapter.TabItemClickListener() {
                        @Override
                        public void onItemClick(int position, Pair<String, String> item) {
                            // The tapped pair is written into the shared filter and also sent as
                            // the category name, so SearchActivity receives both.
                            mFilter.setCreatorType(item);
                            Intent intent = new Intent(mContext, SearchActivity.class);

                            intent.putExtra("type", "sticker");
                            intent.putExtra("inFilterMode", true);
                            intent.putExtra("searchImmediately", true);
                            intent.putExtra("stickerFilter", mFilter);
                            intent.putExtra("stickerCategoryName", item);
                            mContext.startActivity(intent);
                        }
                    }, mContext));
            // Removing before adding stops a rebind of this row from stacking a second divider on
            // the same list.
            holder.tabLayout.removeItemDecoration(mItemDecoration);
            holder.tabLayout.addItemDecoration(mItemDecoration);
        } else {
            RecyclerView.LayoutManager mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            // getItem subtracts one, so adapter row 2 reads mCategoryItems[1].
            CategoryListItem categoryItem = getItem(position);
            if (mMainStoreListAdapterSticker == null) {
                mMainStoreListAdapterSticker = new MainStoreListAdapterSticker(categoryItem.getmCategoryStickers(), R.layout.item_sticker_store, mContext, mData);
            }
            holder.topFreeTitle.setText(categoryItem.getTitle());
            // The spinner shows while a category has no stickers and is forced off when offline.
            // Together with the next step, an empty category seen offline shows neither spinner
            // nor list.
            holder.progressBar.setVisibility(categoryItem.getmCategoryStickers().size() > 0 ? View.GONE : View.VISIBLE);

            if (!NetworkUtil.isNetworkAvailable()) {
                holder.progressBar.setVisibility(View.GONE);
            }

            holder.categoryRecycleView.setVisibility(categoryItem.getmCategoryStickers().size() > 0 ? View.VISIBLE : View.GONE);
            // A new sticker adapter is built on every bind from the category's current stickers
            // and mData, so a refresh reaches the row through rebinding.
            holder.categoryRecycleView.setAdapter(new MainStoreListAdapterSticker(categoryItem.getmCategoryStickers(), R.layout.item_sticker_store, mContext, mData));
            holder.categoryRecycleView.setLayoutManager(mManager);
        }
    }

    public void refreshRowContent(CategoryListItem newItem, int position, List<String> data) {
        // Here position indexes mCategoryItems directly. Index 0 refreshes every row, and any
        // other index refreshes only the row showing that category.
        mCategoryItems.set(position, newItem);
        mData = data;
        if (position != 0) {
            // Category index i sits at adapter row i + 1 because row 0 is the tab strip. For
            // example, index 2 redraws row 3.
            notifyItemChanged(position + 1);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the tab strip at position 0.
        return mCategoryItems.size() + 1;
    }

    /**
     * Meant for position 1 and up. Position 0 would read index -1.
     */
    public CategoryListItem getItem(int position) {
        return mCategoryItems.get(position - 1);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView topFreeTitle;
        TextView seeAllTitle;
        RecyclerView categoryRecycleView;
        MaterialProgressBar progressBar;
        RecyclerView tabLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            // findViewById returns null for views absent from the inflated layout, so a holder may
            // have only some of these set, depending on which layout it got.
            topFreeTitle = (CustomTextView) itemView.findViewById(R.id.similarTitle);
            categoryRecycleView = (RecyclerView) itemView.findViewById(R.id.categoryListerRecyclerView);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.marketProgressBar);
            seeAllTitle = (TextView) itemView.findViewById(R.id.seeAllTitle);
            tabLayout = (RecyclerView) itemView.findViewById(R.id.tabLayout);
            // Only layouts that contain a see-all text get the click listener.
            if (seeAllTitle != null) {
                seeAllTitle.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Subtracting one turns the adapter row into the category index, so row 1 becomes case
            // 0. getAdapterPosition returns -1 for a row no longer in the adapter, which gives -2
            // and matches no case.
            setFiltrationParamsAndPush(position - 1);
        }

        private void setFiltrationParamsAndPush(int position) {
            // The filter comes from FiltersManager on each click rather than from mFilter.
            FilterStickerTemplate filter = FiltersManager.getInstance(mContext).generateFilter();
            // Indexes 0 to 3 map to fixed pricing and sort pairs, each a key plus a localized
            // label. For example, index 1 gives Free sorted by Popularity. Any other index
            // searches with the filter unchanged.
            switch(position) {
                case 0:
                    filter.setPricing(new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all)));
                    filter.setSortBy(new Pair<>("Trending", mContext.getString(R.string.title_trending)));
                    break;
                case 1:
                    filter.setPricing(new Pair<>("Free", mContext.getString(R.string.free)));
                    filter.setSortBy(new Pair<>("Popularity", mContext.getString(R.string.popularity)));
                    break;
                case 2:
                    filter.setPricing(new Pair<>("Paid", mContext.getString(R.string.paid)));
                    filter.setSortBy(new Pair<>("Popularity", mContext.getString(R.string.popularity)));
                    break;
                case 3:
                    filter.setPricing(new Pair<>("All", mContext.getString(R.string.title_search_filter_button_all)));
                    filter.setSortBy(new Pair<>("Date", mContext.getString(R.string.date)));
                    break;
            }
            goToSearch(filter);
        }

        private void goToSearch(FilterStickerTemplate filter) {
            // Uses the same extras as a tab tap, minus the category name.
            Intent intent = new Intent(mContext, SearchActivity.class);

            intent.putExtra("type", "sticker");
            intent.putExtra("inFilterMode", true);
            intent.putExtra("searchImmediately", true);
            intent.putExtra("stickerFilter", filter);
            mContext.startActivity(intent);
        }
    }

}
