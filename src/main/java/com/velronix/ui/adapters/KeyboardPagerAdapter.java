/*
 * Builds one keyboard page per entry of the page-content list. Each page inflates a layout with
 * three RecyclerViews and an empty-state text view, hides all of them, then shows one according to
 * mTypeID (1 stickers, 2 smiles, 3 generated or crop images) and whether that page's content is
 * empty. The child adapters from the latest instantiateItem call that created them stay in fields.
 * notifyDataSetChanged, resetLoading and loadMore act on those fields. Page 1 alone attaches an
 * endless-scroll listener that appends ten more crop items per request. displayPopupWindow shows
 * smile variants above a tapped cell, and mPopupActive blocks touches on the smile grid until the
 * popup closes.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velnenor.theme.StickerThemeHelper;
import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.ImageListSet;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.OverlapDecoration;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * T is the per-page content type; instantiateItem casts it to ImageListSet or List depending on
 * mTypeID, so callers must pass matching objects.
 */
public class KeyboardPagerAdapter<T> extends PagerAdapter {

    /**
     * One entry per page; getCount returns its size. Index 0 is the recent page, which
     * setRecentPageData replaces in place.
     */
    private List<T> mPageContents;
    /**
     * Indexed by page position, so it must have at least as many entries as mPageContents, or
     * getPageTitle throws ArrayIndexOutOfBoundsException.
     */
    private String[] mPageTitles;

    /**
     * These four adapter fields are overwritten on each page build, so they refer to the most
     * recently built page, not to every page.
     */
    private EmojiAdapter mEmojiAdapter;
    private IcropKeyboardAdapter mPatternAdapter;
    private PatternAdapter mGeneratedAdapter;
    private SmilesAdapter mSmilesAdapter;
    private PopupWindow mPopup;
    private boolean mPopupActive;
    private Context mContext;
    /**
     * Column count used by displayPopupWindow to find a cell's column. instantiateItem resets it
     * to 7 or 13, so a setSpanCount value lasts only until the next page is built.
     */
    private int mSpanCount;
    private int mTypeID;
    /**
     * Refreshed on every instantiateItem and 0 before the first page is built. It feeds
     * TolerantSmilesAdapter and the popup x-offset calculations.
     */
    private int mDisplayWidth;
    /**
     * The inflated layout must contain emojiContainer, smileContainer, patternContainer and
     * no_dataList, since each is used without a null check.
     */
    private int mResourceId;
    private boolean mEnableCropLoadMore;
    private SimpleDraweeView mShareView;

    /**
     * Holds the listener created in the most recent instantiateItem call, which is attached to a
     * RecyclerView only when that call was for page 1.
     */
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;

    /**
     * Keeps the given list itself rather than a copy, so setRecentPageData writes into the
     * caller's list.
     */
    public KeyboardPagerAdapter(Context context, List<T> pageContents, String[] pageTitles, int resourceID, int typeID, SimpleDraweeView shareView) {
        mContext = context;
        mPageContents = pageContents;
        mPageTitles = pageTitles;
        mResourceId = resourceID;
        mTypeID = typeID;
        mShareView = shareView;
    }

    public void setSpanCount(int spanCount) {
        this.mSpanCount = spanCount;
    }

    public boolean isPopupActive() {
        return mPopupActive;
    }

    /**
     * Passes opposite values to the two setters, so loading true means not in keyboard. Does
     * nothing until the first page has been built.
     */
    public void setRecyclerViewScrollListener(boolean isLoading) {
        if (mEndlessScrollListener != null) {
            mEndlessScrollListener.setLoading(isLoading);
            mEndlessScrollListener.setInKeyboard(!isLoading);
        }
    }

