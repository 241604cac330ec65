/*
 * Shows tag items in a RecyclerView, each row showing a title and an image that FrescoImageLoader
 * loads from the item's URL. Tapping the image sends a ChangeGifLayoutEvent carrying that tag's
 * title to the context. The context must therefore be a SoftKeyboard instance, because the click
 * handler casts it.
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
import com.velronix.model.network.data.gif.GifTagItem;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.List;

public class GifTagsAdapter extends RecyclerView.Adapter<GifTagsAdapter.ViewHolder> {

    private List<GifTagItem> mGifTagItems;
    private int mResourceId;
    private Context mContext;

    public GifTagsAdapter(List<GifTagItem> gifTagItems, int resourceId, Context context) {
        this.mGifTagItems = gifTagItems;
        this.mResourceId = resourceId;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // mResourceId is the row layout; it must contain gif_tags_text and gif_tags_image, since
        // ViewHolder looks both up.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mResourceId, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        GifTagItem gifTagItem = getItem(i);
        viewHolder.gifTagsText.setText(gifTagItem.getTitle());
        // The loader is created once per holder, so a rebind only points it at a new URL.
        viewHolder.imageLoader.load(gifTagItem.getGifUrl());
    }

    @Override
    public int getItemCount() {
        return mGifTagItems.size();
    }

    public GifTagItem getItem(int position) {
        return mGifTagItems.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView gifTagsText;
        SimpleDraweeView gifTagsImage;
        FrescoImageLoader imageLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            gifTagsText = (TextView) itemView.findViewById(R.id.gif_tags_text);
            gifTagsImage = (SimpleDraweeView) itemView.findViewById(R.id.gif_tags_image);
            imageLoader = new FrescoImageLoader(mContext, gifTagsImage, true);
            gifTagsImage.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // NO_POSITION means the holder was removed or is awaiting layout; returning early
            // avoids getItem(-1).
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            ((SoftKeyboard) mContext).onEvent(new ChangeGifLayoutEvent(true, 1, getItem(getAdapterPosition()).getTitle()));
        }
    }


}
