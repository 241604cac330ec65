/*
 * Feeds a RecyclerView of sticker search results, where each entry is either a sticker row or a
 * trailing loader row, told apart by the entry's own view type. Callers replace, append or clear
 * the list, or add and remove a single loader entry at its end, and each change is paired with the
 * matching RecyclerView notify call. A sticker row shows name, owner, age rating and price, is
 * covered by an overlay when the rating is 18 and the user setting disallows it, and swaps the
 * price for a downloaded mark when its id appears in the data list. Tapping a row opens the
 * sticker's detail screen for a result.
 */
package com.velronix.ui.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.StickerInfoActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;
import com.velronix.utils.view.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StickerSearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    private List<StickerItem> stickerItemList;
    /**
     * Ids of stickers treated as downloaded; may be null, in which case no row shows the
     * downloaded mark.
     */
    private List<String> data;
    private int resourceID;

    /**
     * Radius handed to ScriptIntrinsicBlur; 25 is the top of the range that intrinsic accepts.
     */
    private static final float BLUR_RADIUS = 25f;
    /**
     * Fraction of each side kept before blurring, so a 1000 by 500 bitmap is blurred at 400 by
     * 200.
     */
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Replaces the downloaded-id list but refreshes only the row at position, so other visible
     * rows keep their old mark until they are rebound.
     */
    public void setData(List<String> data, int position) {
        this.data = data;
        this.notifyItemChanged(position);
    }

    public StickerSearchResultAdapter(List<StickerItem> stickerItemList, Activity mContext, int resourceID, List<String> data) {
        this.stickerItemList = stickerItemList;
        this.mContext = mContext;
        this.resourceID = resourceID;
        this.data = data;
    }

    /**
     * Empties and refills the same list object instead of swapping references, then redraws
     * everything; a loader entry is dropped unless allData holds one.
     */
    public void refreshData(List<StickerItem> allData) {
        stickerItemList.clear();
        stickerItemList.addAll(allData);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last entry; with 10 entries and 5 new ones the size becomes 15 and
     * the inserted range starts at 15 - 5 = 10. If a loader entry is still last, the new items
     * land after it.
     */
    public void addMore(ArrayList<StickerItem> stickerItems) {
        stickerItemList.addAll(stickerItems);
        notifyItemRangeInserted(stickerItemList.size() - stickerItems.size(), stickerItems.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the item type gets the loader layout.
        if (viewType == Constants.ItemType.ITEM.value()) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceID, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.loader_more_items, parent, false);
            holder = new LoaderViewHolder(itemView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches the holder built in onCreateViewHolder, since both branch on the same
        // view type for this position.
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ItemViewHolder) holder, position);
        } else {
            bindLoader((LoaderViewHolder) holder);
        }
    }

    public void addBottomLoader() {
        // The guard keeps at most one loader entry, always at the end.
        if (!isLoaderVisible()) {
            stickerItemList.add(new StickerItem(Constants.ItemType.LOADER.value()));
            notifyItemInserted(stickerItemList.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            // After removal the size equals the old last index, so notifying at size points at the
            // row just removed; with 11 entries the loader at 10 goes and 10 is notified.
            stickerItemList.remove(stickerItemList.get(stickerItemList.size() - 1));
            notifyItemRemoved(stickerItemList.size());
        }
    }

    public boolean isLoaderVisible() {
        // An empty list yields false because the size check runs before the last entry is read.
        return stickerItemList.size() > 0
                && stickerItemList.get(stickerItemList.size() - 1)
                .getViewType() == Constants.ItemType.LOADER.value();
    }

    private void bindItem(final ItemViewHolder holder, int position) {
        final StickerItem stickerItem = stickerItemList.get(position);

        holder.imageLoader.load(stickerItem.getMainImage());
        holder.brandName.setText(stickerItem.getName());
        holder.creator.setText(stickerItem.getOwner().getName());
        holder.pg.setText(stickerItem.getPg() + "+");
        // Only an animated flag of exactly 1 shows the icon.
        holder.mIconAnimated.setVisibility(stickerItem.getAnimated() == 1 ? View.VISIBLE : View.GONE);

        // Age-gated stickers skip the whole price and download branch, so the cost and downloaded
        // views are left as they were.
        if (stickerItem.getPg().equals("18") && !UserManager.getInstance().getUserSettings().isEightTeenPlus()) {

            holder.backgroundImage.setVisibility(View.VISIBLE);
            holder.eighteenView.setVisibility(View.VISIBLE);
        } else {

            holder.backgroundImage.setVisibility(View.GONE);
            holder.eighteenView.setVisibility(View.GONE);

            // Price is compared as the string "0"; any other value shows the sticky count from the
            // price tier with a singular or plural word.
            if (stickerItem.getPrice().equals("0")) {
                holder.brandCost.setVisibility(View.VISIBLE);
                holder.brandCost.setText(R.string.string_free);
                holder.downloadedSticker.setVisibility(View.GONE);
            } else {
                holder.brandCost.setVisibility(View.VISIBLE);
                holder.brandCost.setText(stickerItem.getPriceTire().getStickies() + " "
                        + getTextFromPrice(stickerItem.getPriceTire().getStickies()));
                holder.downloadedSticker.setVisibility(View.GONE);
            }
            // Scans every id without stopping; a match hides the cost and shows the downloaded
            // mark, overriding the branch above. An exception on one entry is printed and the scan
            // goes on.
            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    try {
                        if (data.get(i).equals(stickerItem.getId())) {
                            holder.brandCost.setVisibility(View.GONE);
                            holder.downloadedSticker.setVisibility(View.VISIBLE);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }

    }

    /**
     * Returns the plural word only above 1, so 1, 0 and negatives all give the singular.
     */
    private String getTextFromPrice(int price) {
        if (price > 1)
            return "Stickies";
        else {
            return "Sticky";
        }
    }

    private void bindLoader(LoaderViewHolder holder) {
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry carries its own view type, which is how loader entries added by
        // addBottomLoader get the loader layout.
        return getItem(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return stickerItemList.size();
    }

    public StickerItem getItem(int position) {
        return stickerItemList.get(position);
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {

        LoaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Finds its views once per inflated row and opens the detail screen on a tap on the row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FrescoImageLoader imageLoader;

        private TextView brandName;
        private TextView creator;
        private TextView pg;
        private TextView eighteenView;
        private ImageView backgroundImage;
        private TextView brandCost;
        private SimpleDraweeView brandImage;
        private CustomTextView mIconAnimated;
        private TextView downloadedSticker;

        ItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            brandName = (TextView) view.findViewById(R.id.brandName);
            creator = (TextView) view.findViewById(R.id.creator);
            pg = (TextView) view.findViewById(R.id.pg);
            eighteenView = (TextView) view.findViewById(R.id.eighteen_view);
            backgroundImage = (ImageView) view.findViewById(R.id.backgroundImage);
            brandCost = (TextView) view.findViewById(R.id.buttonCost);
            // Looks up through itemView, which the super constructor set to this same view.
            mIconAnimated = (CustomTextView) itemView.findViewById(R.id.iconAnimated);
            brandImage = (SimpleDraweeView) view.findViewById(R.id.brandImage);
            downloadedSticker = (TextView) view.findViewById(R.id.downloadedSticker);
            ViewGroup mContainer = (ViewGroup) view.findViewById(R.id.container);
            mContainer.setDrawingCacheEnabled(true);
            mContainer.buildDrawingCache();
            // The loader is tied to brandImage and reused across binds; bindItem only passes it a
            // new image.
            imageLoader = new FrescoImageLoader(mContext, brandImage, false);
        }


        @Override
        public void onClick(View v) {
            if (v.getId() != brandCost.getId()) {
                // Position is read at click time because the holder may have been rebound or
                // removed; NO_POSITION means it no longer maps to an entry.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }

                StickerItem stickerItem = stickerItemList.get(position);
                String id = stickerItem.getId();

                Intent intent = new Intent(mContext, StickerInfoActivity.class);
                // The detail screen gets the sticker id and this list position, and its result
                // returns to the hosting activity under request code 15476.
                intent.putExtra("id", id);
                intent.putExtra("sticker_position", position);
                mContext.startActivityForResult(intent, 15476);
            }
        }
    }

    /**
     * Shrinks the image by BITMAP_SCALE, runs a RenderScript Gaussian blur at BLUR_RADIUS into a
     * same-size copy, frees every RenderScript object and shows the result in imageView; the
     * shrink cuts the blur work and widens the blur once the bitmap is stretched back to the view.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void blur(Context ctx, Bitmap image, ImageView imageView) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // The output is created from the scaled input so both allocations share size and config.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        imageView.setImageBitmap(outputBitmap);
    }

    /**
     * Renders v at its current size into a new ARGB_8888 bitmap; a view not yet laid out has width
     * or height 0, which createBitmap rejects.
     */
    private static Bitmap getScreenshot(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.draw(c);
        return b;
    }

    /**
     * Removes index 0 size times so every entry, loader included, is gone, then reports one
     * removed range from 0; an empty list sends no notification.
     */
    public void clearData() {
        int size = stickerItemList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                stickerItemList.remove(0);
            }
            notifyItemRangeRemoved(0, size);
        }
    }

}
