/*
 * Shows gif tag tiles, each with a hashtag label and a preview, that open a gif search for the
 * tapped tag. Items carry their own view type, so one ViewHolder class serves both tile rows and
 * the loader layout. Views missing from the inflated layout come back null from findViewById,
 * which is why image setup is null-checked. Callers paginate with addBottomLoader, then
 * removeLoader and addMore. A tap builds a gif filter from FiltersManager, sets the tag title on
 * it and starts SearchActivity in filter mode with an immediate search.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.filters.FilterGifSearch;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.data.gif.Gif;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.fragments.Pair;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;

public class GifCategoryTilesAdapter<T extends Gif> extends RecyclerView.Adapter<GifCategoryTilesAdapter<T>.ViewHolder> {
    private ArrayList<GifCategoryListItem> mGifTagList;
    private Context mContext;
    private int mResourceId;
    private String mCategory;

    public GifCategoryTilesAdapter(ArrayList<GifCategoryListItem> gifTags, int resourceid, String category,
                                   Context context) {
        this.mGifTagList = gifTags;
        this.mResourceId = resourceid;
        this.mCategory = category;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // Any type other than ITEM gets the shared loader layout, and both kinds are wrapped in
        // the same holder class.
        if (viewType == Constants.ItemType.ITEM.value()) {
            v = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loader rows show nothing to bind, so only item rows go through bindItem.
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem(position, holder);
        }
    }

    private void bindItem(int position, ViewHolder holder) {
        GifCategoryListItem<T> item = getItem(position);
        holder.gifTagName.setText("#" + item.getTitle());
        try{
            // Uses the animated small rendition when the user setting auto-plays gifs, otherwise
            // the small first frame. The setting is read on every bind, and a missing link
            // anywhere in the chain throws into the catch.
            holder.imageLoader.load(UserManager.getInstance().getUserSettings().isAutoPlayGif() ? item.getGifItem().getGifSmall().getImage() : item.getGifItem().getFirstFrameSmall().getImage());
        } catch (Exception e) {
            e.printStackTrace();
            if (holder.gifTagItemImage != null) {
                // Clearing the controller drops whatever a recycled holder showed before, so a
                // failed tile stays blank instead of showing another tag's gif.
                holder.gifTagItemImage.setController(null);
            }
        }

    }

    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            // The sentinel item carries only the LOADER view type.
            mGifTagList.add(new GifCategoryListItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mGifTagList.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            mGifTagList.remove(mGifTagList.get(mGifTagList.size() - 1));
            // After removal the size equals the loader's old index: 6 items with the loader at 5
            // leave size 5, so position 5 is notified.
            notifyItemRemoved(mGifTagList.size());
        }
    }

    public void addMore(ArrayList<GifCategoryListItem> items) {
        mGifTagList.addAll(items);
        // The range starts at the old size: 9 tiles plus 9 more gives start 9, count 9.
        notifyItemRangeInserted(mGifTagList.size() - items.size(), items.size());
    }

    private boolean isLoaderVisible() {
        // Needs a non-empty list and checks only the last element, which is where addBottomLoader
        // puts the loader.
        return mGifTagList.get(mGifTagList.size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    private GifCategoryListItem<T> getItem(int position) {
        return mGifTagList.get(position);
    }

    @Override
    public int getItemCount() {
        return mGifTagList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomTextView gifTagName;
        private RelativeLayout gifContainer;
        private SimpleDraweeView gifTagItemImage;
        private FrescoImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            gifTagName = (CustomTextView) itemView.findViewById(R.id.gifCategoryTagName);
            gifContainer = (RelativeLayout) itemView.findViewById(R.id.gif_container);
            gifTagItemImage = (SimpleDraweeView) itemView
                    .findViewById(R.id.gifCategoriesTilesItemImage);

            // setClipToOutline exists from API 21, so older devices skip the clipping, and so does
            // any layout without the container view.
            if (Build.VERSION.SDK_INT >= 21 && gifContainer != null) {
                gifContainer.setClipToOutline(true);
            }

            if (gifTagItemImage != null) {
                // The auto-play flag is fixed when the holder is created, while bindItem rereads
                // the setting on each bind.
                imageLoader = new FrescoImageLoader(mContext, gifTagItemImage,
                        UserManager.getInstance().getUserSettings().isAutoPlayGif());
            }

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            GifCategoryListItem gifItem = mGifTagList.get(position);
            FilterGifSearch gifFilter = FiltersManager.getInstance(mContext).generateGifFilter();
            // The title fills both elements of the tag pair.
            gifFilter.setTag(new Pair<>(gifItem.getTitle(), gifItem.getTitle()));
            Intent intent = new Intent(mContext, SearchActivity.class);
            // These extras tell SearchActivity to search at once in filter mode, passing the tag,
            // the parent category name, the filter and the "gif" type; the filter goes into the
            // Intent as an extra, so it must be Serializable or Parcelable.
            intent.putExtra("searchImmediately", true);
            intent.putExtra("inFilterMode", true);
            intent.putExtra("tag", gifItem.getTitle());
            intent.putExtra("category", mCategory);
            intent.putExtra("gifFilter", gifFilter);
            intent.putExtra("type", "gif");
            mContext.startActivity(intent);
        }
    }
}
