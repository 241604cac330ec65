/*
 * Drives a RecyclerView grid of GIFs. Each cell is sized from its small GIF's aspect ratio. A tap
 * records the GIF as recent and starts sharing it into a separate share view. Rows are either GIF
 * items or a trailing loader entry marked by its view type, and addBottomLoader and removeLoader
 * keep at most one such entry at the end. Every ViewHolder registers its FrescoImageLoader in a
 * shared list, so a tap can reset all loaders and hide their progress overlays before the tapped
 * one starts sharing. The item list is held by reference, so addMore and the loader methods change
 * the caller's list.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.internal.LinkedTreeMap;
import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.network.data.Owner;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifTag;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ClassCastHelper;
import com.velronix.utils.Constants;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. It may end with a loader sentinel item, which counts toward getItemCount like
     * any other entry.
     */
    private ArrayList<GifItem> mGifItems;
    private Context mContext;
    /**
     * Target view passed to shareGif. It stays null until setShareView is called.
     */
    private SimpleDraweeView mShareView;
    /**
     * Holds the loader of each ViewHolder this adapter creates, so resetShare can reach rows other
     * than the one tapped.
     */
    private List<FrescoImageLoader> mLoaderList = new ArrayList<>();
    /**
     * Layout inflated for ITEM rows; every other view type uses the loader layout.
     */
    private int mResourceId;

    public GifGridAdapter(ArrayList<GifItem> gifImageArray, int resourceId, Context context) {
        mGifItems = gifImageArray;
        mResourceId = resourceId;
        mContext = context;
    }

    /**
     * A null entry reports view type 1 instead of being dereferenced. Otherwise the item carries
     * its own view type, which is how the loader sentinel is told apart.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position) != null ? getItem(position).getViewType()
                : 1;
    }

    /**
     * Only the ITEM value gets the caller's layout and a ViewHolder. Any other value, including
     * the null-entry fallback, gets a LoaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == Constants.ItemType.ITEM.value()) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(mResourceId, parent, false);
            vh = new ViewHolder(view);
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.sticker_search_loader_more_items, parent, false);
            vh = new LoaderViewHolder(view);
        }
        return vh;
    }

    /**
     * Dispatches on the same view type used at creation, so the cast to ViewHolder matches the
     * holder built for ITEM rows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
            bindItem((ViewHolder) holder, position);
        } else {
            bindLoader();
        }
    }

    private void bindItem(final ViewHolder holder, final int position) {
        // Every cell shares one fixed height from the dimension resource, and its width is scaled
        // to keep the small GIF's aspect ratio.
        int gifHeight = mContext.getResources().getDimensionPixelSize(R.dimen._67sdp);
        // Multiplying before dividing loses less to integer division: a 200x100 small GIF at a 150
        // px height gives 200*150/100 = 300 px. A small-GIF height of zero throws
        // ArithmeticException here.
        int gifWidth = getItem(position).getGifSmall().getWidth() * gifHeight / getItem(position).getGifSmall().getHeight();
        // Cells narrower than 55 px hide the sending label and wider ones show it. Both branches
        // are needed because holders are recycled.
        if (gifWidth < 55) {

            holder.sendingTv.setVisibility(View.GONE);
        } else {
            holder.sendingTv.setVisibility(View.VISIBLE);
        }
        holder.frescoImageLoader.setRoundedCorner(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getRoundedCornerColor()));
        // The image and its progress overlay get the same size, so the overlay covers the cell
        // exactly.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(gifWidth, gifHeight);

        holder.frescoImageLoader.setGifBackground();
        holder.gifGridImage.setLayoutParams(params);
        holder.containerProgress.setLayoutParams(params);
        // A recycled holder may still show the overlay from an earlier share, so it is hidden
        // before loading.
        holder.containerProgress.setVisibility(View.GONE);
        holder.frescoImageLoader.load(getItem(position).getGifSmall().getImage());
        // The item's loading flag and the holder's mLoaded are set here and cleared by the
        // listener. onClick ignores taps until both show that the load has finished.
        getItem(position).setLoading(true);
        holder.mLoaded = false;
        // Replaces any listener left by a previous binding. onShareFinish is also how resetShare
        // hides this cell's overlay.
        holder.frescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                getItem(position).setLoading(false);
                holder.mLoaded = true;
            }

            @Override
            public void onShareFinish() {
                holder.containerProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Swaps in a new list by reference and redraws every row, with the same effect as refreshData.
     */
    public void setGifItems(ArrayList<GifItem> gifItems) {
        this.mGifItems = gifItems;

        notifyDataSetChanged();
    }

    private void bindLoader() {

    }

    /**
     * Holds one GIF cell with its loader and progress overlay, and handles the tap that shares the
     * GIF.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * False until the current image finishes loading; taps are ignored while it is false.
         */
        private boolean mLoaded;
        private SimpleDraweeView gifGridImage;
        private FrescoImageLoader frescoImageLoader;
        private FrameLayout containerProgress;
        private CustomTextView sendingTv;
        private MaterialProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            gifGridImage = (SimpleDraweeView) itemView.findViewById(R.id.gif_grid_image);
            containerProgress = (FrameLayout) itemView.findViewById(R.id.container_progress);
            sendingTv = (CustomTextView) itemView.findViewById(R.id.sending_tv);
            mProgressBar = (MaterialProgressBar) itemView.findViewById(R.id.progress);
            mProgressBar.setProgressTintList(ContextCompat.getColorStateList(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));
            sendingTv.setTextColor(ContextCompat.getColorStateList(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));
            containerProgress.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getShareLoadingGifByTagBackground()));
            gifGridImage.setOnClickListener(this);
            frescoImageLoader = new FrescoImageLoader(mContext, gifGridImage, true);
            // Registering here lets resetShare reach this loader from any other holder's tap.
            mLoaderList.add(frescoImageLoader);

            GenericDraweeHierarchy hierarchy = gifGridImage.getHierarchy();
            // FIT_XY stretches the image to the layout params set in bindItem, whose width already
            // follows the GIF's ratio.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }

        /**
         * Ignores the tap before the image loads, when the holder is detached (NO_POSITION), or
         * while the item is still loading. Otherwise it builds a tag string, records the GIF as
         * recent and starts the share.
         */
        @Override
        public void onClick(View v) {
            if (!mLoaded) return;

            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (getItem(position).isLoading()) {
                return;
            }

            GifItem<Owner> s = getItem(position);

            String containsTagsInSearch = "";
            // The tag type is judged from the first element only, and every element is then cast
            // the same way, so a list that mixes types throws ClassCastException.
            if (s.getTags() != null && s.getTags().size() > 0) {
                // Gson yields maps when tags were not bound to GifTag. Each map is converted and
                // appended as its string form followed by '#'.
                if (s.getTags().get(0) instanceof LinkedTreeMap) {
                    for (int i = 0; i < s.getTags().size(); i++) { // fold gif item tags
                        GifTag tag = ClassCastHelper.castMapToObject((LinkedTreeMap<String, String>) s.getTags().get(i), GifTag.class);
                        containsTagsInSearch += tag + "#";
                    }
                } else if (s.getTags().get(0) instanceof GifTag) {
                    // Each GifTag element becomes ' #name', so tags cat and funny give ' #cat
                    // #funny'.
                    for (int i = 0; i < s.getTags().size(); i++) { // fold gif item tags
                        containsTagsInSearch += " #" + ((GifTag) s.getTags().get(i)).getName();
                    }
                } else {
                    // Any other element type is cast to String and concatenated with no separator.
                    for (int i = 0; i < s.getTags().size(); i++) { // fold gif item tags
                        containsTagsInSearch += (String) s.getTags().get(i);
                    }
                }
            }

            // Without write-storage permission nothing is recorded or shared, and
            // ShowSomethingEvent(true) is posted instead.
            if (PermissionUtils.checkAllPermissionsGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                boolean sorted = false;
                // Entry 1 of the keyboard's recent items is treated as the recent GIF list.
                ArrayList<GifItem> recentGifItem = (ArrayList<GifItem>) KeyboardManager.getInstance().getRecentItems().get(1);
                if (!recentGifItem.isEmpty()) {
                    // A GIF counts as already recent when its small image URL matches, so the same
                    // image is not added twice.
                    for (GifItem m : recentGifItem) {
                        if (m.getGifSmall().getImage().equals(getItem(position).getGifSmall().getImage())) {
                            sorted = true;
                            break;
                        }
                    }
                    if (!sorted) {
                        // The small image URL is passed for both image arguments, together with
                        // the tag string and the small width and height.
                        KeyboardManager.getInstance().addGifRecentItem(RecentItemDBManager.RecentItemType.GIF, getItem(position).getId(), getItem(position).getGifSmall().getImage(), getItem(position).getGifSmall().getImage(), containsTagsInSearch, getItem(position).getGifSmall().getWidth(), getItem(position).getGifSmall().getHeight());
                    }
                } else {
                    KeyboardManager.getInstance().addGifRecentItem(RecentItemDBManager.RecentItemType.GIF, getItem(position).getId(), getItem(position).getGifSmall().getImage(), getItem(position).getGifSmall().getImage(), containsTagsInSearch, getItem(position).getGifSmall().getWidth(), getItem(position).getGifSmall().getHeight());
                }

                // resetShare sets resetLoading on every loader, this one included, and hides each
                // overlay. The next line re-arms only the tapped loader, so this order must stay.
                resetShare();
                frescoImageLoader.setResetLoading(false);
                frescoImageLoader.shareGif(getItem(position).getId(), mShareView);
                // Shown only after resetShare has hidden every overlay, so the tapped cell is the
                // one left visible.
                containerProgress.setVisibility(View.VISIBLE);

                // Asks for the GIF recent list to be refilled after the add above.
                EventBus
                        .getDefault()
                        .post(new FillRecentEvent(RecentItemDBManager.RecentItemType.GIF));

                // The SEND_GIFS event carrying this item is posted only when the preview-alphabet
                // setting is on.
                if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {

                    Event sendGifForPreviewLogic = new Event(EventType.SEND_GIFS);
                    sendGifForPreviewLogic.setGifItem(getItem(position));
                    sendGifForPreviewLogic.setGifSend(true);
                    EventBus.getDefault().post(sendGifForPreviewLogic);
                }
            } else {
                EventBus
                        .getDefault()
                        .post(new ShowSomethingEvent(true));
            }
        }
    }

    /**
     * Marks every registered loader for reset and calls its listener's onShareFinish, which hides
     * that cell's overlay. Loaders whose holder was never bound have no listener and are only
     * marked.
     */
    private void resetShare() {
        for (FrescoImageLoader imageLoader : mLoaderList) {
            if (imageLoader != null) {
                imageLoader.setResetLoading(true);
                if (imageLoader.getLoadListener() != null) {
                    imageLoader.getLoadListener().onShareFinish();
                }
            }
        }
    }

    /**
     * Appends to the backing list and notifies only the new range: with 20 items, adding 10 gives
     * size 30 and inserts positions 20 to 29.
     */
    public void addMore(ArrayList<GifItem> gifResultItems) {
        mGifItems.addAll(gifResultItems);
        this.notifyItemRangeInserted(mGifItems.size() - gifResultItems.size(), gifResultItems.size());
    }

    private class LoaderViewHolder extends RecyclerView.ViewHolder {
        MaterialProgressBar mProgressBar;

        LoaderViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (MaterialProgressBar) itemView.findViewById(R.id.materialprogressbar);
            mProgressBar.getIndeterminateDrawable()
                    .setColorFilter(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()),
                            android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Appends a sentinel item built with the LOADER view type. The check keeps at most one
     * sentinel at the end.
     */
    public void addBottomLoader() {
        if (!isLoaderVisible()) {
            mGifItems.add(new GifItem(Constants.ItemType.LOADER.value()));
            this.notifyItemInserted(mGifItems.size() - 1);
        }
    }

    public void removeLoader() {
        if (isLoaderVisible()) {
            // Removes the sentinel by object, then reports the old last index: a list of 11 ending
            // in the loader shrinks to 10, and position 10 is reported removed.
            mGifItems.remove(this.mGifItems.get(mGifItems.size() - 1));
            this.notifyItemRemoved(mGifItems.size());
        }
    }

    /**
     * Checks the last entry. An empty list always returns false.
     */
    private boolean isLoaderVisible() {
        return this.mGifItems.size() > 0 ? this.mGifItems.get(mGifItems.size() - 1).getViewType()
                == Constants.ItemType.LOADER.value() : false;
    }

    public void refreshData(ArrayList<GifItem> gifResultItems) {
        this.mGifItems = gifResultItems;

        this.notifyDataSetChanged();
    }

    /**
     * There is no bounds check; an out-of-range position throws IndexOutOfBoundsException.
     */
    public GifItem getItem(int position) {
        return mGifItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mGifItems.size();
    }

    /**
     * Stored for later taps, which pass it to shareGif.
     */
    public void setShareView(SimpleDraweeView simpleDraweeView) {
        this.mShareView = simpleDraweeView;
    }
}
