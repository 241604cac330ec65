/*
 * Shows the tag results for one category as a paged list. The list mixes real items with at most
 * one trailing loader placeholder, and each item's own view type tells them apart. addBottomLoader
 * and removeLoader add or drop that placeholder at the end while a page loads, and addMore appends
 * a page. Tapping an item builds a gif search filter for that tag and opens SearchActivity with
 * the tag, category and filter as extras. The caller's list is changed in place.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.filters.FilterGifSearch;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.fragments.Pair;
import com.velronix.utils.Constants;
import com.velronix.utils.StringUtils;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GifTagsResultAdapter extends RecyclerView.Adapter<GifTagsResultAdapter.MyViewHolder> {


    private List<GifCategoryListItem> mGifItems;
    private Context mContext;
    private int mResourceID;
    private String mCategoryName;

    public GifTagsResultAdapter(List<GifCategoryListItem> gifItems, Context mContext, int resourceID, String categoryName) {
        this.mGifItems = gifItems;
        this.mContext = mContext;
        mResourceID = resourceID;
        this.mCategoryName = categoryName;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // The viewType comes from getItemViewType, which reads it from the item; any type other
        // than ITEM gets the loader layout.
        if (viewType == Constants.ItemType.ITEM.value()) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(mResourceID, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loader_more_items, parent, false);

        }
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Loader rows are left exactly as inflated; only real items are bound.
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem(position, holder);
        }

    }

    private void bindItem(int position, MyViewHolder holder) {
        GifCategoryListItem gifItem = mGifItems.get(position);
        // Example: a title "cats" is shown as "#cats".
        holder.gifName.setText("#" + gifItem.getTitle());
        holder.imageLoader.load(gifItem.getGifResource());

    }

    public void addMore(ArrayList<GifCategoryListItem> items) {
        mGifItems.addAll(items);
        // Example: with 10 items, appending 5 gives size 15, so the insert is reported at index 10
        // with count 5. If the loader is still last, the new items land after it and
        // isLoaderVisible no longer sees it, so removeLoader is expected first.
        notifyItemRangeInserted(mGifItems.size() - items.size(), items.size());

    }

    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            // The placeholder carries only the LOADER view type, which getItemViewType and
            // onCreateViewHolder key on.
            mGifItems.add(new GifCategoryListItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mGifItems.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            // Example: with 11 entries the last one is removed, leaving 10, and
            // notifyItemRemoved(10) reports the old last index.
            mGifItems.remove(mGifItems.get(mGifItems.size() - 1));
            notifyItemRemoved(mGifItems.size());
        }
    }

    private boolean isLoaderVisible() {
        // Only the last element is checked, so the list must hold at least one entry or get(-1)
        // throws.
        if (mGifItems.get(mGifItems.size() - 1).getViewType() == Constants.ItemType.LOADER.value()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return mGifItems.size();
    }

    public GifCategoryListItem getItem(int position) {
        return mGifItems.get(position);
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout mGifTagLayout;
        private TextView gifName;
        private SimpleDraweeView gifImage;
        private FrescoImageLoader imageLoader;

        MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mGifTagLayout = (RelativeLayout) view.findViewById(R.id.gif_tag_item_layout);
            gifName = (TextView) view.findViewById(R.id.gifName);
            gifImage = (SimpleDraweeView) view.findViewById(R.id.gifImage);

            try {
                // Autoplay follows the user's setting; if reading it throws, the trace is printed
                // and imageLoader stays null.
                imageLoader = new FrescoImageLoader(mContext, gifImage, UserManager.getInstance().getUserSettings().isAutoPlayGif());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // setClipToOutline needs API 21, and the null check covers layouts without this view.
            if (Build.VERSION.SDK_INT >= 21 && mGifTagLayout != null) {
                mGifTagLayout.setClipToOutline(true);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            GifCategoryListItem gifItem = mGifItems.get(position);

            FiltersManager filtersManager = FiltersManager.getInstance(mContext);
            FilterGifSearch filterGifSearch = filtersManager.generateGifFilter();
            // The tag title fills both members of the pair.
            filterGifSearch.setTag(new Pair<>(gifItem.getTitle(), gifItem.getTitle()));

            // SearchActivity reads these extras to start a gif search in filter mode for this tag.
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("searchImmediately", true);
            intent.putExtra("tag", gifItem.getTitle());
            intent.putExtra("category", StringUtils.capitalizeFirstLetter(mCategoryName));
            intent.putExtra("gifFilter", filterGifSearch);
            intent.putExtra("inFilterMode", true);
            intent.putExtra("type", "gif");
            mContext.startActivity(intent);

        }
    }
}
