/*
 * Shows a list of filter choices as key and label pairs, marks the active choice with a check, and
 * posts a ListChosenEvent with the request id and the tapped pair. Paging works by appending items
 * with addMore and by a bottom loader row, which is a pair with an empty key. getItemViewType,
 * isLoaderVisible and the methods that add and remove the loader all rely on that marker.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenor.theme.StickerThemeHelper;
import com.velronix.R;
import com.velronix.events.ListChosenEvent;
import com.velronix.ui.fragments.Pair;
import com.velronix.utils.Constants;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Pair<String, String>> items;
    private int mResourceId;
    /**
     * Sent back in each ListChosenEvent so the listener can tell which list the choice came from.
     */
    private int mRequestId;
    private Context mContext;
    /**
     * Compared with item labels ignoring case, so "free" marks an item labelled "Free".
     */
    private String mActiveItemValue;


    public FilterListAdapter(Context context, Pair<String, String>[] item, int resId, int requestId, String activeItem) {
        mContext = context;
        // Copied into an ArrayList because Arrays.asList is fixed-size and the loader methods add
        // and remove items.
        items = new ArrayList<>(Arrays.asList(item));
        mResourceId = resId;
        mRequestId = requestId;
        mActiveItemValue = activeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;
        if (viewType == Constants.ItemType.ITEM.value()) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(mResourceId, parent, false);
            viewHolder = new ViewHolder(v);

        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.loader_filter_more, parent, false);
            viewHolder = new LoaderViewHolder(v);
        }

            return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ViewHolder) holder, position);
        } else {
            bindLoader();
        }

    }

    private void bindItem(ViewHolder holder, int position){
        holder.mFilterText.setText(getItem(position).second);

        // INVISIBLE rather than GONE keeps the check mark's space in the row whether or not the
        // item is checked.
        holder.mCheckMark.setVisibility((mActiveItemValue != null && mActiveItemValue.equalsIgnoreCase(getItem(position).second))
                ? View.VISIBLE : View.INVISIBLE);
    }
    private void bindLoader(){

    }

    // An item with an empty key stands for the bottom loader
    @Override
    public int getItemViewType(int position) {
        return (getItem(position).first.isEmpty()) ? Constants.ItemType.LOADER.value() : Constants.ItemType.ITEM.value();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {

        private MaterialProgressBar mProgressBar;

        LoaderViewHolder(View itemView) {
            super(itemView);

            mProgressBar = (MaterialProgressBar) itemView.findViewById(R.id.material_progressbar);
            // Tints the indeterminate spinner with the theme's progress color; SRC_IN keeps the
            // drawable's shape and replaces its color.
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat
                    .getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mFilterText;
        ImageView mCheckMark;

        public ViewHolder(View itemView) {
            super(itemView);
            mFilterText = (TextView) itemView.findViewById(R.id.filter_text);
            mCheckMark = (ImageView) itemView.findViewById(R.id.category_check_mark);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            ArrayList<Pair<String, String>> chosenItems = new ArrayList<>();
            // The event carries a list, and a tap always sends exactly one pair in it.
            chosenItems.add(getItem(position));
            EventBus.getDefault().post(new ListChosenEvent(mRequestId, chosenItems));
        }
    }

    public Pair<String, String> getItem(int position) {
        return items.get(position);
    }

    public void addMore(Pair<String, String>[] newItems) {
        List<Pair<String, String>> itemList = new ArrayList<>(Arrays.asList(newItems));
        // New items go at the end of the list, and the whole list is redrawn.
        items.addAll(itemList);
        notifyDataSetChanged();
    }


    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            // An empty key and an empty label mark the loader row; the raw Pair is unchecked.
            items.add(new Pair("", ""));
            notifyItemInserted(items.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            items.remove(items.size() - 1);
            // After removal the size equals the old last index; for example, 5 items with the
            // loader at index 4 leave a size of 4, and index 4 is notified.
            notifyItemRemoved(items.size());
        }
    }

    private boolean isLoaderVisible(){
        // Checks only the last item, so it needs at least one item; on an empty list it throws
        // IndexOutOfBoundsException.
        return items.get(items.size() - 1).first.isEmpty();
    }

}
