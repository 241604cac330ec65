/*
 * Backs a sticker search grid whose list mixes real stickers with a trailing loader row, told
 * apart by each ImagesBean's view type. Each sticker holder owns a FrescoImageLoader, which is
 * also stored in mLoaderList. The loader's listener hides the placeholder when the image loads and
 * hides the share overlay when sharing ends. Tapping a loaded sticker reads the target app from
 * Preferences and shares either a gif or a static image into mShareView, with an app-specific
 * background for static images. The tap then records the sticker in KeyboardManager's recents and
 * posts EventBus events. The adapter is registered on the default EventBus only while attached to
 * a RecyclerView, and there a RESET_LOADER event clears every share overlay.
 */
package com.velronix.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.SoftKeyboard.AppPackageName;
import com.velronix.events.AppPackageNameEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.model.ImageListSet;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager.RecentItemType;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Constants;
import com.velronix.utils.Preferences;
import com.velronix.utils.view.FrescoImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StickerSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context mContext;
  private SimpleDraweeView mShareView;
  private AppPackageName mAppPackageName;
  private ArrayList<ImagesBean> mStickerSearchLoadingItems;
  /**
   * Collects every loader created by a ViewHolder constructor and never removes any, so resetShare
   * reaches holders that are off screen too.
   */
  private List<FrescoImageLoader> mLoaderList = new ArrayList<>();

  /**
   * The given list is kept by reference, so refreshData, addMore and the loader methods also
   * change the caller's list.
   */
  public StickerSearchAdapter(ArrayList<ImagesBean> stickerSearchLoadingItems,
      Context context, SimpleDraweeView shareView) {
    this.mStickerSearchLoadingItems = stickerSearchLoadingItems;
    this.mContext = context;
    this.mShareView = shareView;
  }

  public void refreshData(ArrayList<ImagesBean> allData) {
    // Clearing and refilling keeps the same list instance. Passing in the adapter's own list would
    // leave it empty, because clear runs before addAll.
    this.mStickerSearchLoadingItems.clear();
    this.mStickerSearchLoadingItems.addAll(allData);
    notifyDataSetChanged();
  }

  public void addMore(ArrayList<ImagesBean> events) {
    mStickerSearchLoadingItems.addAll(events);
    // The insert start is the new size minus the added count. For example, 20 items plus 5 new
    // ones notify 5 inserts starting at 20.
    notifyItemRangeInserted(mStickerSearchLoadingItems.size() - events.size(), events.size());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    // Any view type other than ITEM, which includes LOADER, gets the bottom loader layout.
    if (viewType == Constants.ItemType.ITEM.value()) {
      View itemView =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_search, parent,
              false);
      holder = new ViewHolder(itemView);
    } else {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.sticker_search_loader_more_items, parent, false);
      holder = new LoaderViewHolder(itemView);
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) == Constants.ItemType.ITEM.value()) {
      bindItem((ViewHolder) holder, position);
    } else {
      bindLoader((LoaderViewHolder) holder);
    }
  }

  public void addBottomLoader() {
    // Appends a loader row only when the last entry is not already one, so repeated calls leave a
    // single trailing loader.
    if (!isLoaderVisible()) {
      mStickerSearchLoadingItems.add(new ImagesBean(Constants.ItemType.LOADER.value()));
      notifyItemInserted(mStickerSearchLoadingItems.size() - 1);
    }
  }

  public void removeLoader() {
    if (isLoaderVisible()) {
      if (mStickerSearchLoadingItems.size() > mStickerSearchLoadingItems.size() - 1) {
        // Drops the last entry. After the removal, size() equals the old last index, which is the
        // position passed to notifyItemRemoved.
        mStickerSearchLoadingItems.remove(mStickerSearchLoadingItems.size() - 1);
        notifyItemRemoved(mStickerSearchLoadingItems.size());
      }
    }
  }

  /**
   * Checks only the final entry, so a loader row anywhere else in the list is not detected.
   */
  public boolean isLoaderVisible() {
    return mStickerSearchLoadingItems.get(mStickerSearchLoadingItems.size() - 1)
        .getViewType() == Constants.ItemType.LOADER.value();
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getViewType();
  }

  @Override
  public int getItemCount() {
    return mStickerSearchLoadingItems.size();
  }

  private void bindLoader(LoaderViewHolder holder) {
    // Do nothing
  }

  private void bindItem(final ViewHolder holder, int position) {
    final Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.layout_show);
    GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) holder.mStickerSearchItemImageView.getHierarchy();
    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
    holder.mFrescoImageLoader.load(getItem(position).getSrc());
    // mLoaded is cleared on every bind, so onClick ignores taps until this bind's image finishes
    // loading. The listener is also replaced on every bind, so its callbacks always update the
    // holder currently showing this position.
    holder.mLoaded = false;
    holder.mFrescoImageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
      @Override
      public void onLoadFinish() {
        holder.mLoadingLayout.setVisibility(View.GONE);
        holder.mStickerSearchItemImageView.setVisibility(View.VISIBLE);
        holder.mStickerSearchItemImageView.startAnimation(mAnimation);
        holder.mLoaded = true;
      }

      @Override
      public void onShareFinish() {
        holder.mContainerProgress.setVisibility(View.GONE);
      }
    });
    holder.itemView.setTag(position);
  }

  private ImagesBean getItem(int position) {
    return mStickerSearchLoadingItems.get(position);
  }

  /**
   * Unlike refreshData, this replaces the reference itself, so later changes go to the new list.
   */
  public void setStickerSearchLoadingItems(ArrayList<ImagesBean> stickerSearchLoadingItems) {
    this.mStickerSearchLoadingItems = stickerSearchLoadingItems;
    notifyDataSetChanged();
  }

  /**
   * Returns the app-specific URL from the item's SocialBean for the current mAppPackageName, and
   * FACEBOOK and MESSENGER share the messenger URL. DEFAULT and any unlisted value return
   * imageSource unchanged. onClick sets mAppPackageName just before calling this, so the switch
   * never sees null there.
   */
  private String getImageSourceBySocial(ImagesBean item, String imageSource) {
    switch (mAppPackageName) {
      case FACEBOOK:
      case MESSENGER:
        return item.getSocial().getMessenger();
      case SNAPCHAT:
        return item.getSocial().getSnapchat();
      case KIK:
        return item.getSocial().getKik();
      case WECHAT:
        return item.getSocial().getWechat();
      case VIBER:
        return item.getSocial().getViber();
      case WHATSAPP:
        return item.getSocial().getWhatsup();
      case TELEGRAMM:
        return item.getSocial().getTelegram();
      case HANGOUTS:
        return item.getSocial().getHangouts();
      case GOOGLE_ALO:
        return item.getSocial().getAllo();
      default:
        return imageSource;
    }
  }

  /**
   * Scans the enum linearly for a matching value. Unknown or null text falls back to DEFAULT, so
   * this never returns null.
   */
  private AppPackageName valueOfPackage(String text) {
    for (AppPackageName packageName : AppPackageName.values()) {
      if (packageName.getValue()
          .equals(text)) {
        return packageName;
      }
    }
    return AppPackageName.DEFAULT;
  }

  private int getColor(int resId) {
    return ResourcesCompat.getColor(mContext.getResources(), resId, null);
  }

  /**
   * Returns the suffix from the last dot, dot included: "a/b.gif" gives ".gif". A null path or
   * one without a dot gives "".
   */
  private String getItemType(String imagePath) {
    if (imagePath == null || imagePath.lastIndexOf(".") < 0) return "";
    return imagePath.substring(imagePath.lastIndexOf("."));
  }

  /**
   * EventBus handler for AppPackageNameEvent. onClick overwrites this value from Preferences
   * before each share anyway.
   */
  public void onEvent(AppPackageNameEvent event) {
    mAppPackageName = event.getAppPackageName();
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    // The registration check stops a second attach from registering the adapter twice on the
    // default bus.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    EventBus.getDefault().unregister(this);
  }

  /**
   * EventBus handler, active only while the adapter is attached. Only RESET_LOADER events do
   * anything.
   */
  public void onEvent(Event event) {
    if (event.getEventType() == EventType.RESET_LOADER) {
      resetShare();
    }
  }

  /**
   * For each loader, sets the reset flag, calls its listener's onShareFinish to hide that holder's
   * progress overlay, and then clears the flag.
   */
  private void resetShare() {
    for (FrescoImageLoader loader : mLoaderList) {
      loader.setResetLoading(true);
      loader.getLoadListener().onShareFinish();
      loader.setResetLoading(false);
    }
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements
      View.OnClickListener {

    private SimpleDraweeView mStickerSearchItemImageView;
    private MaterialProgressBar mStickerSearchLoadingImageView;
    private RelativeLayout mLoadingLayout;
    private FrameLayout mContainerProgress;
    private MaterialProgressBar mLoaderProgress;
    private FrescoImageLoader mFrescoImageLoader;
    /**
     * True once the current bind's image has finished loading, and false again on each rebind.
     */
    private boolean mLoaded;

    public ViewHolder(View itemView) {
      super(itemView);

      mStickerSearchItemImageView = (SimpleDraweeView) itemView.findViewById(R.id.stickerSearchImage);
      mStickerSearchLoadingImageView = (MaterialProgressBar) itemView.findViewById(R.id.stickerLoadingImage);
      mContainerProgress = (FrameLayout)itemView.findViewById(R.id.container_progress);
      CustomTextView backgroundTextView = (CustomTextView) itemView.findViewById(R.id.background_tv);
      // Text color, progress tint, and backgrounds all come from the StickerThemeHelper singleton
      // when the holder is created, not on each bind.
      backgroundTextView.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));
      mLoaderProgress = (MaterialProgressBar)itemView.findViewById(R.id.progress);
      mLoaderProgress.setProgressTintList(ContextCompat.getColorStateList(mContext, StickerThemeHelper.getInstance().getProgressBarColor()));
      mLoadingLayout = (RelativeLayout) itemView.findViewById(R.id.stickerLoadingItem);
      mLoadingLayout.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getContainerProgress()));
      mStickerSearchLoadingImageView.getIndeterminateDrawable().setColorFilter(
              ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()),
              PorterDuff.Mode.SRC_IN);
      mStickerSearchItemImageView.setOnClickListener(this);
      mFrescoImageLoader = new FrescoImageLoader(mContext, mStickerSearchItemImageView, false);
      // Registers the loader so resetShare can reach it later.
      mLoaderList.add(mFrescoImageLoader);
      mContainerProgress.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getContainerProgress()));
    }

    @Override
    public void onClick(View v) {
      if (mLoaded) {
        int position = getAdapterPosition();
        // Skips the tap when the holder is no longer attached to a position, or when the position
        // is past the end of the list.
        if (position != RecyclerView.NO_POSITION && mStickerSearchLoadingItems.size() > position) {
          ImagesBean item = getItem(position);

          // Clears every other holder's share overlay before this share starts.
          resetShare();
          // Without storage permission, the tap posts ShowSomethingEvent(true) and shares nothing.
          if (PermissionUtils.checkAllPermissionsGranted(mContext,
              Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            boolean isGif = false;
            // The sticker counts as a gif if either URL ends in ".gif". For example, a src ending
            // in ".png" with an original ending in ".gif" is treated as a gif.
            if (getItemType(getItem(position).getSrc()).equals(".gif")
                || getItemType(getItem(position).getOriginalSrc()).equals(".gif")) {
              isGif = true;
            }
            // Reads the stored package name, defaulting to DEFAULT's value, and maps it to the
            // enum used by the share branches below.
            String packageName = Preferences.PACKAGE_NAME.get(AppPackageName.DEFAULT.getValue());
            mAppPackageName = valueOfPackage(packageName);

            if (isGif) {
              // Prefers src when src itself is the gif, and otherwise uses originalSrc.
              String imageSource = getItemType(getItem(position).getSrc()).equals(".gif")
                  ? getItem(position).getSrc()
                  : getItem(position).getOriginalSrc();
              // The app-specific URL replaces imageSource whenever the current app has one.
              mFrescoImageLoader.shareSticker(
                  getImageSourceBySocial(item, imageSource),
                  mShareView);
            } else {
              // The background is first set to transparent, then each case sets its own color.
              // DEFAULT and unlisted apps fall to the default sticker background.
              mFrescoImageLoader.setBackgroundColor(
                  getColor(android.R.color.transparent));
              switch (mAppPackageName) {
                case MESSENGER:
                case FACEBOOK:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(
                          R.color.sticker_background_facebook_messenger));
                  break;
                case HANGOUTS:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(android.R.color.transparent));
                  break;
                case SNAPCHAT:
                case KIK:
                case GOOGLE_ALO:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_default));
                  break;
                case WHATSAPP:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_whatsapp));
                  break;
                case WECHAT:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_wechat));
                  break;
                case VIBER:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_viber));
                  break;
                case TELEGRAMM:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_telegramm));
                  break;
                default:
                  mFrescoImageLoader.setBackgroundColor(
                      getColor(R.color.sticker_background_default));
                  break;
              }
              // Static stickers always share originalSrc, and no app-specific URL is used.
              mFrescoImageLoader.shareSticker(getItem(position)
                  .getOriginalSrc(), mShareView);
            }
            // The overlay stays visible until the listener's onShareFinish hides it, either after
            // the share or through resetShare.
            mContainerProgress.setVisibility(View.VISIBLE);
            // Only the first recents entry is checked. It is cast to ImageListSet, and its image
            // list is searched for duplicates.
            if (KeyboardManager.getInstance().getRecentItems() != null
                && KeyboardManager.getInstance().getRecentItems().size() > 0) {
              ArrayList<ImagesBean>
                  stickerRecents =
                  ((ImageListSet) KeyboardManager.getInstance()
                      .getRecentItems().get(0))
                      .getImageUris();
              if (!stickerRecents.isEmpty()) {
                boolean sNew = true;

                for (ImagesBean path : stickerRecents) {
                  // The sticker counts as already recent if any of four pairs match: src to src,
                  // original to original, item src to recent original, or item original to recent
                  // src.
                  if (path.getSrc() != null && item.getSrc()
                      .equals(path.getSrc())
                      || path.getOriginalSrc() != null
                      && item.getOriginalSrc() != null
                      && item.getOriginalSrc()
                      .equals(path.getOriginalSrc())
                      || path.getOriginalSrc() != null
                      && item.getSrc() != null
                      && item.getSrc()
                      .equals(path.getOriginalSrc())
                      || path.getSrc() != null
                      && item.getOriginalSrc() != null
                      && item.getOriginalSrc()
                      .equals(path.getSrc())) {
                    sNew = false;
                    break;
                  }
                }

                // Only stickers not already in recents are added.
                if (sNew) {
                  if (!isGif) {
                    // Static stickers prefer firstFrame as the preview with src as the payload,
                    // and otherwise use src as the preview with originalSrc. If neither pair is
                    // fully non-null, nothing is added.
                    if (item.getSrc() != null
                        && item.getFirstFrame() != null) {
                      KeyboardManager.getInstance()
                          .addRecentItem(RecentItemType.STICKER,
                              item.getFirstFrame(), item.getSrc(),
                              item.getSetId(), item.getId(),
                              item.getGeneratedType());
                    } else if (item.getOriginalSrc() != null
                        && item.getSrc() != null) {
                      KeyboardManager.getInstance()
                          .addRecentItem(RecentItemType.STICKER,
                              item.getSrc(), item.getOriginalSrc(),
                              item.getSetId(), item.getId(),
                              item.getGeneratedType());
                    }
                  } else {
                    // Gif entries also store the small gif, each app-specific URL, and the default
                    // URL, so the recent item can be shared later without reloading this item.
                    ImagesBean.SocialBean social = item.getSocial();
                    if (item.getSrc() != null
                        && item.getFirstFrame() != null) {
                      KeyboardManager.getInstance()
                          .addRecentItem(RecentItemType.STICKER,
                              item.getFirstFrame(), item.getSrc(),
                              item.getSmallGif(),
                              social.getMessenger(), social.getWhatsup(),
                              social.getHangouts(), social.getKik(),
                              social.getWechat(), social.getViber(),
                              social.getTelegram(), social.getAllo(),
                              social.getSnapchat(), social.getDef(),
                              item.getSetId(), item.getId());
                    } else if (item.getOriginalSrc() != null
                        && item.getSrc() != null) {
                      KeyboardManager.getInstance()
                          .addRecentItem(RecentItemType.STICKER,
                              item.getSrc(), item.getOriginalSrc(),
                              item.getSmallGif(),
                              social.getMessenger(), social.getWhatsup(),
                              social.getHangouts(), social.getKik(),
                              social.getWechat(), social.getViber(),
                              social.getTelegram(), social.getAllo(),
                              social.getSnapchat(), social.getDef(),
                              item.getSetId(), item.getId());
                    }
                  }
                }
              } else {
                // With an empty recents list, there is nothing to compare against, so the same add
                // rules apply without a duplicate check.
                if (!isGif) {
                  if (item.getSrc() != null && item.getFirstFrame() != null) {
                    KeyboardManager.getInstance()
                        .addRecentItem(RecentItemType.STICKER,
                            item.getFirstFrame(), item.getSrc(),
                            item.getSetId(),
                            item.getId(),
                            item.getGeneratedType());
                  } else if (item.getOriginalSrc() != null
                      && item.getSrc() != null) {
                    KeyboardManager.getInstance()
                        .addRecentItem(RecentItemType.STICKER, item.getSrc(),
                            item.getOriginalSrc(), item.getSetId(),
                            item.getId(),
                            item.getGeneratedType());
                  }
                } else {
                  ImagesBean.SocialBean social = item.getSocial();
                  if (item.getSrc() != null && item.getFirstFrame() != null) {
                    KeyboardManager.getInstance()
                        .addRecentItem(RecentItemType.STICKER,
                            item.getFirstFrame(), item.getSrc(),
                            item.getSmallGif(),
                            social.getMessenger(), social.getWhatsup(),
                            social.getHangouts(), social.getKik(),
                            social.getWechat(), social.getViber(),
                            social.getTelegram(), social.getAllo(),
                            social.getSnapchat(), social.getDef(),
                            item.getSetId(), item.getId());
                  } else if (item.getOriginalSrc() != null
                      && item.getSrc() != null) {
                    KeyboardManager.getInstance()
                        .addRecentItem(RecentItemType.STICKER, item.getSrc(),
                            item.getOriginalSrc(), item.getSmallGif(),
                            social.getMessenger(), social.getWhatsup(),
                            social.getHangouts(), social.getKik(),
                            social.getWechat(), social.getViber(),
                            social.getTelegram(), social.getAllo(),
                            social.getSnapchat(), social.getDef(),
                            item.getSetId(), item.getId());
                  }
                }
              }
            }
            // Posted after every permitted share, even when nothing was added to recents.
            EventBus.getDefault()
                .post(new FillRecentEvent(RecentItemType.STICKER));

            // When the user setting is on, also posts SEND_STICKER carrying originalSrc for the
            // keyboard preview.
            if (UserManager.getInstance().getUserSettings().isKeyboardSettingsPreviewShowAlphabet()) {
              Event event = new Event(EventType.SEND_STICKER);
              event.setKeyboardPreviewSendStickerUri(item.getOriginalSrc());
              event.setStickerSend(true);
              EventBus.getDefault().post(event);
            }
          } else {
            EventBus.getDefault().post(new ShowSomethingEvent(true));
          }
        }
      }
    }
  }

  /**
   * Holds the trailing loader row. bindLoader leaves it as built, with its progress color set from
   * the theme once at construction.
   */
  public class LoaderViewHolder extends RecyclerView.ViewHolder {

    MaterialProgressBar mProgressBar;

    private LoaderViewHolder(View itemView) {
      super(itemView);
      mProgressBar = (MaterialProgressBar) itemView.findViewById(R.id.materialprogressbar);
      mProgressBar.getIndeterminateDrawable()
              .setColorFilter(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getProgressColor()),
                      PorterDuff.Mode.SRC_IN);
    }
  }
}
