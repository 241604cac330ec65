package com.velronix;
import android.content.res.Configuration;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.theme.StickerThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.model.ImageListSet;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.model.network.data.sticker.StickerNameAndMainImage;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.adapters.RecentPagerAdapter;
import com.velronix.ui.adapters.SmilesAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.view.FrescoImageLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Input-method service that adds sticker, GIF, pattern, smile and recent pages to the base
 * keyboard. It is also the click, long-click, editor-action and tab-selection listener for those
 * pages.
 */
public class SoftKeyboard extends VelneNor
        implements TextView.OnEditorActionListener, View.OnClickListener
        , TabLayout.OnTabSelectedListener, View.OnLongClickListener

{

    /**
     * Assigned in the sticker-list callback and read later by the tab providers and the page
     * listener, so it is volatile. Index i must match pager position i, because tabs look up
     * mMaps.get(position).
     */
    private volatile List<Map<StickerNameAndMainImage, List<ImagesBean>>> mMaps;


    private List<AddToKeyboardItem> mAddToKeyboardItems;

    private StickerMarketApplication mApplication;

    private int mNewStickerCount;
    private MaterialProgressBar mStickerLoadingProgress;

    private KeyboardPagerAdapter mPagerAdapter;

    private GifPagerAdapter mGifPagerAdapter;

    private KeyboardPagerAdapter mPatternPagerAdapter;

    private KeyboardPagerAdapter mEmojiconPagerAdapter;

    private SmilesAdapter mSmilesAdapter;

    private ImageButton mStickerImageButton;

    private int mWithoutRecentItemPosition;

    private ViewPager mMainPager;


    private SmartTabLayout mTabLayout;

    private ViewStub mEmojiContainer;

    private SmartTabLayout mOuterTabLayout;

    private int mStickerPreviousPosition;
    private ViewGroup mStubParentView;

    private ViewStub mGifContainer;

    private ViewStub mSmileContainer;

    private ViewStub mPatternContainer;

    private ViewGroup mConnectionInfoView;

    private AlertDialog mHintDialog;

    private ViewStub mKeyboardContainerMain;

    private LinearLayout mKeyboardTabLayout;
    private KeyboardPageType mCurrentBottomTab;




    private boolean showStickerHint;

    private ArrayList<ImagesBean> mFirstTabStickerImages;

    private StickerSearchAdapter mStickerSearchAdapter;

    private ViewStub mRecentContainer;


    private SmartTabLayout mRecentTabLayout;
    private ViewPager mRecentPager;
    private ArrayList<ArrayList<?>> recentList;
    private RecentPagerAdapter mRecentPagerAdapter;

    private SimpleDraweeView mShareView;

    /**
     * Each adapter stays null until its page is built, and mGifPagerAdapter is nulled again on a
     * configuration change, so every call is guarded. The smile and recent adapters are not reset
     * here.
     */
    public void resetLoading() {
        if (mGifPagerAdapter != null) {
            mGifPagerAdapter.resetLoading();
        }
        if (mPagerAdapter != null) {
            mPagerAdapter.resetLoading();
        }
        if (mPatternPagerAdapter != null) {
            mPatternPagerAdapter.resetLoading();
        }
        if (mEmojiconPagerAdapter != null) {
            mEmojiconPagerAdapter.resetLoading();
        }
    }


    /**
     * The switch acts on the tab being left (mCurrentBottomTab), not on the requested one. It
     * hides that tab's container and sends its screen name only if the container exists. When no
     * tab was current yet, nothing is hidden and only showTab runs.
     */
    private void showSelectedTab(final KeyboardPageType keyboardPageType) {


        if (mCurrentBottomTab != null) {

            switch (mCurrentBottomTab) {

                case STICKER:
                    if (mEmojiContainer != null) {
                        mEmojiContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Stickers");
                    }

                    break;
                case GIF:
                    if (mGifContainer != null) {
                        mGifContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Gifs");

                    }
                    break;

                case PATTERN:
                    if (mPatternContainer != null) {

                        mPatternContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: FaceEmojis");

                    }
                    break;
                case SMILE:
                    if (mSmileContainer != null) {
                        mSmileContainer.setVisibility(View.GONE);

                        mApplication.sendScreenName("Keyboard: Emojis");


                    }
                    break;
                case RECENT:
                    if (mRecentContainer != null) {
                        mRecentContainer.setVisibility(View.GONE);
                        mApplication.sendScreenName("Keyboard: Global Recent");

                    }
                    break;

                case ALPHABET:

                    if (mKeyboardContainerMain != null) {


                        mKeyboardContainerMain.setVisibility(View.GONE);



                        // Leaving the alphabet page passes the new page type on, hides suggestions
                        // and shows the bottom tab strip again.
                        setCurrentKeyboardType(keyboardPageType);
                        hideSuggestions();

                        mKeyboardTabLayout.setVisibility(View.VISIBLE);
                        mApplication.sendScreenName("Keyboard: Alphabetical");
                    }

                    break;
            }

        }
        showTab(keyboardPageType);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Inflated views are bound to the old configuration. The containers and adapters are
        // dropped here so they are built again for the new one.
        mGifPagerAdapter = null;
        if (mStubParentView != null) {
            mStubParentView.removeAllViews();
            mEmojiContainer = null;
            mGifContainer = null;
            mSmileContainer = null;
            mPatternContainer = null;
            mRecentContainer = null;
            // The dialog and the emoji popup are attached to views removed above, so they are
            // closed here too.
            if (mHintDialog != null) {
                mHintDialog.dismiss();
            }
            if (mEmojiconPagerAdapter != null && mEmojiconPagerAdapter.isPopupActive()) {
                mEmojiconPagerAdapter.dismissPopup();
            }

            // Clearing this flag makes KeyboardManager treat the next load as a first load.
            KeyboardManager.getInstance().setFirstLoaded(false);
            mStickerSearchAdapter = null;

        }

        // Runs last, so the base keyboard rebuilds after the sticker views are torn down.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the sticker page from the tab list in the local database and the sticker list from
     * KeyboardManager. The pager is only populated in the success callback.
     */
    private void initStickerLayout() {

        mAddToKeyboardItems = StickerDbManager.getInstance().getTabList();

        mNewStickerCount = mAddToKeyboardItems.size();
        if (mNewStickerCount > 0) {

            for (AddToKeyboardItem stickerDbItem : mAddToKeyboardItems) {
                if (stickerDbItem.getStatus().equals("New")) {
                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker_with_new);

                } else {
                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker);

                }
            }

        }

        mStickerPreviousPosition = 0;
        // failure() is empty, so on error the progress bar stays visible and mPagerAdapter keeps
        // its previous value.
        KeyboardManager.getInstance().getStickerList(new CallbackAdapter<List<Map<StickerNameAndMainImage, List<ImagesBean>>>>() {
            @Override
            public void success(final List<Map<StickerNameAndMainImage, List<ImagesBean>>> maps) {

                mStickerLoadingProgress.setVisibility(View.GONE);
                mFirstTabStickerImages = new ArrayList<>();
                mMaps = maps;
                final List<ImageListSet> mStickerImageList = new ArrayList<>();
                // Only the first entry of the first map is reversed here. That same list is
                // reversed again below if it is non-empty.
                boolean isFirstList = true;
                // Counts maps, not entries, so every entry of one map shares a position.
                int stickersPosition = 0;

                for (Map<StickerNameAndMainImage, List<ImagesBean>> mapItem : mMaps) {
                    for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mapItem.entrySet()) {

                        List<ImagesBean> list2 = entry.getValue();

                        if (isFirstList) {

                            Collections.reverse(list2);
                            isFirstList = false;
                        }


                        // every set after the first one starts with a copy of its first image
                        if (stickersPosition != 0) {
                            // Sets after the first must hold at least one image, or get(0) throws
                            // IndexOutOfBoundsException.
                            list2.add(0, list2.get(0));
                        }

                        ImageListSet mStickerInfo = new ImageListSet();
                        mStickerInfo.setSetUrl(entry.getKey().getStickerMainImage());
                        mStickerInfo.setStickerSetSlug(entry.getKey().getStickerSetSlug());
                        mStickerInfo.setOwnerSlug(entry.getKey().getOwnerSlug());
                        mStickerInfo.setImageUris((ArrayList<ImagesBean>) list2);
                        mStickerImageList.add(mStickerInfo);

                    }
                    stickersPosition++;
                }

                // Index 1 is the first set after the recent set at index 0. Its images are copied
                // into fresh ImagesBean objects holding only src, originalSrc and social, for use
                // by search.
                if (mStickerImageList.size() > 1) {
                    for (ImagesBean imagesBeen : (ArrayList<ImagesBean>) mStickerImageList.get(1).getImageUris()) {
                        ImagesBean stickerSearchItem = new ImagesBean();
                        stickerSearchItem.setSrc(imagesBeen.getSrc());
                        stickerSearchItem.setOriginalSrc(imagesBeen.getOriginalSrc());
                        stickerSearchItem.setSocial(imagesBeen.getSocial());

                        mFirstTabStickerImages.add(stickerSearchItem);
                    }
                    // The hint is only flagged when the sticker tab is open and the connection
                    // info view is showing.
                    if (mCurrentBottomTab == KeyboardPageType.STICKER && mConnectionInfoView.getVisibility() == View.VISIBLE) {
                        showStickerHint = true;
                    }
                }
                // Needs at least one set, since get(0) on an empty list throws.
                if (mStickerImageList.get(0).getImageUris().size() > 0) {
                    Collections.reverse(mStickerImageList.get(0).getImageUris());
                }

                mPagerAdapter = new KeyboardPagerAdapter<>(SoftKeyboard.this, mStickerImageList, new String[]{"One, Two"}, R.layout.item_emoji_pager, 1, mShareView);
                // The smiles adapter works through the sticker pager adapter created just above.
                mSmilesAdapter = new SmilesAdapter(SoftKeyboard.this, mPagerAdapter);

                mMainPager.setAdapter(mPagerAdapter);

                final LayoutInflater outerInflater = LayoutInflater.from(mOuterTabLayout.getContext());
                // Outer strip: position 0 shows only the recent button. Every other position shows
                // only the image view, loaded with the main image of that position's set. If a map
                // holds several entries, the last one's image wins.
                mOuterTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

                    @Override
                    public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {

                        final LinearLayout layout = (LinearLayout) outerInflater.inflate(R.layout.item_tab_layout, container, false);
                        final SimpleDraweeView stickerImage = (SimpleDraweeView) layout.findViewById(R.id.tabImage);
                        final ImageView stickerRecentButton = (ImageView) layout.findViewById(R.id.recentEmojyButton);
                        stickerRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), StickerThemeHelper.getInstance().getRecentIcon()));

                        final ImageView stickerNewImage = (ImageView) layout.findViewById(R.id.stickerNewItem);

                        switch (position) {

                            case 0:
                                stickerNewImage.setVisibility(View.GONE);
                                stickerImage.setVisibility(View.GONE);
                                break;

                        }
                        if (position > 0) {
                            stickerNewImage.setVisibility(View.GONE);
                            stickerImage.setVisibility(View.GONE);
                            stickerRecentButton.setVisibility(View.GONE);

                            String mStickerTabImage = null;
                            for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                                mStickerTabImage = entry.getKey().getStickerMainImage();

                            }
                            FrescoImageLoader mImageLoaderAsync = new FrescoImageLoader(SoftKeyboard.this, stickerImage, false);
                            mImageLoaderAsync.load(mStickerTabImage);

                        }
                        return layout;
                    }
                });

                final LayoutInflater inflater = LayoutInflater.from(mTabLayout.getContext());
                // Inner strip: every set image starts grey (saturation 0). The page listener
                // removes the filter from the selected tab.
                mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

                    @Override
                    public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {

                        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_tab_layout, container, false);
                        final SimpleDraweeView stickerImage = (SimpleDraweeView) layout.findViewById(R.id.tabImage);
                        final ImageView stickerRecentButton = (ImageView) layout.findViewById(R.id.recentEmojyButton);
                        final ImageView animatedImageView = (ImageView) layout.findViewById(R.id.animated);
                        stickerRecentButton.setBackground(ContextCompat.getDrawable(getApplicationContext(), StickerThemeHelper.getInstance().getRecentIcon()));
                        // A ".gif" first image marks the tab as animated.
                        animatedImageView.setVisibility(getItemType(position).equals(".gif") ? View.VISIBLE : View.GONE);
                        final ImageView stickerNewImage = (ImageView) layout.findViewById(R.id.stickerNewItem);
                        final ColorMatrix matrix = new ColorMatrix();
                        matrix.setSaturation(0);
                        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                        stickerImage.setColorFilter(filter);

                        switch (position) {

                            case 0:
                                stickerNewImage.setVisibility(View.GONE);
                                stickerImage.setVisibility(View.GONE);
                                stickerRecentButton.setVisibility(View.GONE);
                                break;

                        }
                        if (position > 0) {
                            stickerRecentButton.setVisibility(View.GONE);
                            String mStickerTabImage = null;
                            String stickerName = null;
                            for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                                mStickerTabImage = entry.getKey().getStickerMainImage();

                                stickerName = entry.getKey().getStickerName();
                            }
                            // The badge shows only when a "New" item has this set's name. A
                            // non-"New" item met first hides it.
                            for (AddToKeyboardItem item : mAddToKeyboardItems) {

                                if (item.getName().equals(stickerName) && item.getStatus().equals("New")) {
                                    stickerNewImage.setVisibility(View.VISIBLE);

                                    break;
                                } else if (!item.getStatus().equals("New")) {
                                    stickerNewImage.setVisibility(View.GONE);
                                }
                            }

                            FrescoImageLoader mImageLoaderAsync = new FrescoImageLoader(SoftKeyboard.this, stickerImage, false);
                            mImageLoaderAsync.load(mStickerTabImage);

                            return layout;

                        } else
                            return layout;
                    }

                    // Returns the extension of the set's first image, including the dot. For
                    // example, "x/y/a.gif" gives ".gif". An out-of-range position or an empty set
                    // gives "".
                    private String getItemType(final int position) {
                        String url = null;
                        if (mStickerImageList.size() > position) {
                            if (mStickerImageList.get(position).getImageUris().size() > 0) {

                                url = ((ImagesBean) mStickerImageList.get(position).getImageUris().get(0)).getSrc();
                            }
                        }

                        return url != null ? url.substring(url.lastIndexOf(".")) : "";

                    }
                });


                mOuterTabLayout.setViewPager(mMainPager);
                mTabLayout.setViewPager(mMainPager);

                // With more than one set and an empty recent set, the pager opens on
                // mWithoutRecentItemPosition. A single set opens on position 0.
                if (mStickerImageList.size() > 1) {

                    if (mStickerImageList.get(0).getImageUris().isEmpty()) {

                        mStickerPreviousPosition = mWithoutRecentItemPosition;
                        mMainPager.setCurrentItem(mWithoutRecentItemPosition);
                    }

                } else
                    mMainPager.setCurrentItem(0);

                // Position 1 was chosen above, so its tab image loses the grey filter now. The
                // page listener does not fire for that initial selection.
                if (mStickerPreviousPosition == 1) {
                    ImageView mOnlyOneStickerTab = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                    mOnlyOneStickerTab.setColorFilter(null);
                }

                mOuterTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Reloaded on every page change, because entries are deleted from the
                        // database below.
                        mAddToKeyboardItems = StickerDbManager.getInstance().getTabList();

                        String stickerName = null;
                        for (Map.Entry<StickerNameAndMainImage, List<ImagesBean>> entry : mMaps.get(position).entrySet()) {

                            stickerName = entry.getKey().getStickerName();
                        }
                        for (AddToKeyboardItem newItem : mAddToKeyboardItems) {

                            // Opening a set marked "New" consumes its badge by deleting the
                            // database row. The position check stops a reselect of the current
                            // page from doing this.
                            if (newItem.getName().equals(stickerName) && newItem.getStatus().equals("New") && (position != mStickerPreviousPosition)) {
                                StickerDbManager.getInstance().deleteStickerFromDB(newItem.getName());
                                mNewStickerCount = mNewStickerCount - 1;
                                // The "new" sticker button icon stays until every new set has been
                                // opened.
                                if (mNewStickerCount == 0) {
                                    mStickerImageButton.setImageResource(R.drawable.selector_radio_sticker);
                                }
                                break;
                            }
                        }
                        // Special case: the recent set is empty and the pager holds at most two
                        // pages (recent plus one set). Here the one set tab is greyed when recent
                        // opens and restored when the set opens.
                        if (mStickerImageList.get(0).getImageUris().size() == 0 && mMainPager.getAdapter().getCount() <= 2) {

                            final ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

                            if (position == 0) {

                                ImageView mCurrentTabImage = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                                mCurrentTabImage.setColorFilter(filter);

                            } else {

                                if (mStickerPreviousPosition == 1) {

                                    ImageView mNewImage = (ImageView) mTabLayout.getTabAt(0).findViewById(R.id.stickerNewItem);

                                    for (AddToKeyboardItem newItem : mAddToKeyboardItems) {

                                        if (newItem.getName().equals(stickerName)) {

                                            mNewImage.setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                    mStickerPreviousPosition = position;

                                } else {
                                    ImageView mOnlyOneStickerTab = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.tabImage);
                                    ImageView mNewImage = (ImageView) mTabLayout.getTabAt(1).findViewById(R.id.stickerNewItem);

                                    mOnlyOneStickerTab.setColorFilter(null);
                                    if (mNewImage.getVisibility() == View.VISIBLE) {

                                        mNewImage.setVisibility(View.GONE);

                                    }
                                }

                            }
                        } else {
                            // General case: grey the previously selected tab, colour the current
                            // one and hide its badge. This relies on mStickerPreviousPosition
                            // still holding the old position.
                            ImageView mCurrentTabImage = (ImageView) mTabLayout.getTabAt(position).findViewById(R.id.tabImage);
                            ImageView mPreviousTabImage = (ImageView) mTabLayout.getTabAt(mStickerPreviousPosition).findViewById(R.id.tabImage);
                            ImageView mNewImage = (ImageView) mTabLayout.getTabAt(position).findViewById(R.id.stickerNewItem);


                            final ColorMatrix matrix = new ColorMatrix();
                            matrix.setSaturation(0);
                            final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                            mPreviousTabImage.setColorFilter(filter);
                            mCurrentTabImage.setColorFilter(null);
                            if (mNewImage.getVisibility() == View.VISIBLE) {
                                mNewImage.setVisibility(View.GONE);
                            }
                        }
                        // Updated only after both branches, so they can read the previous
                        // position.
                        mStickerPreviousPosition = position;
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }

            @Override
            public void failure(final Throwable body) {

            }
        });
    }


    /**
     * Recent page. The recent list from KeyboardManager feeds the pager, and each tab shows a
     * title in the theme's recent-title colour.
     */
    private void initRecentLayout() {
        recentList = KeyboardManager.getInstance().getRecentItems();
        mRecentPagerAdapter = new RecentPagerAdapter(recentList, SoftKeyboard.this, mShareView);
        mRecentPager.setAdapter(mRecentPagerAdapter);

        final LayoutInflater inflater = LayoutInflater.from(mRecentTabLayout.getContext());
        mRecentTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {

            @Override
            public View createTabView(final ViewGroup container, final int position, final PagerAdapter adapter) {
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_recent_tab_layout, container, false);
                CustomTextView recentTittle = (CustomTextView) layout.findViewById(R.id.tabRecentTittle);
                recentTittle.setTextColor(ContextCompat.getColor(getApplicationContext(), StickerThemeHelper.getInstance().getRecentTitleColor()));


                // Positions 0 to 2 are stickers, GIFs and generated items. Any other position
                // keeps the layout's default text.
                switch (position) {

                    case 0:
                        recentTittle.setText(R.string.recent_tab_stickers);
                        break;
                    case 1:
                        recentTittle.setText(R.string.recent_tab_gifs);
                        break;
                    case 2:
                        recentTittle.setText(R.string.recent_tab_generated);
                        break;

                }
                return layout;

            }
        });

        mRecentTabLayout.setViewPager(mRecentPager);
    }

}
