/*
 * Binds a list of sticker images to a keyboard RecyclerView and turns taps into shares. Each
 * ViewHolder loads its image through its own FrescoImageLoader, which the adapter also collects in
 * mLoaderList so that a reset can hide every tile's share progress at once. A click on a loaded
 * tile sets a background color for the target app, shares the original image into the shared view
 * and reports it to ICropManager; type 3 also records it as a generated recent item. A long press
 * and the following release post paired preview events, and the adapter listens on EventBus only
 * while it is attached to a RecyclerView.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velnenor.theme.StickerThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.events.AppPackageNameEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowStickerPreviewEvent;
import com.velronix.model.ImageListSet;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.ui.layouts.CustomImageView;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit.RetrofitError;

public class IcropKeyboardAdapter extends RecyclerView.Adapter<IcropKeyboardAdapter.ViewHolder> {

    private Context mContext;
    private ImageListSet mImageUrls;
    private int mItemResourceId;
    /**
     * Written by the AppPackageNameEvent handler, and written again from Preferences by
     * setPatternBackground before every use.
     */
    private SoftKeyboard.AppPackageName mAppPackageName;
    /**
     * Selects the click behaviour in onClick, where only 1459 and 3 do anything.
     */
    private int mTypeID;
    /**
     * Shared by all holders: set by a long press on any tile and cleared by the next release or
     * cancel on any tile, so only one preview is tracked at a time.
     */
    private boolean mIsItemLongPressed = false;
    /**
     * Target view passed to shareSticker on every share; it comes from the caller and is not one
     * of the list tiles.
     */
    private SimpleDraweeView mShareView;
    /**
     * Gets one loader for each ViewHolder created, and the shown code never removes entries, so
     * resets reach every holder created so far, including recycled ones.
     */
    private List<FrescoImageLoader> mLoaderList = new ArrayList<>();

    public IcropKeyboardAdapter(Context context, int itemResourceId, int typeId, SimpleDraweeView sharedView) {
        // Starts with an empty list so that getItemCount and the add methods work before setData
        // is called.
        init(new ImageListSet(), context, itemResourceId, typeId, sharedView);
        mImageUrls.setImageUris(new ArrayList<ImagesBean>());
    }

    public void init(ImageListSet imageUrls, Context context, int itemResourceId, int typeId, SimpleDraweeView shareView) {
        mImageUrls = imageUrls;
        mContext = context;
        mItemResourceId = itemResourceId;
        mTypeID = typeId;
        mShareView = shareView;
    }

    public void setData(ImageListSet imageUrls) {
        // Empties the previous set's list before swapping in the new one, so anyone still holding
        // the old ImageListSet sees it empty; no notify call is made here.
        if (mImageUrls.getImageUris() != null)
            mImageUrls.getImageUris().clear();
        mImageUrls = imageUrls;
    }

    public ImageListSet getImageUrls() {
        return mImageUrls;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(mItemResourceId, parent, false);

        // Replaces the stored context with the parent's, which the ViewHolder constructor then
        // uses for theme colors and for its loader.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.frescoImageLoader.load(getItem(position).getSrc());

        // Cleared for the recycled holder and set again only by onLoadFinish, so a click before
        // the new image arrives does nothing.
        holder.mLoaded = false;

        holder.frescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {

            @Override
            public void onLoadFinish() {
                // Swaps the placeholder for the loaded image and unlocks onClick.
                holder.mPlaceholder.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);
                holder.mLoaded = true;
            }

            @Override
            public void onShareFinish() {
                // Called by the loader after a share, and by resetShare, to hide this tile's
                // progress overlay.
                holder.containerProgress.setVisibility(View.GONE);
            }
        });
    }

    private ImagesBean getItem(int position) {
        return mImageUrls.getImageUris().get(position);
    }

    @Override
    public int getItemCount() {
        // Falls back to 0 if reading the size throws, for example when a set passed to setData
        // holds a null list.
        int size = 0;
        try {
            size = mImageUrls.getImageUris().size();
        } catch (Exception e) {
        }
        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener,
            View.OnLongClickListener,
            View.OnClickListener {

        private SimpleDraweeView imageView;
        private boolean mLoaded;
        private FrescoImageLoader frescoImageLoader;
        private FrameLayout containerProgress;
        private CustomImageView mPlaceholder;
        private CustomTextView backgroundTv;
        private MaterialProgressBar mLoaderProgress;

        public ViewHolder(View itemView) {
            super(itemView);
            backgroundTv = (CustomTextView) itemView.findViewById(R.id.background_tv);
            // Colors and the loader are built from mContext, so onCreateViewHolder must update it
            // before this constructor runs.
            backgroundTv.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()));
            mPlaceholder = (CustomImageView) itemView.findViewById(R.id.image_placeholder);
            mLoaderProgress = (MaterialProgressBar) itemView.findViewById(R.id.progress);
            mLoaderProgress.setProgressTintList(ContextCompat.getColorStateList(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageContainer);
            containerProgress = (FrameLayout) itemView.findViewById(R.id.container_progress);
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnTouchListener(this);
            frescoImageLoader = new FrescoImageLoader(mContext, imageView, false);

            mLoaderList.add(frescoImageLoader);

            containerProgress.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getContainerProgress()));
        }

        @Override
        public boolean onLongClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an item; the press is still
            // consumed.
            if (pos == RecyclerView.NO_POSITION) return true;
            String url = getItem(pos).getSrc();
            mIsItemLongPressed = true;
            EventBus.getDefault().post(new ShowStickerPreviewEvent(url, mIsItemLongPressed));
            // Returning true consumes the long click, so onClick does not also fire for the same
            // press.
            return true;
        }

        /**
         * Hides the progress overlay of every holder's tile by calling each loader's
         * onShareFinish, with that loader's reset flag set only for the length of the call.
         */
        void resetShare() {
            for (FrescoImageLoader frescoImageLoader : mLoaderList) {
                frescoImageLoader.setResetLoading(true);
                frescoImageLoader.getLoadListener().onShareFinish();
                frescoImageLoader.setResetLoading(false);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Forwards the event to the view's own handling so click and long-click detection
            // still run, then returns true to consume it.
            v.onTouchEvent(event);
            int action = event.getActionMasked();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    break;
                // Release and cancel both end a long-press preview, so a finger sliding off the
                // tile is handled like a lift.
                case MotionEvent.ACTION_UP:
                    callPreviewEvent();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    callPreviewEvent();
                    break;
            }
            return true;
        }

        private void callPreviewEvent() {
            // Clears the flag before posting, so the closing event with an empty url and false is
            // sent once per long press.
            if (mIsItemLongPressed) {
                mIsItemLongPressed = false;
                EventBus.getDefault().post(new ShowStickerPreviewEvent("", mIsItemLongPressed));
            }
        }

        @Override
        public void onClick(View v) {
            // Ignored until this tile's image has loaded; the overlays on other tiles are cleared
            // before this one's is shown.
            if (mLoaded) {

                resetShare();

                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                ImagesBean item = getItem(pos);


                // Only type ids 1459 and 3 act; with any other id the click does nothing beyond
                // the reset above.
                switch (mTypeID) {

                    case 1459:

                        setPatternBackground(frescoImageLoader);

                        shareAsCropMe(frescoImageLoader, getItem(pos), mShareView);

                        // The overlay stays visible until the loader calls onShareFinish or a
                        // reset hides it.
                        containerProgress.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        KeyboardManager keyboardManager = KeyboardManager.getInstance();
                        // Index 2 of the recent items is read as an ImageListSet; the item is
                        // added as GENERATED only if no entry there has the same original source.
                        // Example: entries with sources A and B and a click on B add nothing,
                        // while a click on C adds C.
                        ArrayList<ImagesBean> generatedRecents = ((ImageListSet) keyboardManager.getRecentItems().get(2)).getImageUris();
                        if (!generatedRecents.isEmpty()) {
                            boolean containsGeneratedImage = false;
                            for (ImagesBean imagesBean : generatedRecents) {
                                if (imagesBean.getOriginalSrc().equals(item.getOriginalSrc())) {
                                    containsGeneratedImage = true;
                                    break;
                                }
                            }
                            if (!containsGeneratedImage) {
                                keyboardManager.addRecentItem(RecentItemDBManager.RecentItemType.GENERATED,
                                        item.getSrc(),
                                        item.getOriginalSrc(),
                                        item.getSetId(),
                                        item.getId(),
                                        item.getGeneratedType());
                            }

                        } else {
                            // With an empty list the item is added without the duplicate scan.
                            keyboardManager.addRecentItem(RecentItemDBManager.RecentItemType.GENERATED,
                                    item.getSrc(),
                                    item.getOriginalSrc(),
                                    item.getSetId(),
                                    item.getId(),
                                    item.getGeneratedType());
                        }
                        // Posted whether or not an item was added, so the recents are refilled
                        // after every click.
                        EventBus.getDefault().post(new FillRecentEvent(RecentItemDBManager.RecentItemType.GENERATED));

                        setPatternBackground(frescoImageLoader);

                        shareAsCropMe(frescoImageLoader, getItem(pos), mShareView);

                        containerProgress.setVisibility(View.VISIBLE);

                        break;
                }
            }
        }

        private void shareAsCropMe(FrescoImageLoader frescoImageLoader, ImagesBean model, SimpleDraweeView imageView) {
            // Shares the original source rather than the src shown in the tile, then reports the
            // item id; both callbacks only defer to CallbackAdapter.
            frescoImageLoader.shareSticker(model.getOriginalSrc(), imageView);
            ICropManager.getInstance().sendCropMe(model.getId(), new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse stickerMarketResponse) {
                    super.success(stickerMarketResponse);
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    super.failure(retrofitError);
                }
            });

        }

        private void setPatternBackground(FrescoImageLoader frescoImageLoader) {
            // The target app is read from Preferences on every call, replacing any value set by
            // AppPackageNameEvent.
            String appName = Preferences.PACKAGE_NAME.get(SoftKeyboard.AppPackageName.DEFAULT.getValue());
            mAppPackageName = valueOfPackage(appName);
            // Transparent is set first, so DEFAULT and HANGOUTS end up transparent.
            frescoImageLoader.setBackgroundColor(getColor(android.R.color.transparent));

            switch (mAppPackageName) {

                case DEFAULT:
                    break;
                case VIBER:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_viber));
                    break;
                case WHATSAPP:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_whatsapp));
                    break;
                case FACEBOOK:
                case MESSENGER:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_facebook_messenger));
                    break;
                case TELEGRAMM:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_telegramm));
                    break;
                case WECHAT:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_wechat));
                    break;
                case HANGOUTS:
                    frescoImageLoader.setBackgroundColor(getColor(android.R.color.transparent));
                    break;
                case KIK:
                case GOOGLE_ALO:
                case SNAPCHAT:
                    frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_default));
                    break;
            }
        }

        private int getColor(int colorResId) {
            return ResourcesCompat.getColor(mContext.getResources(), colorResId, null);
        }

        /**
         * Matches by getValue() and falls back to DEFAULT for a name that no constant has.
         */
        private SoftKeyboard.AppPackageName valueOfPackage(String appName) {
            SoftKeyboard.AppPackageName[] values = SoftKeyboard.AppPackageName.values();

            for (SoftKeyboard.AppPackageName item : values) {
                if (item.getValue().equals(appName))
                    return item;
            }
            return SoftKeyboard.AppPackageName.DEFAULT;
        }
    }

    // adding more images to adapter
    public void addMore(ArrayList<ImagesBean> newItems) {

        mImageUrls.getImageUris().addAll(newItems);
        // The inserted range starts at the old size: 10 items plus 5 new ones give size 15 and
        // notify positions 10 to 14.
        notifyItemRangeInserted((mImageUrls.getImageUris().size() - newItems.size()), newItems.size());
    }

    public void addBottomLoader() {

        if (!isLoaderVisible()) {
            // Appends a placeholder whose view type is LOADER; the guard keeps at most one at the
            // end.
            mImageUrls.getImageUris().add(new ImagesBean(Constants.ItemType.LOADER.value()));
            notifyItemInserted(mImageUrls.getImageUris().size() - 1);
        }
    }

    public void removeLoader() {

        if (isLoaderVisible()) {

            mImageUrls.getImageUris().remove(
                    mImageUrls.getImageUris().get(mImageUrls.getImageUris().size() - 1));
            // After the removal the old last index equals the new size: 11 items become 10, and
            // position 10 is notified.
            notifyItemRemoved(mImageUrls.getImageUris().size());
        }
    }

    public void refreshData(ArrayList<ImagesBean> newItems) {

        // Refills the current list object instead of replacing it, then redraws every row.
        this.mImageUrls.getImageUris().clear();

        this.mImageUrls.getImageUris().addAll(newItems);

        notifyDataSetChanged();
    }

    /**
     * Only the last item is checked; an empty list has no loader.
     */
    private boolean isLoaderVisible() {
        return !mImageUrls.getImageUris().isEmpty()
                && mImageUrls.getImageUris().get(mImageUrls.getImageUris().size() - 1).getViewType() == Constants.ItemType.LOADER.value();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus delivers to the onEvent methods below only between attach and detach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(AppPackageNameEvent appPackageNameEvent) {
        // This stored value is replaced from Preferences in setPatternBackground before it is
        // read.
        mAppPackageName = appPackageNameEvent.getAppPackageName();
    }

    void resetShare() {
        // Run on a RESET_LOADER event; sets each loader's reset flag and calls its onShareFinish
        // to hide that tile's overlay.
        for (FrescoImageLoader frescoImageLoader : mLoaderList) {
            frescoImageLoader.setResetLoading(true);
            frescoImageLoader.getLoadListener().onShareFinish();
        }
    }

    public void onEvent(Event event) {
        if (event.getEventType() == EventType.RESET_LOADER) {
            resetShare();
        }
    }
}
