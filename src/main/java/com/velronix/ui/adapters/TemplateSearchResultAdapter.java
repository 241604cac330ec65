/*
 * Shows template search results as a list of sticker cards, with an optional trailing "loading
 * more" row. That loader row is stored in the same list as a placeholder StickerItem whose view
 * type is LOADER, so the position count and view type both come straight from the list. Callers
 * page data in with refreshData or addMore and wrap each fetch with addBottomLoader and
 * removeLoader. A card shows its price, or a downloaded marker when its id is in the data list.
 * Tapping a card opens TemplateInfoActivity for a result.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.utils.Constants;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.List;

public class TemplateSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds real results and possibly one loader placeholder as its last element; refreshData and
     * clearData mutate this caller-supplied list in place.
     */
    private List<StickerItem> templateItemList;
    private Activity mContext;
    private int resourceID;
    /**
     * Ids of stickers already downloaded; bindItem checks each card's id against it, and null
     * disables the check.
     */
    private List<String> data;

    /**
     * Only the row at position is rebound, so other visible cards keep their downloaded marker
     * until they are bound again.
     */
    public void setData(List<String> data, int position) {
        this.data = data;
        this.notifyItemChanged(position);
    }

    public TemplateSearchResultAdapter(List<StickerItem> templateItemList, Activity mContext, int resourceID, List<String> data) {
        this.templateItemList = templateItemList;
        this.mContext = mContext;
        this.resourceID = resourceID;
        this.data = data;
    }

    public void refreshData(List<StickerItem> allData) {
        this.templateItemList.clear();
        this.templateItemList.addAll(allData);
        this.notifyDataSetChanged();
    }

    public void addMore(List<StickerItem> templateItems) {
        this.templateItemList.addAll(templateItems);
        // New items go at the end, so the inserted range starts at the new size minus the count
        // added: with 10 items and 5 added, the size is 15 and the range is 10 to 14.
        this.notifyItemRangeInserted(templateItemList.size() - templateItems.size(), templateItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        // Any view type other than ITEM, such as the loader placeholder's, gets the loader layout.
        if (viewType == Constants.ItemType.ITEM.value()) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(resourceID, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
            holder = new LoaderViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ItemViewHolder) holder, position);
        } else {
            bindLoader((LoaderViewHolder) holder);
        }
    }

    /**
     * Drops the last element only when it is the loader placeholder.
     */
    public void removeLoader() {
        if (templateItemList.size() > 0 && isLoaderVisible()) {
            templateItemList.remove(templateItemList.get(templateItemList.size() - 1));
            // After removal the size equals the removed row's old index: with 5 rows and the
            // loader at index 4, the size becomes 4 and position 4 is notified.
            notifyItemRemoved(templateItemList.size());
        }
    }

    /**
     * Only the last element is checked, so a loader placeholder anywhere else is not seen.
     */
    public boolean isLoaderVisible() {
        if (templateItemList.isEmpty()) {
            return false;
        }
        return templateItemList.get(templateItemList.size() == 0 ? 0 : templateItemList.size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    private void bindItem(ItemViewHolder holder, int position) {
        final StickerItem templateItem = templateItemList.get(position);
        holder.imageLoader.load(templateItem.getMainImage());
        holder.brandName.setText(templateItem.getName());
        holder.creator.setText(templateItem.getOwner().getName());
        holder.pg.setText(templateItem.getPg() + "+");

        // The price is compared as text, so only the exact string "0" shows FREE. Both branches
        // set the cost and downloaded views explicitly because recycled holders keep the previous
        // card's visibility.
        if (templateItem.getPrice().equals("0")) {
            holder.brandCost.setVisibility(View.VISIBLE);
            holder.brandCost.setText("FREE");
            holder.downloadedTemplate.setVisibility(View.GONE);
        } else {
            holder.brandCost.setVisibility(View.VISIBLE);
            holder.brandCost.setText(templateItem.getPriceTire().getStickies() + " " +
                    getTextFromPrice(templateItem.getPriceTire().getStickies()));
            holder.downloadedTemplate.setVisibility(View.GONE);
        }

        // Any id in data that matches this card overrides the branch above, hiding the cost and
        // showing the downloaded marker.
        if(data!=null) {
            for (int i = 0; i < data.size(); i++) {
                String sticker_id_from_market = templateItem.getId();
                String sticker_id_downloaded = data.get(i);
                if (sticker_id_downloaded.equals(sticker_id_from_market)) {
                    holder.brandCost.setVisibility(View.GONE);
                    holder.downloadedTemplate.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private String getTextFromPrice(int price) {
        // Chooses the unit word for the count: 3 gives "3 Stickies", while 1 gives "1 Sticky".
        return price > 1 ? "Stickies" : "Sticky";
    }

    private void bindLoader(LoaderViewHolder holder) {

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is read from the item itself, which is how the loader placeholder gets the
        // loader layout.
        return getItem(position).getViewType();
    }

    public void addBottomLoader() {
        // Checking first keeps at most one placeholder at the end, even if this is called
        // repeatedly.
        if (!isLoaderVisible()) {
            templateItemList.add(new StickerItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(templateItemList.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return templateItemList.size();
    }

    public StickerItem getItem(int position) {
        return templateItemList.get(position);
    }

    public void clearData() {
        int size = this.templateItemList.size();
        if (size > 0) {
            // Removing index 0 once per original element empties the list; one range notification
            // then covers all removed rows.
            for (int i = 0; i < size; i++) {
                this.templateItemList.remove(0);
            }
            this.notifyItemRangeRemoved(0, size);
        }
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {

        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView brandName, creator, pg, brandCost;
        private ImageButton templateInfo;
        private SimpleDraweeView brandImage;
        private TextView downloadedTemplate;
        private FrescoImageLoader imageLoader;

        ItemViewHolder(View view) {
            super(view);
            // The whole card is clickable; templateInfo is looked up but gets no listener here.
            view.setOnClickListener(this);
            brandName = (TextView) view.findViewById(R.id.brandName);
            creator = (TextView) view.findViewById(R.id.creator);
            pg = (TextView) view.findViewById(R.id.pg);
            brandCost = (TextView) view.findViewById(R.id.buttonCost);
            templateInfo = (ImageButton) view.findViewById(R.id.buttonInfo);
            brandImage = (SimpleDraweeView) view.findViewById(R.id.brandImage);
            downloadedTemplate = (TextView) view.findViewById(R.id.downloadedSticker);
            imageLoader = new FrescoImageLoader(mContext, brandImage, false);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The adapter position is NO_POSITION while the row is being removed or the layout is
            // pending, and indexing the list with it would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            StickerItem templateItem = templateItemList.get(position);
            String id = templateItem.getId();

            Intent intent = new Intent(mContext, TemplateInfoActivity.class);
            intent.putExtra("template_position", position);
            intent.putExtra("id", id);
            // The position and id go as extras so the caller's activity can match the result back
            // to this row via request code 15477.
            mContext.startActivityForResult(intent, 15477);
        }
    }
}
