/*
 * Fills each template store row of a RecyclerView from a list of StickerItem: name, owner name,
 * main image, and either a price button or a downloaded label. Unlike the sticker adapter, it has
 * no 18+ overlay and no animated badge. The constructor asks TemplateManager for the IDs of bought
 * templates, and the callback replaces mBoughtTemplateList when it arrives. mData holds downloaded
 * IDs and is replaced through setData, which rebinds one row. A click starts TemplateInfoActivity
 * for a result with the id and whether it was bought.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.ui.TemplateInfoActivity;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MainStoreListAdapterTemplate, extends {@link RecyclerView.Adapter} is an Adapter Class
 * that populates the Template items in RecyclerView from Arraylist <StickerItem>
 */
public class MainStoreListAdapterTemplate extends RecyclerView.Adapter<MainStoreListAdapterTemplate.ViewHolder> {


    /**
     * Templates are modelled as StickerItem; the adapter position is used directly as an index
     * into this list.
     */
    private ArrayList<StickerItem> mTemplateList;
    private int mResourceId;
    private Activity mContext;
    /**
     * IDs of downloaded templates; every bind scans it fully, so it must not be null.
     */
    private List<String> mData;
    /**
     * Starts empty so contains() in onClick works before the reply; success replaces the
     * reference.
     */
    private ArrayList<String> mBoughtTemplateList = new ArrayList<>();

    /**
     * Instantiates a new main store list adapter template.
     *
     * @param templateItems the arraylist of Template items
     * @param resourceid    the resource id for required ViewGroup
     * @param context       the activity instance
     * @param data          the arraylist of downloaded templates to show downloaded templates.
     */
    public MainStoreListAdapterTemplate(ArrayList<StickerItem> templateItems, int resourceid, Activity context,
                                        List<String> data) {

        mTemplateList = templateItems;
        mResourceId = resourceid;
        mContext = context;
        mData = data;
        // The request is not awaited; a click before the reply sends bought_template as false.
        getBoughtTemplateList();
    }

    /**
     * Set arraylist data for adaptor to notify the adapter
     *
     * @param data     the {@link List}
     * @param position the position of item
     */
    public void setData(List<String> data, int position) {
        mData = data;
        // Only this row is rebound; other rows show the new list only when they are next bound.
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mResourceId, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        StickerItem item = getItem(position);
        holder.stickerName.setText(item.getName());
        holder.stickerAuthorName.setText(item.getOwner().getName());
        // The holder's single loader is reused on each bind of the recycled row.
        holder.imageHolder.load(item.getMainImage());

        // Compared as a string: only exactly "0" is free, and any other text shows the tier price.
        if (item.getPrice().equals("0")) {
            holder.priceButton.setVisibility(View.VISIBLE);
            holder.priceButton.setText(mContext.getString(R.string.string_free));
            holder.downloadedTemplate.setVisibility(View.GONE);
        } else {
            holder.priceButton.setVisibility(View.VISIBLE);
            // E.g. a tier of 2 gives "2 Stickies", and a tier of 1 gives "1 Sticky".
            holder.priceButton.setText(item.getPriceTire().getStickies() + " " + getTextFromPrice(item.getPriceTire().getStickies()));
            holder.downloadedTemplate.setVisibility(View.GONE);
        }
        // A matching ID overrides the branch above, hiding the price and showing the downloaded
        // label.
        for (int j = 0; j < mData.size(); j++) {
            if (mData.get(j).equals(item.getId())) {
                holder.priceButton.setVisibility(View.GONE);
                holder.downloadedTemplate.setVisibility(View.VISIBLE);
            }
        }
    }

    public void getBoughtTemplateList() {
        TemplateManager.getInstance().getBoughtTemplates(new CallbackAdapter<StickerMarketResponse<ArrayList<String>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<String>> listData) {
                // No notify call is made, since the bought list is read only in onClick.
                mBoughtTemplateList = listData.getData();
            }
        });
    }

    /**
     * The plural is used only when the price is above 1.
     */
    private String getTextFromPrice(int price) {
        return price > 1 ? "Stickies" : "Sticky";
    }

    private StickerItem getItem(int position) {
        return mTemplateList.get(position);
    }

    @Override
    public int getItemCount() {
        return mTemplateList.size();
    }


    /**
     * ViewHolder Class  implements View {@link android.view.View.OnClickListener} & extends {@link RecyclerView.ViewHolder}
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView stickerName, stickerAuthorName;
        private Button priceButton;
        private SimpleDraweeView stickerStoreItemImage;
        /**
         * Built once per holder, bound to this holder's drawee view.
         */
        private FrescoImageLoader imageHolder;
        private TextView downloadedTemplate;

        /**
         * Instantiates a new view holder.
         *
         * @param itemView the {@link View} item is used to populate the Individual item.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            stickerName = (CustomTextView) itemView.findViewById(R.id.brandName);
            stickerAuthorName = (CustomTextView) itemView.findViewById(R.id.creator);
            priceButton = (CustomButton) itemView.findViewById(R.id.priceButton);
            stickerStoreItemImage = (SimpleDraweeView) itemView.findViewById(R.id.stickerStoreItemImage);
            imageHolder = new FrescoImageLoader(mContext, stickerStoreItemImage, false);
            // Uses the same downloadedSticker view ID as the sticker row layout.
            downloadedTemplate = (TextView) itemView.findViewById(R.id.downloadedSticker);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Ignores clicks while the item has no adapter position, such as during removal.
            if (position == RecyclerView.NO_POSITION) return;
            StickerItem stickerItem = mTemplateList.get(position);

            final String id = stickerItem.getId();

            Intent intent = new Intent(mContext, TemplateInfoActivity.class);
            intent.putExtra("id", id);
            // Read at click time, so it reflects the newest fetched list.
            intent.putExtra("bought_template", mBoughtTemplateList.contains(id));
            // This request code differs from the sticker adapter's 15476, so results from the two
            // info activities can be told apart.
            mContext.startActivityForResult(intent, 15477);
        }

    }
}
