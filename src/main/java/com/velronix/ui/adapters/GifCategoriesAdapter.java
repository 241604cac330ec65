/*
 * Binds a list of gif categories into rows that each show the category name and a small preview
 * image loaded through Fresco. Each holder wires its image to post a ChangeGifLayoutEvent carrying
 * the category slug to the stored context, so the keyboard can switch to that category's gifs.
 * That context must be the SoftKeyboard for the cast in the click handler to succeed. Row views
 * come from the layout id given to the constructor, inflated with the same context.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.events.ChangeGifLayoutEvent;
import com.velronix.model.network.data.gif.Gif;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.List;

public class GifCategoriesAdapter extends RecyclerView.Adapter<GifCategoriesAdapter.ViewHolder> implements View
    .OnClickListener {
    /**
     * Held by reference and only read by position here, so a caller that changes this list must
     * notify the adapter itself.
     */
    private List<GifCategory> mGifTagItems;
    private int mResourceId;
    private Context mContext;

    public GifCategoriesAdapter(List<GifCategory> gifTagItems, int resourceId, Context context) {
        this.mGifTagItems = gifTagItems;
        this.mResourceId = resourceId;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(mResourceId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GifCategory gifTagItem = getItem(position);
        holder.gifCategoriesText.setText(gifTagItem.getName());
        // The category's gif item is cast to Gif to reach its small rendition, so binding needs
        // every category to carry a Gif.
        holder.imageLoader.load(((Gif)gifTagItem.getGifItem()).getGifSmall().getImage());

        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mGifTagItems.size();
    }

    public GifCategory getItem(int position) {
        return mGifTagItems.get(position);
    }

    @Override
    public void onClick(View v) {

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView gifCategoriesText;
        SimpleDraweeView gifCategoriesImage;
        FrescoImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            gifCategoriesText = (TextView) itemView.findViewById(R.id.gif_categories_text);
            gifCategoriesImage = (SimpleDraweeView) itemView.findViewById(R.id.gif_categories_image);
            // One loader per holder, created with the holder and reused on every later bind of
            // this image view.
            imageLoader = new FrescoImageLoader(mContext, gifCategoriesImage, true);

            gifCategoriesImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // A holder has no adapter position while it is being removed or before layout;
            // returning early keeps getItem from being called with NO_POSITION.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ((SoftKeyboard)mContext).onEvent(new ChangeGifLayoutEvent(true, 0, getItem(getAdapterPosition()).getSlug()));
        }
    }
}
