/*
 * Builds a vertical list in which the first row is a horizontal strip of creator-type tabs and
 * each later row shows one template category as a titled horizontal sticker list. Adapter position
 * 0 belongs to the tabs, so category index i sits at position i + 1, and getItem, getItemCount and
 * the See-all click all apply that offset. Tapping a tab or a See-all title starts SearchActivity
 * in template filter mode and passes a FilterStickerTemplate that describes the choice.
 * refreshRowContent swaps in loaded category data and asks the list to rebind rows.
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

public class CategoryListAdapterTemplates extends RecyclerView.Adapter<CategoryListAdapterTemplates.ViewHolder> {


    private Activity mContext;
    private ArrayList<CategoryListItem> mCategoryItems;
    private int mResourceId;
    /**
     * One filter is generated at construction and reused by every tab click, and each click
     * overwrites its creator type before sending it.
     */
    private FilterStickerTemplate mFilter;
    private Pair<String, String>[] mFragmentTitles;
    private List<String> mData;
    /**
     * Created once, from the first category row bound, and later given new data by
     * refreshRowContent; the rows themselves get fresh adapters on each bind.
     */
    private MainStoreListAdapterTemplate mMainStoreListAdapterTemplate;
    /**
     * Kept as a field so that the same instance can be removed before it is added again on rebind.
     */
    private DividerItemDecoration mItemDecoration;

    public CategoryListAdapterTemplates(ArrayList<CategoryListItem> item, Pair<String, String>[] fragmentTitles, int resId, Activity context, List<String> data) {
        this.mCategoryItems = item;
        this.mResourceId = resId;
        this.mFragmentTitles = fragmentTitles;
        this.mContext = context;
        this.mData = data;
        mFilter = FiltersManager.getInstance(mContext).generateFilter();
        mItemDecoration = new DividerItemDecoration(ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider_tab_layout, null));
    }

    @Override
    public CategoryListAdapterTemplates.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // getItemViewType returns the position itself, so only row 0 gets the tab layout, and
        // every other row has its own view type inflated from mResourceId.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_tab_list, parent, false);

        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryListAdapterTemplates.ViewHolder holder, int position) {
        if (position == 0) {
            holder.tabLayout.setVisibility(View.VISIBLE);
            holder.tabLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // Each tab is a pair; the clicked pair becomes the filter's creator type and is also
            // passed as the category name extra.
            holder.tabLayout.setAdapter(new MainTabsAdapter(mFragmentTitles, R.layout.item_tab_layout_main, new MainTabsAdapter.TabItemClickListener() {

                @Override
                public void onItemClick(int position, Pair<String, String> item) {
                    mFilter.setCreatorType(item);
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("type", "template");
                    intent.putExtra("inFilterMode", true);
                    intent.putExtra("searchImmediately", true);
                    intent.putExtra("templateFilter", mFilter);
                    intent.putExtra("templateCategoryName", item);
                    mContext.startActivity(intent);
                }
            }, mContext));
            holder.tabLayout.invalidateItemDecorations();
            // Removing the divider first keeps repeated binds of row 0 from stacking the same
            // divider more than once.
            holder.tabLayout.removeItemDecoration(mItemDecoration);
            holder.tabLayout.addItemDecoration(mItemDecoration);
        } else {
            RecyclerView.LayoutManager mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            // position here is at least 1, so getItem maps it to category index position - 1.
            CategoryListItem item = getItem(position);
            if (mMainStoreListAdapterTemplate == null) {
                mMainStoreListAdapterTemplate = new MainStoreListAdapterTemplate(item.getmCategoryStickers(), R.layout.item_sticker_store, mContext, mData);
            }
            holder.topFreeTitle.setText(item.getTitle());
            // The spinner shows while a category has no stickers yet, that is, while its data is
            // still loading.
            holder.progressBar.setVisibility(item.getmCategoryStickers().size() > 0 ? View.GONE : View.VISIBLE);
            // When offline, the spinner is hidden even for an empty category, because no data will
            // arrive.
            if (!NetworkUtil.isNetworkAvailable()) {
                holder.progressBar.setVisibility(View.GONE);
            }
            // An empty category hides its sticker list, so only the title and the spinner remain.
            holder.categoryRecycleView.setVisibility(item.getmCategoryStickers().size() > 0 ? View.VISIBLE : View.GONE);
            holder.categoryRecycleView.setAdapter(new MainStoreListAdapterTemplate(item.getmCategoryStickers(), R.layout.item_sticker_store, mContext, mData));
            holder.categoryRecycleView.setLayoutManager(mManager);
        }
    }

    /**
     * dataToAdd replaces index position of mCategoryItems, and data replaces the shared list. When
     * the stored sticker adapter exists, it receives the data and the row showing that category
     * (position + 1) is rebound. Position 0 redraws every row.
     */
    public void refreshRowContent(CategoryListItem dataToAdd, int position, List<String> data) {
        mCategoryItems.set(position, dataToAdd);
        mData = data;
        if (position != 0) {
            if (mMainStoreListAdapterTemplate != null) {
                mMainStoreListAdapterTemplate.setData(data, position);
                notifyItemChanged(position + 1);
            } else {
                notifyItemChanged(position);
            }
        } else {
            notifyDataSetChanged();
        }
    }


    /**
     * Serves both layouts; views missing from the inflated layout stay null, so tab rows have only
     * tabLayout and category rows have the rest.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CustomTextView topFreeTitle;
        RecyclerView categoryRecycleView;
        MaterialProgressBar progressBar;
        RecyclerView tabLayout;
        TextView seeAllTitle;


        public ViewHolder(View itemView) {
            super(itemView);
            topFreeTitle = (CustomTextView) itemView.findViewById(R.id.similarTitle);
            categoryRecycleView = (RecyclerView) itemView.findViewById(R.id.categoryListerRecyclerView);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.marketProgressBar);
            tabLayout = (RecyclerView) itemView.findViewById(R.id.tabLayout);
            seeAllTitle = (TextView) itemView.findViewById(R.id.seeAllTitle);
            // Only layouts that contain a See-all title get a click handler.
            if (seeAllTitle != null) {
                seeAllTitle.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Subtracting one turns the adapter position into the category index; for example, See
            // all in adapter row 2 gives index 1.
            setFiltrationParamsAndPush(position - 1);
        }


        /**
         * Starts from a freshly generated filter, so unlike tab clicks nothing carries over
         * between taps. Indexes 0 to 3 choose pricing and sort order; for example, index 1 gives
         * Free sorted by Popularity. Any other index sends the generated filter unchanged.
         */
        private void setFiltrationParamsAndPush(int position) {
            FilterStickerTemplate filter = FiltersManager.getInstance(mContext).generateFilter();
            switch (position) {
                case 0:
                    filter.setPricing(new Pair<String, String>("All", mContext.getString(R.string.title_search_filter_button_all)));
                    filter.setSortBy(new Pair<String, String>("Trending", mContext.getString(R.string.title_trending)));
                    break;
                case 1:
                    filter.setPricing(new Pair<String, String>("Free", mContext.getString(R.string.free)));
                    filter.setSortBy(new Pair<String, String>("Popularity", mContext.getString(R.string.popularity)));
                    break;
                case 2:
                    filter.setPricing(new Pair<String, String>("Paid", mContext.getString(R.string.paid)));
                    filter.setSortBy(new Pair<String, String>("Popularity", mContext.getString(R.string.popularity)));
                    break;
                case 3:
                    filter.setPricing(new Pair<String, String>("All", mContext.getString(R.string.title_search_filter_button_all)));
                    filter.setSortBy(new Pair<String, String>("Date", mContext.getString(R.string.date)));
                    break;
            }
            goToSearch(filter);
        }

        private void goToSearch(FilterStickerTemplate filter) {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("type", "template");
            intent.putExtra("inFilterMode", true);
            intent.putExtra("searchImmediately", true);
            intent.putExtra("templateFilter", filter);
            mContext.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row holds the tab strip, so with no categories the list still shows the tabs.
        return mCategoryItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Row 0 holds the tabs, so category items start at adapter position 1
    public CategoryListItem getItem(int postion) {
        return mCategoryItems.get(postion - 1);
    }


}
