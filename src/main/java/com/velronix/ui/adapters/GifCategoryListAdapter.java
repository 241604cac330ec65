/*
 * Shows a vertical list of gif categories in which each row holds its own horizontal RecyclerView
 * of up to nine tag tiles, plus an optional loader row at the end for paging. Item rows and the
 * loader row are told apart by the view type stored on each GifExtendedCategoryItem, so creating
 * and binding both branch on it. Callers page in data with addBottomLoader, then removeLoader and
 * addNewItems once results arrive, and the loader checks read only the last list element. Tapping
 * a row's see-all title opens GifCategoriesInnerActivity for that category.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.model.network.data.gif.Gif;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.data.gif.GifExtendedCategoryItem;
import com.velronix.ui.GifCategoriesInnerActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoryListAdapter<T extends Gif> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These three fields are rebuilt on every bindItem call and handed to the row being bound, so
     * they only ever hold the most recently bound row's data.
     */
    private RecyclerView.LayoutManager mManager;
    private List<GifExtendedCategoryItem> mCategoryItems;
    private Context mContext;
    private int mResourceId;
    private ArrayList<GifCategoryListItem> mTagItems;
    private GifCategoryTilesAdapter mGifCategoryTilesAdapter;

    public GifCategoryListAdapter(List<GifExtendedCategoryItem> categoryItems, int resourceid, Context context) {
        this.mCategoryItems = categoryItems;
        this.mResourceId = resourceid;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        if (viewType == Constants.ItemType.ITEM.value()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
            viewHolder = new ViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
            viewHolder = new LoaderViewHolder(itemView);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ViewHolder) holder, position);
        } else {
            bindLoader((LoaderViewHolder) holder);
        }
    }

    private void bindItem(final ViewHolder holder, int position) {
        mTagItems = new ArrayList<>();
        // Each bound row gets a fresh LayoutManager because a RecyclerView will not take one that
        // is already attached to another RecyclerView.
        mManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        GifExtendedCategoryItem gifCategoryItem = getItem(position);
        holder.categoryTitle.setText(gifCategoryItem.getName());
        // show at most 9 tags per category
        int filler = 9;
        // Caps the tile count at the tag list size: 12 tags give 9 tiles, 4 tags give 4, and no
        // tags give an empty row.
        if (gifCategoryItem.getTags().size() < 9) {
            filler = gifCategoryItem.getTags().size();
        }
        for (int i = 0; i < filler; i++) {
            if (!gifCategoryItem.getTags().isEmpty()) {
                GifExtendedCategoryItem.TagsBean gifTag = gifCategoryItem.getTags().get(i);
                String temp ="";
                if (gifTag.getGifX()!=null) {
                    temp = gifTag.getSlugX();
                }
                // A tag without a gif throws here when its small image is read, so it is logged
                // and left out instead of becoming a tile.
                try{
                    mTagItems.add(new GifCategoryListItem(gifTag.getName(), temp, gifTag.getGifX().getGifSmall().getImage(),gifTag.getGifX()));
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

        }

        mGifCategoryTilesAdapter = new GifCategoryTilesAdapter(mTagItems, R.layout.item_gif_category_tiles, gifCategoryItem.getName(), mContext);
        holder.categoryRecycleView.setAdapter(mGifCategoryTilesAdapter);
        holder.categoryRecycleView.setLayoutManager(mManager);
        // While the row has no tiles the progress bar stands in for the tiles list, and the two
        // swap once at least one tile was built.
        holder.progressBar.setVisibility(mTagItems.size() > 0 ? View.GONE : View.VISIBLE);
        holder.categoryRecycleView.setVisibility(mTagItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindLoader(LoaderViewHolder holder) {

    }

    public void addNewItems(List<GifExtendedCategoryItem> newItems) {
        mCategoryItems.addAll(newItems);
        // New items are appended, so the inserted range starts at the old size: 10 items plus 5
        // new gives start 10, count 5.
        notifyItemRangeInserted(mCategoryItems.size() - newItems.size(), newItems.size());
    }


    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mCategoryItems.size();
    }

    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            // The loader is a sentinel item whose only data is its LOADER view type, which
            // getItemViewType passes straight through.
            mCategoryItems.add(new GifExtendedCategoryItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mCategoryItems.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            // After removing the last element the size equals the removed index, so 8 items with
            // the loader at 7 leave size 7 and position 7 is notified.
            mCategoryItems.remove(mCategoryItems.get(mCategoryItems.size() - 1));
            notifyItemRemoved(mCategoryItems.size());
        }
    }


    public boolean isLoaderVisible() {
        // Expects at least one item, since get on an empty list throws; only the last element is
        // checked because addBottomLoader puts the loader at the end.
        return mCategoryItems.get(mCategoryItems.size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    public GifExtendedCategoryItem getItem(int position) {
        return mCategoryItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomTextView categoryTitle;
        CustomTextView seeAllTitle;
        RecyclerView categoryRecycleView;
        MaterialProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryTitle = (CustomTextView) itemView.findViewById(R.id.similarTitle);
            seeAllTitle = (CustomTextView) itemView.findViewById(R.id.seeAllTitle);
            categoryRecycleView = (RecyclerView) itemView.findViewById(R.id.categoryListerRecyclerView);
            progressBar = (MaterialProgressBar) itemView.findViewById(R.id.marketProgressBar);
            seeAllTitle.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips clicks while the row is being removed or laid out, when there is no position
            // to index the list with.
            if (position == RecyclerView.NO_POSITION) return;
            GifExtendedCategoryItem item = getItem(position);
            Intent intent = new Intent(mContext, GifCategoriesInnerActivity.class);
            // The slug goes out under both "slug" and "tag", next to the display name.
            intent.putExtra("slug", item.getSlug());
            intent.putExtra("name", item.getName());
            intent.putExtra("tag", item.getSlug());
            mContext.startActivity(intent);
        }
    }

    public class LoaderViewHolder extends RecyclerView.ViewHolder {


        public LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