    public void setEnableCropLoadMore(boolean enableCropLoadMore) {
        mEnableCropLoadMore = enableCropLoadMore;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(mResourceId, collection, false);
        layout.setTag(position);
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Recomputed per page so a rotation between page builds is picked up.
        mDisplayWidth = displayMetrics.widthPixels;

        // Smile grid uses 7 columns in portrait and 13 in landscape; the pattern grid uses 5 and
        // 7. These managers are created fresh for each page because a layout manager can serve
        // only one RecyclerView.
        final GridLayoutManager mSmilePortraitGridLayoutManager = new GridLayoutManager(mContext, 7);
        final GridLayoutManager mSmileLandscapeGridLayoutManager = new GridLayoutManager(mContext, 13);

        final GridLayoutManager mPortraitStaggeredGridLayoutManager = new GridLayoutManager(mContext, 5);
        final GridLayoutManager mLandscapeStaggeredGridLayoutManager = new GridLayoutManager(mContext, 7);


        RecyclerView stickerRecyclerView =
                (RecyclerView) layout.findViewById(R.id.emojiContainer);

        RecyclerView smileRecyclerView =
                (RecyclerView) layout.findViewById(R.id.smileContainer);

        RecyclerView emojiFaceRecyclerView =
                (RecyclerView) layout.findViewById(R.id.patternContainer);

        CustomTextView emptyView = (CustomTextView) layout.findViewById(R.id.no_dataList);

        // Everything starts hidden; the type switch below reveals exactly the grid or the empty
        // view that applies.
        emptyView.setVisibility(View.GONE);
        emojiFaceRecyclerView.setVisibility(View.GONE);
        smileRecyclerView.setVisibility(View.GONE);
        stickerRecyclerView.setVisibility(View.GONE);

        // Check if this is recent stickers keyboard
        if (position == 0) {
            mEmojiAdapter = new EmojiAdapter(mContext, R.layout.item_emoji_list, true);
        } else {
            mEmojiAdapter = new EmojiAdapter(mContext, R.layout.item_emoji_list, false);
        }

        if (Util.isPortrait(mContext)) {
            // 20 spans let rows hold different counts: the first five items take 4 spans each (5
            // per row), later items take 5 spans (4 per row). Here position is the item's adapter
            // position, not the page position.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 20);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < 5 ? 4 : 5;
                }
            });
            stickerRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            // Landscape stickers use a 7-column vertical staggered grid instead.
            stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
        }

        stickerRecyclerView.setAdapter(mEmojiAdapter);

        // The smiles adapter receives this pager adapter.
        mSmilesAdapter = new SmilesAdapter(mContext, this);
        smileRecyclerView.setHasFixedSize(true);
        smileRecyclerView.setAdapter(mSmilesAdapter);
        if (Util.isPortrait(mContext)) {
            smileRecyclerView.setLayoutManager(mSmilePortraitGridLayoutManager);
            // Span count is copied from the chosen manager so popup column math matches the grid
            // actually shown.
            mSpanCount = mSmilePortraitGridLayoutManager.getSpanCount();
        } else {
            smileRecyclerView.setLayoutManager(mSmileLandscapeGridLayoutManager);
            mSpanCount = mSmileLandscapeGridLayoutManager.getSpanCount();
        }
        // Returning true consumes the touch while the popup is showing, so the grid does not
        // scroll or react until the popup is dismissed.
        smileRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return isPopupActive();
            }
        });

        //iCropKeyboard
        if (position == 1) {
            mPatternAdapter = new IcropKeyboardAdapter(mContext, R.layout.item_pattern_list, mTypeID, mShareView);
            emojiFaceRecyclerView.setAdapter(mPatternAdapter);
        } else {
            // Page 0 and page 1 get no overlap decoration; pages 2 and up draw items overlapped by
            // -80.
            if (position != 0) {
                emojiFaceRecyclerView.addItemDecoration(new OverlapDecoration(-80, 0));
            }
            // Every page except 1 uses PatternAdapter with the item_icrop_keyboard row layout.
            mGeneratedAdapter = new PatternAdapter(mContext, R.layout.item_icrop_keyboard, mTypeID, mShareView);
            emojiFaceRecyclerView.setAdapter(mGeneratedAdapter);

        }

        // A listener is built for every page, but only page 1 attaches it (below).
        if (Util.isPortrait(mContext)) {
            emojiFaceRecyclerView.setLayoutManager(mPortraitStaggeredGridLayoutManager);
            mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mPortraitStaggeredGridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (mEnableCropLoadMore) {
                        // If the manager reports no next page yet the adapter shows fewer items
                        // than are cached (for example 20 shown, 30 cached), both flags are raised
                        // so the next fetch can return the cached remainder.
                        if (mPatternAdapter != null && !ICropManager.getInstance().isHasNext()
                                && mPatternAdapter.getImageUrls().getImageUris().size() < ICropManager.getInstance().getCachedData().size()) {
                            ICropManager.getInstance().setHasNext(true);
                            ICropManager.getInstance().setAdditionalGetICropItem(true);
                        }
                        loadMore(page);
                    }
                }
            };
        } else {
            // Same load-more logic as the portrait branch; a change to one branch must be copied
            // to the other.
            emojiFaceRecyclerView.setLayoutManager(mLandscapeStaggeredGridLayoutManager);
            mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLandscapeStaggeredGridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (mEnableCropLoadMore) {
                        if (mPatternAdapter != null &&!ICropManager.getInstance().isHasNext()
                                && mPatternAdapter.getImageUrls().getImageUris().size() < ICropManager.getInstance().getCachedData().size()) {
                            ICropManager.getInstance().setHasNext(true);
                            ICropManager.getInstance().setAdditionalGetICropItem(true);
                        }
                        loadMore(page);
                    }

                }
            };
        }
        // Only the crop page gets endless scrolling, which is why loadMore may use
        // mPatternAdapter.
        if (position == 1) {
            emojiFaceRecyclerView.addOnScrollListener(mEndlessScrollListener);
        }

        // Empty-text colour follows the current sticker theme.
        emptyView.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getEmptyPageTextColor()));
        // Unchecked cast; getItem throws IndexOutOfBoundsException for a position outside the
        // content list.
        T pageContent = (T) getItem(position);
        switch (mTypeID) {
            case 1:
                // Stickers: a null URI list counts as content and shows the grid; only a non-null
                // empty list or null content shows the empty text. Page 0 gets the recent message;
                // other pages get the downloaded one.
                if (pageContent != null
                        && (((ImageListSet) pageContent).getImageUris() == null
                        || !((ImageListSet) pageContent).getImageUris().isEmpty())) {
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                    mEmojiAdapter.setImageListSet((ImageListSet) pageContent);
                    mEmojiAdapter.setShareView(mShareView);
                    mEmojiAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(position == 0 ? R.string.no_recent_sticker : R.string.no_downloaded_sticker);
                }
                break;
            case 2:
                // Smiles: content must be a List. When it is empty, only page 0 sets a message;
                // other pages show the empty view with the layout's own text.
                if (pageContent != null
                        && !((List) pageContent).isEmpty()) {
                    smileRecyclerView.setVisibility(View.VISIBLE);
                    mSmilesAdapter.setEmojisListSet((List) pageContent);
                    mSmilesAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        emptyView.setText(R.string.no_recent_smiles);
                    }
                }
                break;
            case 3:
                // Generated items count as empty when content is null, an ImageListSet with an
                // empty URI list, or an empty ArrayList. The no_generated_item text stays for
                // pages 3 and up; pages 0 to 2 override it.
                if (pageContent == null
                        || ((pageContent instanceof ImageListSet) && ((ImageListSet) pageContent).getImageUris().isEmpty())
                        || ((pageContent instanceof ArrayList) && ((ArrayList) pageContent).isEmpty())) {
                    emptyView.setText(R.string.no_generated_item);
                    emptyView.setVisibility(View.VISIBLE);
                    if (position == 0) {
                        emptyView.setText(R.string.no_recent_face_emojis);
                    } else if (position == 1) {
                        emptyView.setText(R.string.no_crop_me_items_found_tap_here_to_make_some);
                        emptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is
                                // not an Activity. The "type" extra tells GeneratedActivity which
                                // editor to open.
                                Intent cropMeFragment = new Intent(mContext, GeneratedActivity.class);
                                cropMeFragment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                cropMeFragment.putExtra("type", "iCrop");
                                mContext.startActivity(cropMeFragment);
                            }
                        });
                    } else if (position == 2) {
                        emptyView.setText(R.string.no_emojiface_items_found_tap_here_to_make_some);
                        emptyView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent emojiFaceFragment = new Intent(mContext, GeneratedActivity.class);
                                emojiFaceFragment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                emojiFaceFragment.putExtra("type", "emojiFace");
                                mContext.startActivity(emojiFaceFragment);
                            }
                        });
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    emojiFaceRecyclerView.setVisibility(View.VISIBLE);
                    // Non-empty content here is cast to ImageListSet, so in this branch it must be
                    // one. Page 1 goes to the crop adapter and the others go to the generated
                    // adapter.
                    if (position == 1) {
                        mPatternAdapter.setData((ImageListSet) pageContent);
                        mPatternAdapter.notifyDataSetChanged();
                    } else {
                        mGeneratedAdapter.setData((ImageListSet) pageContent);
                        mGeneratedAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
        // The view itself is returned as the page key, which isViewFromObject compares by
        // identity.
        collection.addView(layout);
        return layout;
    }

    /**
     * Requests page nextPage with a page size of 10. On success the loader row is removed before
     * appending, so it never sits between old and new items. On failure only the loader is
     * removed.
     */
    private void loadMore(int nextPage) {
        KeyboardManager.getInstance().getOnlyICropItems(nextPage, 10, new CallbackAdapter<ArrayList<ImagesBean>>() {
            @Override
            public void success(ArrayList<ImagesBean> patternItems) {
                mPatternAdapter.removeLoader();
                mPatternAdapter.addMore(patternItems);
            }

            @Override
            public void failure(Throwable body) {
                mPatternAdapter.removeLoader();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key object is the page view, so it can be removed directly.
        collection.removeView((View) view);
    }

    public Object getItem(int position) {
        return mPageContents.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and rebuild every page on notifyDataSetChanged,
        // rerunning instantiateItem with fresh adapters.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mPageContents.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the pager-level refresh, each surviving child adapter is refreshed as well; null
        // checks cover types whose adapters were never built.
        super.notifyDataSetChanged();
        if (mEmojiAdapter != null) {
            mEmojiAdapter.notifyDataSetChanged();
        }
        if (mPatternAdapter != null) {
            mPatternAdapter.notifyDataSetChanged();
        }
        if (mSmilesAdapter != null) {
            mSmilesAdapter.notifyDataSetChanged();
        }
        if (mGeneratedAdapter != null) {
            mGeneratedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes effect only when notifyDataSetChanged is called afterwards. Because getItemPosition
     * returns POSITION_NONE, that rebuilds all pages with the new type.
     */
    public void setRecentPageData(T recentPageContents, int type) {
        mPageContents.set(0, recentPageContents);
        mTypeID = type;
    }

    void displayPopupWindow(View anchorView, Emojicon emoji, int position) {
        // Column index in the smile grid, for example item 15 with 7 columns gives column 1.
        // mSpanCount must be non-zero, or the modulo throws ArithmeticException.
        int column = position % mSpanCount;
        // Negative y moves the popup up: twice the cell height plus the pixel value
        // ViewUtils.dpToPx returns for -22f. For example, a 100 px cell gives -200 before that
        // term is added.
        int popupHeight = -anchorView.getHeight() * 2;
        int popupElevation = ViewUtils.dpToPx(mContext, -22f);
        popupHeight += popupElevation;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWindow = layoutInflater.inflate(R.layout.smiles_popup_window, null);
        RecyclerView tolerantSmiles = (RecyclerView) popupWindow.findViewById(R.id.tolerant_smiles);
        RelativeLayout smileWindowLayout = (RelativeLayout) popupWindow.findViewById(R.id.smile_window_layout);
        TolerantSmilesAdapter tolerantSmilesAdapter = new TolerantSmilesAdapter(emoji.getTolerantEmojis(), mDisplayWidth, mContext);
        tolerantSmiles.setVisibility(View.VISIBLE);
        // A new popup is built on every call; the view and adapter are per call.
        mPopup = new PopupWindow(popupWindow);

        smileWindowLayout.setBackground(ContextCompat.getDrawable(mContext, StickerThemeHelper.getInstance().getSmilesPopupBackground()));

        tolerantSmilesAdapter.setEmojiClickedListener(new TolerantSmilesAdapter.EmojiClickedListener() {
            @Override
            public void onEmojiClicked() {
                dismissPopup();
            }
        });
        tolerantSmiles.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        tolerantSmiles.setAdapter(tolerantSmilesAdapter);
        mPopup.setAnimationStyle(R.style.PopupWindowAnimation);
        mPopup.setContentView(popupWindow);
        // Not focusable, so the keyboard keeps input focus. Outside touches dismiss it.
        mPopup.setFocusable(false);
        mPopup.setOutsideTouchable(true);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setClippingEnabled(false);
        // Runs for every dismissal, including outside touches that bypass dismissPopup, so state
        // is reset and smile scrolling re-enabled either way.
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPopup = null;
                mPopupActive = false;
                //enable recycle view scrolling if POPUP is dismissed
                EventBus.getDefault().post(new Event(EventType.ENABLE_SMILE_SCROLLING));
            }
        });
        // A 1×1 bitmap gives the popup a non-null background, which older PopupWindow needs before
        // outside touches dismiss it.
        mPopup.setBackgroundDrawable(new BitmapDrawable(FacebookSdk.getApplicationContext().getResources(), Bitmap
                .createBitmap(1, 1, Bitmap.Config.ARGB_8888)));


        // The four-argument showAsDropDown with gravity exists from KitKat on. x offsets are tuned
        // per column so the popup stays on screen near the grid edges; column 0 uses a fixed -26
        // px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mContext.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT) {
                switch (column) {
                    case 0:
                        mPopup.showAsDropDown(anchorView, -26, popupHeight, 0);
                        break;
                    case 1:
                        mPopup.showAsDropDown(
                                anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -1, 7, 8), popupHeight, 0);
                        break;
                    case 2:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 7, 6), popupHeight, 0);
                        break;
                    case 3:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 7, 8), popupHeight, 0);
                        break;
                    case 4:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 7, 9), popupHeight, 0);
                        break;
                    case 5:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -3, 7, 7), popupHeight, 0);
                        break;
                    case 6:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -4, 7, 5), popupHeight, 0);
                        break;
                    default:
                        break;
                }
            } else {
                // Landscape has 13 columns, and the middle columns 3 to 9 share one offset.
                switch (column) {
                    case 0:
                        mPopup.showAsDropDown(anchorView, -26, popupHeight, 0);
                        break;
                    case 1:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -1, 13, 8), popupHeight, 0);
                        break;
                    case 2:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 13, 7), popupHeight, 0);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 13, 9), popupHeight, 0);
                        break;
                    case 10:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -2, 13, 17), popupHeight, 0);
                        break;
                    case 11:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -3, 13, 16), popupHeight, 0);
                        break;
                    case 12:
                        mPopup.showAsDropDown(anchorView, ViewUtils.calculatePopupOffsetX(mContext, mDisplayWidth, -4, 13, 15), popupHeight, 0);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Before KitKat the popup is measured unconstrained, then right-aligned to the anchor:
            // x equals anchor width minus popup width.
            popupWindow.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mPopup.showAsDropDown(anchorView, anchorView.getWidth() - popupWindow.getMeasuredWidth(), popupHeight);
        }

        // Set after showing; the smile grid's touch listener reads it through isPopupActive.
        mPopupActive = true;
    }

    /**
     * Does nothing when no popup is showing. Also usable from the variant-click callback set
     * above.
     */
    public void dismissPopup() {
        if (mPopup != null) {
            mPopup.dismiss();
            mPopup = null;
            mPopupActive = false;
            //enable scrolling if POPUP is dismissed
            EventBus.getDefault().post(new Event(EventType.ENABLE_SMILE_SCROLLING));
        }
    }

    /**
     * Calls resetShare on each built image adapter; the smiles adapter is not included.
     */
    public void resetLoading() {
        if (mEmojiAdapter != null) {
            mEmojiAdapter.resetShare();
        }
        if (mPatternAdapter != null) {
            mPatternAdapter.resetShare();
        }
        if (mGeneratedAdapter != null) {
            mGeneratedAdapter.resetShare();
        }
    }
}
