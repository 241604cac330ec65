package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.ui.fragments.Pair;

/**
 * The Class MainTabsAdapter, extends {@link RecyclerView.Adapter} is an Adapter Class
 * that populates the required horizontal tab items in RecyclerView
 */
public class MainTabsAdapter extends RecyclerView.Adapter<MainTabsAdapter.ViewHolder> {

    /**
     * Each pair's second value is the tab label. The whole pair is passed to the click listener.
     */
    private Pair<String, String>[] mCategories;
    private int mResourceId;
    private TabItemClickListener mItemClickListener;


    /**
     * Instantiates a new main tabs adapter.
     *
     * @param catagories    the pair of tab items String
     * @param resourceid    the resource id
     * @param clickListener the click listener
     */
    public MainTabsAdapter(Pair<String, String>[] catagories, int resourceid, TabItemClickListener clickListener, Context context) {
        // The array is kept as passed, not copied, so later changes to it show on the next bind.
        mCategories = catagories;
        mResourceId = resourceid;
        mItemClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mResourceId, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mTextView.setText(getItem(position).second);
    }

    /**
     * Gets the item.
     *
     * @param position the position
     * @return the item
     */
    public Pair<String, String> getItem(int position) {
        // position must lie between 0 and length minus 1. Anything else throws
        // ArrayIndexOutOfBoundsException.
        return mCategories[position];
    }

    @Override
    public int getItemCount() {
        return mCategories.length;
    }

    /**
     * The Interface TabItemClickListener which is notified when any tab item is clicked.
     */
    public interface TabItemClickListener {

        /**
         * On item click.
         *
         * @param position the position of view item
         * @param category the {@link Pair} type String of item
         */
        void onItemClick(int position, Pair<String, String> category);
    }


    /**
     * ViewHolder Class  implements View {@link android.view.View.OnClickListener} & extends {@link RecyclerView.ViewHolder}
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTextView;

        /**
         * Instantiates a new view holder.
         *
         * @param itemView the {@link View} item is used to populate the Individual item.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // The tab layout must contain a TextView with the id tabText.
            mTextView = (TextView) itemView.findViewById(R.id.tabText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener, clicks are ignored.
            if (mItemClickListener != null) {
                // The adapter position is used so the reported pair matches the current data.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                mItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }
}
