/*
 * Shows a grid of sticker images in a RecyclerView, loading each through a FrescoImageLoader held
 * by its ViewHolder, and shares the tapped sticker once its image has loaded. Binding swaps in a
 * fresh loader when an oval-cropped holder is reused for a non-oval item, and each loader created
 * here is kept in mLoaderList so resetShare can stop pending shares and hide each progress
 * overlay. A tap first resets all shares, then picks a chat-app background color from the stored
 * package name, starts the share and reports it to the server; the type id decides whether the
 * item is also added to the generated recents. A long press and the later touch release post
 * preview open and close events on the default EventBus, which also delivers RESET_LOADER events
 * while the adapter is attached.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.ui.layouts.CustomImageView;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit.RetrofitError;

public class PatternAdapter extends RecyclerView.Adapter<PatternAdapter.ViewHolder> {

    private int mItemResourceId;
    private Context mContext;
    private ImageListSet mImageUris;
    private SimpleDraweeView mShareView;
    /**
     * Selects what onClick does: RecentPagerAdapter.RECENT_ITEMS_TYPE shares directly, 3 also
     * records the item in the generated recents, and any other value does nothing beyond resetting
     * shares.
     */
    private int mTypeID;
    /**
     * Shared by all holders, not per item: a long press sets it and the next touch release or
     * cancel clears it, so each preview-open event is followed by at most one preview-close event.
     */
    private boolean mIsItemLongPressed = false;
    /**
     * Holds the loaders made by the holders, including replacements made in onBindViewHolder, so
     * resetShare can reach each of them.
     */
    private List<FrescoImageLoader> mLoaderList = new ArrayList<>();

    /**
     * Used by both constructors; setData later swaps only the list and does not call
     * notifyDataSetChanged, so callers must notify the adapter themselves.
     */
    public void init(ImageListSet imageUris, Context context, int itemResourceId, int typeID, SimpleDraweeView shareView) {
        mImageUris = imageUris;
        mContext = context;
        mItemResourceId = itemResourceId;
        mTypeID = typeID;
        mShareView = shareView;
    }

    /**
     * Starts with an empty ImageListSet, to be filled later through setData.
     */
    public PatternAdapter(Context context, int itemResourceId, int typeID, SimpleDraweeView shareView) {
        init(new ImageListSet(), context, itemResourceId, typeID, shareView);
    }

    public PatternAdapter(ImageListSet imageUris, Context context, int itemResourceId, int typeID, SimpleDraweeView shareView) {
        init(imageUris, context, itemResourceId, typeID, shareView);
    }

    public void setData(ImageListSet imageUris) {
        mImageUris = imageUris;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mItemResourceId, parent, false);
        // The parent's context replaces the constructor one before the ViewHolder is built,
        // because the ViewHolder constructor reads mContext for its theme colors and its loader.
        mContext = parent.getContext();
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Emoji faces are drawn as ovals; mOval records that the holder's loader now carries the
        // oval setting, so a later non-face item bound to the same holder knows to replace it.
        if (getItem(position).getGeneratedType().equals("emoji_face")) {
            holder.frescoImageLoader.setOval(66);
            holder.mOval = true;
        } else if (holder.mOval) {
            // The oval postprocessor cannot be cleared, so other items get a fresh loader.
            holder.frescoImageLoader = new FrescoImageLoader(mContext, holder.imageView, true);
            mLoaderList.add(holder.frescoImageLoader);
            holder.mOval = false;
        }
        // Items without a source keep whatever the holder showed before. mLoaded goes false here
        // and true in onLoadFinish, so onClick ignores taps until the new image is on screen.
        if (getItem(position).getSrc() != null) {
            holder.frescoImageLoader.load(getItem(position).getSrc());
            holder.mLoaded = false;
            holder.frescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
                @Override
                public void onLoadFinish() {
                    holder.mPlaceholder.setVisibility(View.GONE);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.mLoaded = true;
                }

                @Override
                public void onShareFinish() {
                    if (holder.containerProgress != null) {
                        holder.containerProgress.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * No bounds check: position must come from the RecyclerView or from a live adapter position.
     */
    private ImagesBean getItem(int position) {
        return mImageUris.getImageUris().get(position);
    }

    @Override
    public int getItemCount() {
        // Any exception while reading the list, such as a null ImageListSet passed to setData,
        // yields an empty grid instead of a crash.
        try {
            return mImageUris.getImageUris().size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Marks every loader as reset and calls its listener's onShareFinish, hiding each holder's
     * progress overlay; onClick runs this before every new share so the overlay shows only on the
     * newest one.
     */
    public void resetShare() {
        for (FrescoImageLoader imageLoader : mLoaderList) {
            imageLoader.setResetLoading(true);
            imageLoader.getLoadListener().onShareFinish();
        }
    }

    /**
     * Delivered by the default EventBus only between attach and detach; event types other than
     * RESET_LOADER are ignored.
     */
    public void onEvent(Event event) {
        if (event.getEventType() == EventType.RESET_LOADER) {
            resetShare();
        }
    }

    /**
     * Starts the share of the full-size image into the share view, then reports it: a non-empty
     * set id marks a generated emoji face, sent with both set and item id, while a null or empty
     * set id falls back to the crop-me report with the item id alone.
     */
    private void shareSticker(final FrescoImageLoader frescoImageLoader, ImagesBean item, SimpleDraweeView mShareView) {
        frescoImageLoader.shareSticker(item.getOriginalSrc(), mShareView);
        if (item.getSetId() != null && !item.getSetId().isEmpty()) {
            shareAsEmojiFace(item.getSetId(), item.getId());
        } else {
            shareAsCropMe(item.getId());
        }
    }

    /**
     * Both callbacks only defer to CallbackAdapter, so the response is not used by this adapter.
     */
    private void shareAsCropMe(String id) {
        ICropManager.getInstance().sendCropMe(id, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse) {
                super.success(stickerMarketResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
            }
        });
    }

    private void shareAsEmojiFace(String setId, String imageId) {
        EmojiManager.getInstance().sendEmojiFace(setId, imageId, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse) {
                super.success(stickerMarketResponse);
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
            }
        });
    }

    /**
     * Resolves the target app from the stored package name, or the default value when none is
     * stored, and sets the matching sticker background color on the loader. Example: a stored name
     * matching no AppPackageName value resolves to DEFAULT and gets sticker_background_default,
     * the same color SNAPCHAT, GOOGLE_ALO and KIK get.
     */
    private void setPatternBackground(FrescoImageLoader frescoImageLoader) {
        String packageName = Preferences.PACKAGE_NAME.get(SoftKeyboard.AppPackageName.DEFAULT.getValue());
        SoftKeyboard.AppPackageName mAppPackageName = valueOfPackage(packageName);
        frescoImageLoader.setBackgroundColor(getColor(android.R.color.transparent));
        Log.i("Packagename", mAppPackageName.getValue());
        switch (mAppPackageName) {
            case MESSENGER:
            case FACEBOOK:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_facebook_messenger));
                break;
            case HANGOUTS:
                frescoImageLoader.setBackgroundColor(getColor(android.R.color.transparent));
                break;
            case SNAPCHAT:
            case GOOGLE_ALO:
            case KIK:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_default));
                break;
            case WHATSAPP:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_whatsapp));
                break;
            case WECHAT:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_wechat));
                break;
            case VIBER:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_viber));
                break;
            case TELEGRAMM:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_telegramm));
                break;
            default:
                frescoImageLoader.setBackgroundColor(getColor(R.color.sticker_background_default));
                break;
        }
    }

    private int getColor(int resource) {
        // Resolved with a null theme, so the color comes straight from the resource definition.
        return ResourcesCompat.getColor(mContext.getResources(), resource, null);
    }

    /**
     * Linear scan comparing getValue exactly; a name that matches nothing falls back to DEFAULT
     * instead of throwing.
     */
    public SoftKeyboard.AppPackageName valueOfPackage(String packagename) {
        for (SoftKeyboard.AppPackageName appPackageName : SoftKeyboard.AppPackageName.values()) {
            if (appPackageName.getValue().equals(packagename)) {
                return appPackageName;
            }
        }
        return SoftKeyboard.AppPackageName.DEFAULT;
    }

    public void onEvent(AppPackageNameEvent appPackageNameEvent) {

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registration lasts from attachment to detachment, so RESET_LOADER events reach this
        // adapter only while a RecyclerView shows it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Each holder owns one loader for its image view and handles its own taps, long presses and
     * touches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener, View.OnLongClickListener, View.OnClickListener {

        private SimpleDraweeView imageView;
        private CustomTextView backgroundTv;
        private FrescoImageLoader frescoImageLoader;
        private CustomImageView mPlaceholder;
        private MaterialProgressBar mLoaderProgress;
        private FrameLayout containerProgress;
        private boolean mLoaded;
        private boolean mOval;

        public ViewHolder(View itemView) {
            super(itemView);
            mPlaceholder = (CustomImageView) itemView.findViewById(R.id.image_placeholder);
            backgroundTv = (CustomTextView) itemView.findViewById(R.id.background_tv);
            mLoaderProgress = (MaterialProgressBar) itemView.findViewById(R.id.progress);
            // Progress bar, text and overlay colors come from the current sticker theme at
            // creation time only, so a theme change reaches only holders created afterwards.
            mLoaderProgress.setProgressTintList(ContextCompat.getColorStateList(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));
            backgroundTv.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()));
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageContainer);
            containerProgress = (FrameLayout) itemView.findViewById(R.id.container_progress);
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnTouchListener(this);
            // Built with mContext, which onCreateViewHolder has just set to the parent's context,
            // and registered in mLoaderList so resetShare can reach it.
            frescoImageLoader = new FrescoImageLoader(mContext, imageView, true);
            mLoaderList.add(frescoImageLoader);
            mLoaderList.add(frescoImageLoader);
            containerProgress.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getContainerProgress()));
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an item; returning true still
            // consumes the press.
            if (position == RecyclerView.NO_POSITION) return true;
            final ImagesBean item = getItem(position);
            mIsItemLongPressed = true;
            // Opens the preview with the item's source and returns true, so Android does not also
            // fire onClick for this press; the flag stays set until onTouch sees the finger lift.
            EventBus.getDefault().post(new ShowStickerPreviewEvent(item.getSrc(), mIsItemLongPressed));
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Forwarding to the view's own onTouchEvent keeps click and long-click detection
            // working even though this listener consumes every event by returning true.
            v.onTouchEvent(event);
            final int action = event.getActionMasked();
            // Lift and cancel both end a press, so either one closes a preview opened by a long
            // press.
            switch (action) {
                case MotionEvent.ACTION_UP:
                    callPreviewEvent();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    callPreviewEvent();
            }
            return true;
        }

        private void callPreviewEvent() {
            if (mIsItemLongPressed) {
                mIsItemLongPressed = false;
                // Posts the closing counterpart of the event from onLongClick, with an empty
                // source and a false flag.
                EventBus.getDefault().post(new ShowStickerPreviewEvent("", mIsItemLongPressed));
            }
        }

        @Override
        public void onClick(View v) {
            // Taps before the image has loaded are dropped; resetShare then clears every pending
            // share before this one starts.
            if (mLoaded) {
                resetShare();
                final int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                ImagesBean item = getItem(position);
                switch (mTypeID) {
                    // Recents page: shares the item without touching the recent list.
                    case RecentPagerAdapter.RECENT_ITEMS_TYPE:
                        setPatternBackground(frescoImageLoader);
                        shareSticker(frescoImageLoader, getItem(position), mShareView);
                        containerProgress.setVisibility(View.VISIBLE);
                        break;
                    // Adds the item to the generated recents unless an entry with the same
                    // original source already exists, then shares it and posts FillRecentEvent for
                    // GENERATED.
                    case 3:
                        // recent lists: index 2 holds the generated items
                        ArrayList<ImagesBean> generatedRecents = ((ImageListSet) KeyboardManager.getInstance().getRecentItems().get(2)).getImageUris();
                        boolean needToAdd = true;
                        // Example: recents hold original sources a and b; tapping an item whose
                        // original source is b finds a match, so nothing is added but the share
                        // still runs. An empty list skips the scan and always adds.
                        if (!generatedRecents.isEmpty()) {
                            for (ImagesBean path : generatedRecents) {
                                if (path.getOriginalSrc().equals(item.getOriginalSrc())) {
                                    needToAdd = false;
                                    break;
                                }
                            }
                            if (needToAdd) {
                                KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.GENERATED, item.getSrc(), item.getOriginalSrc(), item.getSetId(), item.getId(), item.getGeneratedType());
                            }
                        } else {
                            KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.GENERATED, item.getSrc(), item.getOriginalSrc(), item.getSetId(), item.getId(), item.getGeneratedType());
                        }
                        setPatternBackground(frescoImageLoader);
                        shareSticker(frescoImageLoader, getItem(position), mShareView);
                        containerProgress.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new FillRecentEvent(RecentItemDBManager.RecentItemType.GENERATED));
                        break;
                }
            }
        }
    }
}
