/*
 * Shows a grid of stickers from an ImageListSet, with an optional header cell that shares the
 * whole set. Binding loads each thumbnail through its holder's FrescoImageLoader, and every item
 * loader is kept in mLoaderList so resetShare can reach all of them. Tapping a loaded sticker
 * picks a source and background for the current target app, shares it into mShareView, reports the
 * send when the bean has a set id, stores it in the recent list and posts bus events. The adapter
 * is registered on the default EventBus while attached, and so receives loader resets and
 * target-app changes. A long press posts a preview-show event and the next release or cancel posts
 * the hide event, while the header swaps between its two images on a timed scale animation.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.SoftKeyboard;
import com.velronix.SoftKeyboard.AppPackageName;
import com.velronix.events.AppPackageNameEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.events.ShowStickerPreviewEvent;
import com.velronix.model.ImageListSet;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomImageView;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.AnimationHelper;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType; onCreateViewHolder treats any value other than
     * the header value as an item cell.
     */
    private final int ITEM_VIEW_TYPE_HEADER = 1;
    private final int ITEM_VIEW_TYPE_ITEM = 2;

    /**
     * Source data for the adapter: its image list gives the item count and the beans read by
     * getItem, and its set URL decides whether position 0 is a header.
     */
    private ImageListSet mImageListSet;
    /**
     * Target app that chooses the share source and background; an AppPackageNameEvent replaces it,
     * and every item click replaces it again with the value stored in preferences.
     */
    private AppPackageName mAppPackageName = AppPackageName.DEFAULT;
    /**
     * Replaced by the parent's context in onCreateViewHolder, so resources and holders created
     * after that use the RecyclerView's context.
     */
    private Context mContext;
    /**
     * Layout inflated for each item cell; it must contain every view id that ItemViewHolder looks
     * up, or the constructor fails on the null view.
     */
    private int mItemResourceId;
    /**
     * Created only when a header holder is created, and notifyHeaderView calls it, so a header can
     * only be animated after this adapter has built a header holder.
     */
    private AnimationHelper mAnimationHelper;
    /**
     * Target view handed to each share call; it stays null until setShareView is called.
     */
    private SimpleDraweeView mShareView;
    /**
     * True for the recent-items grid: it never shows a header, and its clicks neither add to the
     * recent list nor post recent or send events.
     */
    private boolean mRecent;
    /**
     * Most recently bound header holder, the one notifyHeaderView updates.
     */
    private HeaderViewHolder mViewHolder;
    /**
     * Shared by all item holders: a long press sets it, and the first release or cancel in any
     * holder clears it and posts the hide-preview event.
     */
    private boolean mIsItemLongPressed;
    /**
     * Header image that was just made visible and is being scaled in.
     */
    private volatile View mAnimatedView;
    /**
     * Every loader created by an item holder is appended here and none is removed, so resetShare
     * walks through all of them, including loaders of recycled holders.
     */
    private List<FrescoImageLoader> mLoaderList = new ArrayList<>();
    /**
     * Main-thread handler that schedules the next header swap.
     */
    private final Handler mHeaderHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run swaps the header images again and, unless the share count is above two, starts
     * another animation, which keeps the cycle going.
     */
    private final Runnable mHeaderRunnable = new Runnable() {
        @Override
        public void run() {
            notifyHeaderView();
        }
    };

    /**
     * Listener passed to every header scale animation.
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing any pending run before posting leaves at most one swap scheduled, so a
            // rebind and an animation end cannot stack two swaps.
            mHeaderHandler.removeCallbacks(mHeaderRunnable);
            // The next swap comes one second after the animation ends.
            mHeaderHandler.postDelayed(mHeaderRunnable, 1000);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * Set and owner slugs used by the header click to build the share link; they are copied only
     * when the set has at least one image, so an empty set keeps the previous values.
     */
    private String mStickerSetSlug;
    private String mOwnerSlug;

    /**
     * Starts from a new ImageListSet; the data arrives later through setImageListSet.
     */
    public EmojiAdapter(Context context, int itemReSourceId, boolean recent) {
        init(new ImageListSet(), context, itemReSourceId, recent);
    }


    public EmojiAdapter(ImageListSet imageListSet, Context context, int itemReSourceId, boolean recent) {
        init(imageListSet, context, itemReSourceId, recent);
    }

    /**
     * Stores the arguments and copies the slugs only when the image list is non-null and
     * non-empty.
     */
    public void init(ImageListSet imageListSet, Context context, int itemReSourceId, boolean recent) {
        mImageListSet = imageListSet;
        mContext = context;
        mItemResourceId = itemReSourceId;
        mRecent = recent;
        if (mImageListSet.getImageUris() != null && mImageListSet.getImageUris().size() > 0) {
            mStickerSetSlug = mImageListSet.getStickerSetSlug();
            mOwnerSlug = mImageListSet.getOwnerSlug();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Replaces the stored context with the RecyclerView's own before any holder is built,
        // because the holders read mContext for themed drawables and colors.
        mContext = parent.getContext();
        RecyclerView.ViewHolder holder;

        if (viewType == ITEM_VIEW_TYPE_HEADER) {
            holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.keyboard_set_share, parent, false));

            // A fresh helper is made for each header holder created; notifyHeaderView depends on
            // it.
            mAnimationHelper = new AnimationHelper();
        } else {
            holder = new ItemViewHolder(LayoutInflater
                    .from(parent.getContext()).inflate(mItemResourceId, parent, false));
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // Any exception while reading the list, such as a null image list, yields zero items. No
        // extra slot is added for the header, which occupies list index 0.
        int size = 0;
        try {
            size = mImageListSet.getImageUris().size();
        } catch (Exception e) {
        }
        return size;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The guard avoids registering twice when the adapter is attached to another RecyclerView
        // or attached again, because EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregisters on every detach, so the adapter stops receiving RESET_LOADER and target-app
        // events until it is attached again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Header binding loads the set image, remembers the holder, cancels any pending swap and
        // swaps at once, which starts a new animation cycle.
        if (getItemViewType(position) == ITEM_VIEW_TYPE_HEADER) {
            ((HeaderViewHolder) holder).frescoImageLoader.load(mImageListSet.getSetUrl());
            mViewHolder = ((HeaderViewHolder) holder);
            mHeaderHandler.removeCallbacks(mHeaderRunnable);
            notifyHeaderView();
        } else {
            // The extension decides whether the static first frame is loaded in place of the gif;
            // for example, "x/a.gif" gives ".gif" and loads getFirstFrame().
            String src = getItemType(getItem(position).getSrc());
            boolean gif = src.equals(".gif");
            ((ItemViewHolder) holder).frescoImageLoader.setScaleType(ScalingUtils.ScaleType.CENTER);

            // Decode size: in portrait, positions 0 to 4 use the _46sdp dimension and later ones
            // use _54sdp; landscape uses _58sdp for every cell. The position counts the header
            // cell when there is one.
            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (position < 5) {
                    ((ItemViewHolder) holder).frescoImageLoader.resize(mContext.getResources()
                                    .getDimensionPixelSize(R.dimen._46sdp),
                            mContext.getResources().getDimensionPixelSize(R.dimen._46sdp));
                } else
                    ((ItemViewHolder) holder).frescoImageLoader.resize(mContext.getResources()
                                    .getDimensionPixelSize(R.dimen._54sdp),
                            mContext.getResources().getDimensionPixelSize(R.dimen._54sdp));
            } else {
                ((ItemViewHolder) holder).frescoImageLoader.resize(mContext.getResources()
                                .getDimensionPixelSize(R.dimen._58sdp),
                        mContext.getResources().getDimensionPixelSize(R.dimen._58sdp));
            }
            ((ItemViewHolder) holder).mLoaded = false;

            ((ItemViewHolder) holder).frescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
                // A finished load marks the holder as ready, so clicks start to share, and hides
                // the placeholder; each bind first resets the ready flag to false.
                @Override
                public void onLoadFinish() {
                    ((ItemViewHolder) holder).mLoaded = true;
                    ((ItemViewHolder) holder).mPlaceholder.setVisibility(View.GONE);
                }

                // Called when a share finishes and also by resetShare; it hides the progress
                // overlay that onClick shows.
                @Override
                public void onShareFinish() {
                    ((ItemViewHolder) holder).containerProgress.setVisibility(View.GONE);
                }
            });
            ((ItemViewHolder) holder).frescoImageLoader.load(gif ? getItem(position).getFirstFrame() :
                    getItem(position).getSrc());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header type is returned only where isHeader holds; every other position is an item.
        return isHeader(position) ? ITEM_VIEW_TYPE_HEADER : ITEM_VIEW_TYPE_ITEM;
    }

    /**
     * When more than two set shares have been counted, the share icon stays shown and no animation
     * runs, which ends the cycle. Otherwise the visible image and the hidden image trade places
     * and the one now shown is scaled in. Example: with a count of 0 and setImage visible,
     * shareImage is shown and animated, and about a second after the animation ends setImage
     * returns.
     */
    private void notifyHeaderView() {
        if (UserManager.getInstance().getUserSettings().getShareSetCount() > 2) {
            mViewHolder.shareImage.setVisibility(View.VISIBLE);
            mViewHolder.setImage.setVisibility(View.GONE);
        } else {
            if (mViewHolder.setImage.getVisibility() == View.VISIBLE) {
                mViewHolder.setImage.setVisibility(View.GONE);
                mViewHolder.shareImage.setVisibility(View.VISIBLE);
                mAnimatedView = mViewHolder.shareImage;
            } else {
                mViewHolder.shareImage.setVisibility(View.GONE);
                mViewHolder.setImage.setVisibility(View.VISIBLE);
                mAnimatedView = mViewHolder.setImage;
            }
            mAnimationHelper.scaleAnimation(mAnimatedView, mAnimationListener);
        }
    }

    /**
     * A header needs position 0, a non-recent adapter and a set URL; recent grids never show one.
     */
    private boolean isHeader(int position) {
        return (position == 0 && !mRecent && mImageListSet.getSetUrl() != null);
    }

    /**
     * Runs the share-finish callback of every item loader, which hides all progress overlays. The
     * reset flag is set only for the length of that callback.
     */
    void resetShare() {
        for (FrescoImageLoader imageLoader : mLoaderList) {
            imageLoader.setResetLoading(true);
            if (imageLoader.getLoadListener() != null) {
                imageLoader.getLoadListener().onShareFinish();
            }
            imageLoader.setResetLoading(false);
        }
    }

    /**
     * Bus handler for plain Event objects; only RESET_LOADER has any effect here.
     */
    public void onEvent(Event event) {
        if (event.getEventType() == EventType.RESET_LOADER) {
            resetShare();
        }
    }

    /**
     * Reads the bean at this list index; the cast requires that the list holds ImagesBean objects.
     */
    private ImagesBean getItem(int position) {
        return (ImagesBean) mImageListSet.getImageUris().get(position);
    }

    /**
     * Target view for later shares; the holders read it at click time, so it can be set after the
     * holders are bound.
     */
    public void setShareView(SimpleDraweeView shareView) {
        mShareView = shareView;
    }

    /**
     * Replaces the data and refreshes the slugs under the same non-empty rule as init. It does not
     * notify the adapter, so the caller has to trigger the refresh.
     */
    public void setImageListSet(ImageListSet imageListSet) {
        mImageListSet = imageListSet;

        if (mImageListSet.getImageUris() != null && mImageListSet.getImageUris().size() > 0) {
            mStickerSetSlug = mImageListSet.getStickerSetSlug();
            mOwnerSlug = mImageListSet.getOwnerSlug();
        }
    }

    /**
     * Bus handler that updates the target app; the next item click overwrites it again from
     * preferences.
     */
    public void onEvent(AppPackageNameEvent event) {
        mAppPackageName = event.getAppPackageName();
        Log.d(SoftKeyboard.class.getSimpleName(), mAppPackageName.getValue());
    }

    /**
     * Returns the extension with its dot, for example "a/b.gif" gives ".gif". A null resource
     * or one without a dot gives an empty string.
     */
    private String getItemType(String resource) {
        return resource != null && resource.lastIndexOf(".") >= 0 ? resource.substring(resource.lastIndexOf(".")) : "";
    }

    /**
     * Header cell: it holds the set image, loaded by a loader that is not added to mLoaderList,
     * the theme's share icon and background, and a click that shares the set link.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView shareImage;
        private SimpleDraweeView setImage;
        private ViewGroup shareBg;
        private FrescoImageLoader frescoImageLoader;

        HeaderViewHolder(View itemView) {
            super(itemView);
            shareImage = (ImageView) itemView.findViewById(R.id.share_image);
            setImage = (SimpleDraweeView) itemView.findViewById(R.id.set_image);
            shareBg = (ViewGroup) itemView.findViewById(R.id.share_bg);
            frescoImageLoader = new FrescoImageLoader(mContext, setImage, false);

            shareImage.setImageDrawable(ContextCompat.getDrawable(mContext,
                    StickerThemeHelper.getInstance().getStickerTheme().getStickerShareIcon()));

            shareBg.setBackground(ContextCompat.getDrawable(mContext,
                    StickerThemeHelper.getInstance().getStickerTheme().getStickerShareBg()));

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The stored share count is incremented before the event is posted; once it is above
            // two, notifyHeaderView keeps the share icon fixed and stops animating.
            int count = UserManager.getInstance().getUserSettings().getShareSetCount();
            UserManager.getInstance().updateUserSettings("share_set_count", count + 1, Integer.class);
            Event event = new Event(EventType.SHARE_SET);
            // For the "sticker-market" owner the link uses only the set slug; for any other owner
            // it includes the owner slug as well.
            if (mOwnerSlug.equals("sticker-market")) {
                event.setSetShareLink("https://shop.example/#!/sticker/" + mStickerSetSlug);
            } else {
                event.setSetShareLink("https://shop.example/#!/" + mOwnerSlug + "/sticker/" + mStickerSetSlug);
            }
            // Posting SHARE_SET with the link leaves the actual sharing to whichever subscriber
            // handles that event type.
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Sticker cell: a click shares, a long press shows a preview, and release or cancel hides it.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener,
            View.OnLongClickListener, View.OnClickListener {

        private SimpleDraweeView imageView;
        private FrameLayout containerProgress;
        private boolean mLoaded;
        private FrescoImageLoader frescoImageLoader;
        private MaterialProgressBar mLoaderProgress;
        private CustomImageView mPlaceholder;
        private CustomTextView background_tv;

        ItemViewHolder(View itemView) {
            super(itemView);
            background_tv = (CustomTextView) itemView.findViewById(R.id.background_tv);
            background_tv.setTextColor(ContextCompat.getColor(mContext,
                    StickerThemeHelper.getInstance().getProgressBarColor()));
            mPlaceholder = (CustomImageView) itemView.findViewById(R.id.image_placeholder);
            mLoaderProgress = (MaterialProgressBar) itemView.findViewById(R.id.progress);
            mLoaderProgress.setProgressTintList(ContextCompat.getColorStateList(mContext,
                    StickerThemeHelper.getInstance().getProgressBarColor()));
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.imageContainer);
            containerProgress = (FrameLayout) itemView.findViewById(R.id.container_progress);
            // One view gets the long-click, click and touch listeners; onTouch forwards each event
            // to the view's own onTouchEvent so that click and long-click detection still run.
            imageView.setOnLongClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setOnTouchListener(this);
            frescoImageLoader = new FrescoImageLoader(mContext, imageView, false);
            // Added so resetShare can reach this loader; it stays listed even after this holder is
            // recycled.
            mLoaderList.add(frescoImageLoader);
            containerProgress.setBackground(ContextCompat.getDrawable(mContext,
                    StickerThemeHelper.getInstance().getContainerProgress()));
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until the thumbnail has loaded. Before a new share starts, the
            // overlays of all other shares are cleared.
            if (mLoaded) {
                resetShare();
                // Without the storage permission, the only result is a posted
                // ShowSomethingEvent(true).
                if (PermissionUtils.checkAllPermissionsGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    int position = getAdapterPosition();
                    // The position can be NO_POSITION while the adapter is changing, in which case
                    // the click is dropped.
                    if (position == RecyclerView.NO_POSITION) return;
                    ImagesBean bean = getItem(position);

                    String src = getItemType(getItem(position).getSrc());

                    String originalSource = getItemType(getItem(position).getOriginalSrc());
                    // A sticker is treated as a gif when either src or original src ends in
                    // ".gif".
                    boolean gif = src.equals(".gif") || originalSource.equals(".gif");

                    // The target app is read again from preferences on every click, and an unknown
                    // stored value maps to DEFAULT.
                    String value = Preferences.PACKAGE_NAME.get(AppPackageName.DEFAULT.getValue());
                    mAppPackageName = valueOfPackage(value);

                    // Gif path: the gif URL (src if it ends in .gif, otherwise original src) is
                    // replaced by the target app's social URL; DEFAULT keeps the gif URL. Example:
                    // WHATSAPP shares social.getWhatsup().
                    if (gif) {
                        shareSticker(getImageSourceBySocial(bean,
                                getItemType(getItem(position).getSrc()).equals(".gif") ? getItem(position).getSrc() : getItem(position).getOriginalSrc()), mShareView,
                                bean.getSetId(), bean.getId());
                    } else {
                        // Static path: the background starts transparent, then a color is chosen
                        // for the target app, and the original image is shared, falling back to
                        // src. SNAPCHAT, GOOGLE_ALO, KIK and DEFAULT share the default color.
                        frescoImageLoader.setBackgroundColor(getColor(android.R.color.transparent));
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
                        shareSticker(bean.getOriginalSrc() != null ? bean.getOriginalSrc() : bean.getSrc(), mShareView,
                                bean.getSetId(), bean.getId());
                    }
                    // The overlay stays visible until the loader reports that the share has
                    // finished, or until resetShare runs.
                    containerProgress.setVisibility(View.VISIBLE);

                    // Only non-recent grids record the share, and only when the recent list exists
                    // and holds at least one set; otherwise nothing is added.
                    if (!mRecent) {
                        if (KeyboardManager.getInstance().getRecentItems() != null
                                && KeyboardManager.getInstance().getRecentItems().size() > 0) {
                            // Only the first recent ImageListSet is searched for an existing copy.
                            ImageListSet imageListSet = (ImageListSet) KeyboardManager.getInstance().getRecentItems().get(0);
                            ArrayList<ImagesBean> paths = imageListSet.getImageUris();
                            if (!paths.isEmpty()) {
                                boolean fileExist = false;
                                // A sticker counts as already present when any src or original src
                                // of the clicked bean equals any src or original src of a stored
                                // bean, in any pairing.
                                for (ImagesBean path : paths) {
                                    if ((path.getSrc() != null && bean.getSrc() != null && bean.getSrc().equals(path.getSrc()))
                                            || (path.getOriginalSrc() != null && bean.getOriginalSrc() != null && bean.getOriginalSrc().equals(path.getOriginalSrc()))
                                            || (path.getOriginalSrc() != null && bean.getSrc() != null && bean.getSrc().equals(path.getOriginalSrc()))
                                            || (path.getSrc() != null && bean.getOriginalSrc() != null && bean.getOriginalSrc().equals(path.getSrc()))) {
                                        fileExist = true;
                                        break;
                                    }
                                }
                                // A static sticker is stored as (first frame, src) or, when the
                                // first frame is missing, as (src, original src), together with
                                // its generated type. If neither pair is complete, nothing is
                                // stored.
                                if (!fileExist) {
                                    if (!gif) {
                                        if (bean.getSrc() != null && bean.getFirstFrame() != null)
                                            KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                    , bean.getFirstFrame(), bean.getSrc(), bean.getSetId(), bean.getId(), bean.getGeneratedType());
                                        else if (bean.getOriginalSrc() != null && bean.getSrc() != null)
                                            KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                    , bean.getSrc(), bean.getOriginalSrc(), bean.getSetId(), bean.getId(), bean.getGeneratedType());
                                    } else {
                                        // A gif also stores its small gif and every social URL.
                                        // The social getters are called without a null check, so
                                        // gif beans must carry a social object.
                                        ImagesBean.SocialBean social = bean.getSocial();
                                        if (bean.getSrc() != null && bean.getFirstFrame() != null) {
                                            KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                    , bean.getFirstFrame(), bean.getSrc(), bean.getSmallGif(),
                                                    social.getMessenger(), social.getWhatsup(), social.getHangouts(),
                                                    social.getKik(), social.getWechat(), social.getViber(),
                                                    social.getTelegram(), social.getAllo(), social.getSnapchat()
                                                    , social.getDef(), bean.getSetId(), bean.getId());
                                        } else if (bean.getOriginalSrc() != null && bean.getSrc() != null) {
                                            KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                    , bean.getSrc(), bean.getOriginalSrc(), bean.getSmallGif(),
                                                    social.getMessenger(), social.getWhatsup(), social.getHangouts(),
                                                    social.getKik(), social.getWechat(), social.getViber(),
                                                    social.getTelegram(), social.getAllo(), social.getSnapchat()
                                                    , social.getDef(), bean.getSetId(), bean.getId());
                                        }
                                    }
                                }
                            } else {
                                // When the first recent set is empty, the same storing rules apply
                                // without the duplicate search.
                                if (!gif) {
                                    if (bean.getSrc() != null && bean.getFirstFrame() != null)
                                        KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                , bean.getFirstFrame(), bean.getSrc(), bean.getSetId(), bean.getId(), bean.getGeneratedType());
                                    else if (bean.getOriginalSrc() != null && bean.getSrc() != null)
                                        KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                , bean.getSrc(), bean.getOriginalSrc(), bean.getSetId(), bean.getId(), bean.getGeneratedType());
                                } else {
                                    ImagesBean.SocialBean social = bean.getSocial();
                                    if (bean.getSrc() != null && bean.getFirstFrame() != null) {
                                        KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                , bean.getFirstFrame(), bean.getSrc(), bean.getSmallGif(),
                                                social.getMessenger(), social.getWhatsup(), social.getHangouts(),
                                                social.getKik(), social.getWechat(), social.getViber(),
                                                social.getTelegram(), social.getAllo(), social.getSnapchat()
                                                , social.getDef(), bean.getSetId(), bean.getId());
                                    } else if (bean.getOriginalSrc() != null && bean.getSrc() != null) {
                                        KeyboardManager.getInstance().addRecentItem(RecentItemDBManager.RecentItemType.STICKER
                                                , bean.getSrc(), bean.getOriginalSrc(), bean.getSmallGif(),
                                                social.getMessenger(), social.getWhatsup(), social.getHangouts(),
                                                social.getKik(), social.getWechat(), social.getViber(),
                                                social.getTelegram(), social.getAllo(), social.getSnapchat()
                                                , social.getDef(), bean.getSetId(), bean.getId());
                                    }
                                }
                            }
                        }
                        // The recent refresh is posted after every non-recent share, whether or
                        // not an item was added.
                        EventBus.getDefault().post(new FillRecentEvent(RecentItemDBManager.RecentItemType.STICKER));
                        // When the alphabet preview setting is on, SEND_STICKER is also posted
                        // with the original src as its URI.
                        if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
                            Event event = new Event(EventType.SEND_STICKER);
                            event.setKeyboardPreviewSendStickerUri(bean.getOriginalSrc());
                            event.setStickerSend(true);
                            EventBus.getDefault().post(event);
                        }
                    }
                } else {
                    EventBus.getDefault().post(new ShowSomethingEvent(true));
                }
            }
        }

        /**
         * Hands the image to the loader to share into targetView, then reports the send through
         * StickerManager when the set id is non-empty; both callbacks only defer to
         * CallbackAdapter.
         */
        private void shareSticker(String source, final SimpleDraweeView targetView, String stickerSetId, String id) {
            frescoImageLoader.shareSticker(source, targetView);
            if (stickerSetId != null && !stickerSetId.isEmpty()) {
                StickerManager.getInstance()
                        .sendSticker(stickerSetId, id, new CallbackAdapter<StickerMarketResponse>() {
                            @Override
                            public void success(StickerMarketResponse stickerMarketResponse) {
                                super.success(stickerMarketResponse);
                            }

                            @Override
                            public void failure(Throwable t) {
                                super.failure(t);
                            }
                        });
            }
        }

        /**
         * DEFAULT and any app without a case return the source passed in; each listed app returns
         * its own social URL from the bean.
         */
        private String getImageSourceBySocial(ImagesBean bean, String source) {
            Log.i(EmojiAdapter.class.getSimpleName(), mAppPackageName.getValue());
            switch (mAppPackageName) {
                case MESSENGER:
                case FACEBOOK:
                    source = bean.getSocial().getMessenger();
                    break;
                case HANGOUTS:
                    source = bean.getSocial().getHangouts();
                    break;
                case SNAPCHAT:
                    source = bean.getSocial().getSnapchat();
                    break;
                case GOOGLE_ALO:
                    source = bean.getSocial().getAllo();
                    break;
                case KIK:
                    source = bean.getSocial().getKik();
                    break;
                case WHATSAPP:
                    source = bean.getSocial().getWhatsup();
                    break;
                case WECHAT:
                    source = bean.getSocial().getWechat();
                    break;
                case VIBER:
                    source = bean.getSocial().getViber();
                    break;
                case TELEGRAMM:
                    source = bean.getSocial().getTelegram();
                    break;
                default:
                    break;
            }
            return source;
        }

        /**
         * Linear search comparing the stored string with each constant's value; when nothing
         * matches, DEFAULT is returned.
         */
        AppPackageName valueOfPackage(String packageName) {
            for (AppPackageName name : AppPackageName.values()) {
                if (name.getValue().equals(packageName)) {
                    return name;
                }
            }
            return AppPackageName.DEFAULT;
        }

        /**
         * Resolves a color resource with a null theme.
         */
        private int getColor(int id) {
            return ResourcesCompat.getColor(mContext.getResources(), id, null);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press, so no click follows it; a dropped position
            // also returns true.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return true;
            ImagesBean bean = getItem(position);
            // The preview shows the first frame, or src when the bean has no first frame, together
            // with the small gif.
            String firstFrame = bean.getFirstFrame() != null ? bean.getFirstFrame() : bean.getSrc();
            String gifSource = getItem(position).getSmallGif();

            // The shared flag is set here so that the next release in any holder posts the hide
            // event.
            mIsItemLongPressed = true;
            EventBus.getDefault().post(new ShowStickerPreviewEvent(firstFrame,gifSource, mIsItemLongPressed));
            return true;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            final String TAG = "MyAction";

            // Handle touch events here...
            v.onTouchEvent(event);

            // Get the action that was done on this touch event
            int eventAction = event.getActionMasked();

            // Check the action...

            switch (eventAction) {
                // Release and cancel both end the preview, while an outside movement is only
                // logged.
                case MotionEvent.ACTION_UP:
                    // Finger is lifted from the screen
                {
                    callPreviewEvent();
                    Log.d(TAG, "Action was UP");
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    // Android has determined the current gesture is not a touch event,
                    // such as that a scroll or fling gesture has taken place.
                {
                    callPreviewEvent();
                }
                break;

                case MotionEvent.ACTION_OUTSIDE:
                    //Movement occurred outside bounds of current screen element
                    Log.d(TAG, "Movement occurred outside bounds " +
                            "of current screen element");
                    break;
            }
            // Every touch is consumed here, and click and long press still fire because the view's
            // own onTouchEvent was called above.
            return true;
        }

        /**
         * Posts the hide event with an empty source once per long press; touches that follow no
         * long press post nothing.
         */
        private void callPreviewEvent() {
            if (mIsItemLongPressed) {
                mIsItemLongPressed = false;
                EventBus.getDefault().post(new ShowStickerPreviewEvent("",mIsItemLongPressed));
            }
        }
    }
}
