/*
 * Fills each store row of a RecyclerView from a list of StickerItem: name, owner name, main image,
 * an animated badge, and either a price button or a downloaded label. An 18+ item is covered by an
 * overlay unless the user's settings allow 18+ content. The constructor asks StickerManager for
 * the IDs of bought stickers, and the callback swaps in that list whenever it arrives. mData holds
 * downloaded IDs and is replaced through setData, which rebinds a single row. A row click starts
 * StickerInfoActivity for a result, passing the item's id, its position and whether that id is in
 * the bought list.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.StickerInfoActivity;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class MainStoreListAdapterSticker, extends {@link RecyclerView.Adapter} is an Adapter Class
 * that populates the Sticker items in RecyclerView from Arraylist <StickerItem>
 */
public class MainStoreListAdapterSticker extends RecyclerView.Adapter<MainStoreListAdapterSticker.ViewHolder> {


    /**
     * Backing list for getItemCount, getItem and onClick, so an adapter position is used directly
     * as an index into it.
     */
    private ArrayList<StickerItem> mStickerList;
    private int mResourceId;
    private Activity mContext;
    /**
     * IDs of downloaded stickers; onBindViewHolder walks the whole list on every bind, so it must
     * not be null.
     */
    private List<String> mData;
    /**
     * Starts empty so onClick's contains() works before the network reply; success then replaces
     * the whole reference rather than adding to it.
     */
    private ArrayList<String> mBoughtStickerList = new ArrayList<>();

    /**
     * Instantiates a new main store list adapter sticker.
     *
     * @param stickerItems the arraylist of Sticker items
     * @param resourceid   the resource id for required ViewGroup
     * @param context      the activity instance
     * @param data         the arraylist of downloaded sticker to show downloaded sticker.
     */
    public MainStoreListAdapterSticker(ArrayList<StickerItem> stickerItems, int resourceid, Activity context,
                                       List<String> data) {

        mStickerList = stickerItems;
        mResourceId = resourceid;
        mContext = context;
        mData = data;
        // The request is not awaited, so a click made before the reply arrives sends
        // bought_sticker as false.
        getBoughtStickerList();
    }

    /**
     * Set arraylist data for adaptor to notify the adapter
     *
     * @param data     the {@link List}
     * @param position the position of item
     */
    public void setData(List<String> data, int position) {
        // Only the given row is refreshed; other rows keep their old downloaded state until they
        // are rebound.
        mData = data;
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(mResourceId, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        StickerItem item = getItem(position);
        holder.stickerName.setText(item.getName());
        holder.stickerAuthorName.setText(item.getOwner().getName());
        holder.imageLoader.load(item.getMainImage());
        // Only the value 1 shows the badge; any other value hides it.
        holder.mIconAnimated.setVisibility(
                item.getAnimated() == 1 ? View.VISIBLE : View.GONE);

        // adult stickers stay covered unless the user allowed 18+ content
        if (item.getPg() != null && "18".equals(item.getPg())
                && !UserManager.getInstance().getUserSettings().isEightTeenPlus()) {
            // This branch only shows the overlay and the 18+ label; it does not set the price
            // button or the downloaded label.
            holder.backgroundImage.setVisibility(View.VISIBLE);
            holder.eighteenView.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundImage.setVisibility(View.GONE);
            holder.eighteenView.setVisibility(View.GONE);

            // The price is compared as text, so only the exact string "0" counts as free; any
            // other string, such as "0.0", takes the paid branch.
            if (item.getPrice().equals("0")) {
                holder.priceButton.setVisibility(View.VISIBLE);
                holder.priceButton.setText(mContext.getString(R.string.string_free));
                holder.downloadedSticker.setVisibility(View.GONE);
            } else {
                holder.priceButton.setVisibility(View.VISIBLE);
                // The label is the tier's count plus a word, e.g. 3 gives "3 Stickies", while 1 or
                // 0 gives "1 Sticky" or "0 Sticky".
                holder.priceButton.setText(item.getPriceTire().getStickies() + " " + getTextFromPrice(item.getPriceTire().getStickies()));
                holder.downloadedSticker.setVisibility(View.GONE);
            }
            // Linear scan of the downloaded IDs; a match overrides the price branch above by
            // hiding the button and showing the downloaded label, and a repeated ID just sets the
            // same state again.
            for (int j = 0; j < mData.size(); j++) {
                if (mData.get(j).equals(item.getId())) {
                    holder.priceButton.setVisibility(View.GONE);
                    holder.downloadedSticker.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Public, so it can be called again to refetch; only success is handled, so after a failure
     * the previous list stays.
     */
    public void getBoughtStickerList() {
        StickerManager.getInstance().getBoughtStickers(new CallbackAdapter<StickerMarketResponse<ArrayList<String>>>() {
            @Override
            public void success(StickerMarketResponse<ArrayList<String>> listData) {
                // The adapter is not notified, because the bought list is read only at click time
                // and never while binding.
                mBoughtStickerList = listData.getData();
            }
        });
    }

    /**
     * Plural only above 1, so 0 and 1 both get the singular form.
     */
    private String getTextFromPrice(int price) {
        return price > 1 ? "Stickies" : "Sticky";
    }

    private StickerItem getItem(int position) {
        return mStickerList.get(position);
    }

    @Override
    public int getItemCount() {
        return mStickerList.size();
    }


    /**
     * ViewHolder Class  implements View {@link android.view.View.OnClickListener} & extends {@link RecyclerView.ViewHolder}
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Both are found and cast as CustomTextView but held as plain TextView.
         */
        private TextView stickerName, stickerAuthorName;
        private Button priceButton;
        private CustomTextView mIconAnimated;
        private SimpleDraweeView stickerStoreItemImage;
        private FrescoImageLoader imageLoader;
        private TextView downloadedSticker;
        private TextView eighteenView;
        private ImageView backgroundImage;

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
            mIconAnimated = (CustomTextView) itemView.findViewById(R.id.iconAnimated);
            stickerStoreItemImage = (SimpleDraweeView) itemView.findViewById(R.id.stickerStoreItemImage);
            // One loader per holder, tied to this holder's image view and reused on every bind of
            // the recycled row.
            imageLoader = new FrescoImageLoader(mContext, stickerStoreItemImage, false);
            downloadedSticker = (TextView) itemView.findViewById(R.id.downloadedSticker);
            eighteenView = (TextView) itemView.findViewById(R.id.eighteen_view);
            backgroundImage = (ImageView) itemView.findViewById(R.id.backgroundImage);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is returned while the item is removed or a layout is pending; the click
            // is then ignored rather than indexing the list.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            StickerItem stickerItem = mStickerList.get(position);
            final String id = stickerItem.getId();

            Intent intent = new Intent(mContext, StickerInfoActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("sticker_position", position);
            // Looked up at click time, so it reflects the latest list fetched.
            intent.putExtra("bought_sticker", mBoughtStickerList.contains(id));
            // This request code differs from the 15477 used by the template adapter, so the
            // activity's result handler can tell the two sources apart.
            mContext.startActivityForResult(intent, 15476);
        }

    }
}
