/*
 * Lists gif categories as plain name rows, and tapping a row opens GifCategoriesInnerActivity for
 * that category. Rows are inflated from the layout id given to the constructor, and the item is
 * looked up by adapter position at click time. The list order must therefore match what the
 * adapter was last notified about.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.ui.GifCategoriesInnerActivity;

import java.util.List;

public class GifCategoryListsAdapter extends RecyclerView.Adapter<GifCategoryListsAdapter.ViewHolder> {
    private List<GifCategory> mGifCategoriesList;
    private Context mContext;
    private int mResourceId;

    public GifCategoryListsAdapter(List<GifCategory> gifCategoryItemList, int resourceid, Context context) {
        this.mGifCategoriesList = gifCategoryItemList;
        this.mResourceId = resourceid;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GifCategory item = getItem(position);
        holder.gifCategoryName.setText(item.getName());
    }

    /**
     * Direct index into the backing list, which is held by reference, so the caller's changes show
     * up here once the adapter is notified.
     */
    private GifCategory getItem(int position) {
        return mGifCategoriesList.get(position);
    }

    @Override
    public int getItemCount() {
        return mGifCategoriesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView gifCategoryName;
        private TextView gifCategoryResultCount;
        private View line;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, and since the holder is its own listener it reads
            // its current adapter position on each click instead of keeping the position it was
            // bound at.
            itemView.setOnClickListener(this);
            gifCategoryName = (TextView) itemView.findViewById(R.id.gifCategoryListName);
            gifCategoryResultCount = (TextView) itemView.findViewById(R.id.gifCategoryListResultCount);
            line = itemView.findViewById(R.id.line);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Skips clicks during removal or relayout, when the holder has no position.
            if (position == RecyclerView.NO_POSITION) return;
            GifCategory item = getItem(position);
            Intent intent = new Intent(mContext, GifCategoriesInnerActivity.class);
            // Sends the slug twice, under "slug" and "tag", with the name for display.
            intent.putExtra("slug", item.getSlug());
            intent.putExtra("tag", item.getSlug());
            intent.putExtra("name", item.getName());
            mContext.startActivity(intent);
        }
    }
}
