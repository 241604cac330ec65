package com.velronix;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.theme.StickerThemeHelper;
import com.velnenor.theme.ThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.ui.adapters.GifCategoriesAdapter;
import com.velronix.ui.adapters.GifGridAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * An input method service that adds sticker, gif, smile, recent and face tabs. Each tab's layout
 * is inflated lazily from its own ViewStub.
 */
public class SoftKeyboard extends VelneNor implements
        TextView.OnEditorActionListener, View.OnClickListener, TabLayout.OnTabSelectedListener,
        View.OnLongClickListener {

    private ImageButton mKeyboardImageButton;
    private ImageButton mRecentImageButton;
    private ViewPager mRecentPager;
    private ImageView mClearButton;
    private ViewGroup mClearButtonLayout;
    private ImageView mMicButton;
    private ViewGroup mMicButtonLayout;
    private ViewStub mKeyboardContainerMain;
    private ViewGroup mKeyboardContainer;
    private ViewGroup mSmileViewContainer;
    private ViewGroup mRecentViewContainer;
    private SmartTabLayout mRecentTabLayout;
    private SmartTabLayout mSmileTabLayout;
    private ViewStub mEmojiContainer;
    private ViewGroup mStickerViewContainer;
    private SmartTabLayout mTabLayout;
    private SmartTabLayout mOuterTabLayout;
    private ViewPager mMainPager;
    private View mNotClickableView;
    private CustomViewPager mGifMainPager;
    private ImageButton mStickerImageButton;
    private ImageButton mGifsImageButton;
    private ImageButton mPatternImageButton;
    private ImageButton mSmileImageButton;
    private MaterialProgressBar mStickerLoadingProgress;
    private MaterialProgressBar mGifLoadingProgress;
    private ViewStub mRecentContainer;
    private List<ImageButton> mBottomTabButtonArray;
    private ImageButton mMarketButton;
    private Button mSearchButton;
    private EditText mSearchEditText;
    private ViewGroup mSearchButtonLayout;
    private ViewGroup mStickerSearchContainer;
    private RecyclerView mStickerSearchRecyclerView;
    private StickerSearchAdapter mStickerSearchAdapter;
    private GifGridAdapter mGifItemAdapter;
    private GifCategoriesAdapter mGifCategoriesAdapter;
    private ViewGroup mSmileTabContainer;
    private ViewStub mSmileContainer;
    private CustomViewPager mSmileMainPager;
    private ImageButton mBackToTagsBtn;
    private ViewGroup mGifsTabContainer;
    private MaterialProgressBar mProgressBar;
    private ViewGroup mStubParentView;
    private CustomTextView mStickerEmptyView;
    private String mSearchText;
    private Button mDeleteButton;
    private ViewGroup mDeleteButtonContainer;
    private ViewGroup mRecentTabContainer;
    private LinearLayout mKeyboardTabLayout;
    private ViewGroup mConnectionInfoView;
    private CustomTextView mLongPressForOrdering;
    private RelativeLayout mKeyboardInnerContainer;
    private SimpleDraweeView mShareView;
    private ImageButton mBackToCategoriesBtn;

    private ViewGroup mStickerTabContainer;
    private ViewGroup mGifSearchButtonLayout;
    private Button mGifSearchButton;
    private boolean mStickerSearching;
    private boolean mGifSearching;
    private Button mUploadGifButton;
    private ViewGroup mUploadGifButtonLayout;
    private Button mSearchBackButton;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private LinearLayoutManager mLayoutManager;
    private ViewGroup mGifsViewContainer;
    private MaterialProgressBar mLoadingProgressImageView;
    private ViewGroup mSearchBackButtonLayout;
    private List<AddToKeyboardItem> mEmojiFaceSetAddToKeyboardItems;
    private ViewStub mGifContainer;
    private SmartTabLayout mGifsTabLayout;
    /**
     * Holds the last touch event seen on the smile delete button container. It is written by the
     * touch listener in initSmileView.
     */
    public MotionEvent mEvent;

    /**
     * Binds the shared search, tab and progress views inside v, applies the sticker theme and
     * wires the bottom tab buttons. mBottomTabButtonArray must be non-null before this runs.
     */
    private void initView(View v) {
        mShareView = (SimpleDraweeView) v.findViewById(R.id.share_view);
        mKeyboardInnerContainer = (RelativeLayout) v.findViewById(R.id.keyboard_inner_container);
        mStubParentView = (ViewGroup) v.findViewById(R.id.dataContainer);
        mConnectionInfoView = (ViewGroup) v.findViewById(R.id.connectionInfoContainer);
        mKeyboardTabLayout = (LinearLayout) v.findViewById(R.id.keyboard_bottom_tab_layout);
        mLongPressForOrdering = (CustomTextView) v.findViewById(R.id.long_press_for_ordering);
        mNotClickableView = v.findViewById(R.id.notClickableView);
        mStickerImageButton = (ImageButton) v.findViewById(R.id.stickersTab);
        mPatternImageButton = (ImageButton) v.findViewById(R.id.faceTab);
        mRecentImageButton = (ImageButton) v.findViewById(R.id.recentEmojiTab);
        mGifsImageButton = (ImageButton) v.findViewById(R.id.gifsTab);
        mSmileImageButton = (ImageButton) v.findViewById(R.id.smileTab);
        mKeyboardImageButton = (ImageButton) v.findViewById(R.id.keyboardTab);
        mMarketButton = (ImageButton) v.findViewById(R.id.marketButton);
        mSearchEditText = (EditText) v.findViewById(R.id.searchStickerEditText);
        mClearButton = (ImageView) v.findViewById(R.id.keyboardClearSearch);
        mSearchBackButton = (Button) v.findViewById(R.id.searchBackButton);
        mMicButton = (ImageView) v.findViewById(R.id.keyboardSearchMicrophone);
        mMicButtonLayout = (ViewGroup) v.findViewById(R.id.keyboardSearchMicrophoneLayout);
        mClearButtonLayout = (ViewGroup) v.findViewById(R.id.keyboardClearSearchLayout);

        mSearchBackButtonLayout = (ViewGroup) v.findViewById(R.id.backButtonLayout);
        mLoadingProgressImageView = (MaterialProgressBar) v.findViewById(R.id.keyboardSearchProgressBar);
        mStickerSearchRecyclerView = (RecyclerView) v.findViewById(R.id.searchList);
        mStickerSearchContainer = (ViewGroup) v.findViewById(R.id.searchContainerNew);
        mStickerEmptyView = (CustomTextView) v.findViewById(R.id.no_searching_sticker);

        mBackToTagsBtn = (ImageButton) v.findViewById(R.id.backToTagsGifButton);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifProgressBar);
        mStickerSearchContainer = (ViewGroup) v.findViewById(R.id.searchContainerNew);
        mStickerEmptyView = (CustomTextView) v.findViewById(R.id.no_searching_sticker);
        mBackToCategoriesBtn = (ImageButton) v.findViewById(R.id.backToCategoriesGifButton);

        // Theme getters wrapped in ContextCompat.getColor or getDrawable return resource ids,
        // which are resolved against this service's context.
        mSearchEditText.setTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchTextColor()));
        mSearchEditText.setHintTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchHintTextColor()));
        setCursorColor(mSearchEditText, ContextCompat.getColor(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchCursorColor()));
        // The microphone icon comes from the keyboard theme (ThemeHelper), not the sticker theme.
        mMicButton.setImageDrawable(ThemeHelper.getInstance(SoftKeyboard.this).getCandidateViewTheme().getMicrophone());
        mSearchBackButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackBtn()));
        mClearButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchClearBtn()));
        // SRC_IN keeps the spinner's own shape and alpha and replaces its color with the progress
        // color.
        mLoadingProgressImageView.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        mBackToCategoriesBtn.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackToCategoriesBtn()));
        mBackToTagsBtn.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchBackToTagsBtn()));
        mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        // The adapters start as null so that onLoadMore does nothing until a search creates an
        // adapter.
        mGifCategoriesAdapter = null;
        mStickerSearchAdapter = null;
        mGifItemAdapter = null;
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The listener is built on the horizontal mLayoutManager and reports page numbers, which
        // are passed straight to the update calls.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Fetches the next page only while a search adapter exists and its matching
                // searching flag is set. Both branches can run on one scroll event if both flags
                // are true.
                if (mStickerSearchAdapter != null && mStickerSearching) {
                    mStickerSearchAdapter.addBottomLoader();
                    // mSearchText is read when the load fires, so later pages use the query stored
                    // at that moment.
                    updateStickerSearchData(page, false, mSearchText);
                }
                if (mGifItemAdapter != null && mGifSearching) {
                    mGifItemAdapter.addBottomLoader();
                    updateGifItemSearchData(page, false, mSearchText);

                }
            }
        };
        // This one listener serves both sticker and gif paging. It is attached only to the sticker
        // search list and picks a branch from the searching flags.
        mStickerSearchRecyclerView.addOnScrollListener(mEndlessScrollListener);
        mStickerSearchContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));

        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Width is the raw pixel width of the default display. Only exact matches of 2560 or 1920
        // change the margins; every other width keeps the layout's own margins.
        int width = d.getWidth();
        // In landscape without a navigation bar, move the ordering hint clear of the bar area on 2560 and 1920 px wide screens
        if (!Util.isNavigationBarAvailable(getApplicationContext())) {
            if (!Util.isPortrait(this)) {
                Resources resources = getApplicationContext().getResources();
                // getIdentifier returns 0 when the platform has no such dimen, and
                // getDimensionPixelSize(0) then throws Resources.NotFoundException.
                int resourceId = resources.getIdentifier("navigation_bar_height_landscape",
                        "dimen", "android");
                int navigationBarSize = resources.getDimensionPixelSize(resourceId);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLongPressForOrdering.getLayoutParams();
                if (width == 2560) {
                    // The right margin is 140 dp converted to pixels plus the landscape navigation
                    // bar height; the bottom margin is 80 dp.
                    layoutParams.setMargins(0, 0, ViewUtils.dpToPx(this, 140) + navigationBarSize, ViewUtils.dpToPx(this, 80));
                    mLongPressForOrdering.setLayoutParams(layoutParams);
                } else if (width == 1920) {
                    layoutParams.setMargins(0, 0, ViewUtils.dpToPx(this, 120) + navigationBarSize, ViewUtils.dpToPx(this, 60));
                    mLongPressForOrdering.setLayoutParams(layoutParams);
                }

            }
        }
        // The hint always starts hidden. The margins above only take effect when it is shown
        // later.
        mLongPressForOrdering.setVisibility(View.GONE);

        // The order here sets each tab's index in the list: keyboard 0, recent 1, smile 2, sticker
        // 3, gifs 4, pattern 5. The list must already exist, and each call appends six more
        // entries.
        mBottomTabButtonArray.add(mKeyboardImageButton);
        mBottomTabButtonArray.add(mRecentImageButton);
        mBottomTabButtonArray.add(mSmileImageButton);
        mBottomTabButtonArray.add(mStickerImageButton);
        mBottomTabButtonArray.add(mGifsImageButton);
        mBottomTabButtonArray.add(mPatternImageButton);
        mEmojiFaceSetAddToKeyboardItems = EmojiFaceDbManager.getInstance().getNewTabList();
        // A non-empty new-tab list switches the face tab to the "with new" selector. An empty list
        // leaves the layout's icon, and this method never switches it back.
        if (mEmojiFaceSetAddToKeyboardItems.size() > 0) {
            mPatternImageButton.setImageResource(R.drawable.selector_tab_radio_face_with_new);
        }
        mStickerImageButton.setOnClickListener(this);
        mRecentImageButton.setOnClickListener(this);
        mGifsImageButton.setOnClickListener(this);
        mPatternImageButton.setOnClickListener(this);
        mKeyboardImageButton.setOnClickListener(this);
        mSmileImageButton.setOnClickListener(this);

    }


    /**
     * Init keyboard container and view by setting ViewStub
     */
    private void initKeyboardView(View view) {
        mKeyboardContainerMain = (ViewStub) view.findViewById(R.id.container_keyboard_main);
        //set layout to ViewStub container
        mKeyboardContainerMain.setLayoutResource(R.layout.keyboard_view_container);
        //inflate the layout
        mKeyboardContainer = (ViewGroup) mKeyboardContainerMain.inflate().findViewById(R.id.container_keyboard);
    }

    /**
     * Init sticker container and view by setting ViewStub
     */
    private void initStickerView(View view) {
        //all tabs container
        if (mEmojiContainer == null) {
            mEmojiContainer = (ViewStub) view.findViewById(R.id.container_sticker);
            // If the stub is not found, every child of mStubParentView is removed before the
            // second lookup.
            if (mEmojiContainer == null) {
                mStubParentView.removeAllViews();
                mEmojiContainer = (ViewStub) view.findViewById(R.id.container_sticker);
            }
            //set layout to ViewStub container
            mEmojiContainer.setLayoutResource(R.layout.sticker_view_container);
        }
        //inflate the layout
        View inflatedView = mEmojiContainer.inflate();
        // Lookups go through the inflated layout root, not through the view passed in.
        mTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.tabLayout);
        mOuterTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.outerTabLayout);
        mMainPager = (ViewPager) inflatedView.findViewById(R.id.mainPager);
        mSearchButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.searchButtonLayout);
        mSearchButton = (Button) inflatedView.findViewById(R.id.search_btn);
        // The sticker and gif layouts both use the id loadingProgress. The lookups search separate
        // inflated roots, so they return different bars.
        mStickerLoadingProgress = (MaterialProgressBar) inflatedView.findViewById(R.id.loadingProgress);
        //stickers container
        mStickerViewContainer = (ViewGroup) inflatedView.findViewById(R.id.emojiView);
        mStickerTabContainer = (ViewGroup) inflatedView.findViewById(R.id.stickerTabContainer);
        mSearchButtonLayout.setOnClickListener(this);

        mStickerTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        // getProgressColor is a resource id here and is resolved through ContextCompat.getColor.
        mTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()));
        mOuterTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()));
        mOuterTabLayout.setDefaultTabTextColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getDefaultTabTextColor()));
        mStickerViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));
        mSearchButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchButton()));
        mStickerLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);


    }

    /**
     * Init smile container and view by setting ViewStub
     */
    private void initSmileView(View view) {
        // Inflates the smile stub once. Like the other stubs, a second call throws.
        mSmileContainer = (ViewStub) view.findViewById(R.id.container_smile);
        mSmileContainer.setLayoutResource(R.layout.smile_view_container);
        View inflatedView = mSmileContainer.inflate();
        mSmileMainPager = (CustomViewPager) inflatedView.findViewById(R.id.smileMainPager);
        mSmileTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.smileTabLayout);
        mSmileTabContainer = (ViewGroup) inflatedView.findViewById(R.id.smileTabContainer);
        mSmileViewContainer = (ViewGroup) inflatedView.findViewById(R.id.smileView);
        mDeleteButton = (Button) inflatedView.findViewById(R.id.delete_btn);
        mDeleteButtonContainer = (ViewGroup) inflatedView.findViewById(R.id.smileDelateButtonLayout);
        // The delete container gets both a long-click and a click listener; both are handled by
        // this class.
        mDeleteButtonContainer.setOnLongClickListener(this);
        // Records every touch action on the delete button container into the public mEvent field.
        mDeleteButtonContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        mEvent = event;
                        // Returning false leaves the event unconsumed, so the long-click and click
                        // listeners on the same container still fire.
                        return false;
                }
            }
        });
        mDeleteButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSmileDeleteIcon()));
        mDeleteButtonContainer.setOnClickListener(this);
        // getSelectedIndicatorColor is passed without ContextCompat.getColor, so it must return a
        // color value itself, not a resource id.
        mSmileTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mSmileViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getTabContainerColor()));
        mSmileTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));


    }

    /**
     * Init gif container and view by setting ViewStub
     */
    private void initGifView(View view) {
        mGifContainer = (ViewStub) view.findViewById(R.id.container_gif);
        mGifContainer.setLayoutResource(R.layout.gif_view_container);
        View inflatedView = mGifContainer.inflate();

        mGifsViewContainer = (ViewGroup) inflatedView.findViewById(R.id.gifsView);
        mGifsTabContainer = (ViewGroup) inflatedView.findViewById(R.id.gifsTabContainer);
        mGifMainPager = (CustomViewPager) inflatedView.findViewById(R.id.gifMainPager);
        mGifSearchButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.gif_search_btn_layout);
        mGifSearchButton = (Button) inflatedView.findViewById(R.id.gif_search_btn);
        mGifsTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.gifsTabLayout);
        mGifLoadingProgress = (MaterialProgressBar) inflatedView.findViewById(R.id.loadingProgress);
        mUploadGifButtonLayout = (ViewGroup) inflatedView.findViewById(R.id.gif_upload_btn_layout);
        mUploadGifButton = (Button) inflatedView.findViewById(R.id.gif_upload_btn);

        mGifsTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mGifsTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        // The unselected tab text reuses the selected indicator color.
        mGifsTabLayout.setDefaultTabTextColor(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mGifsViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));
        mGifLoadingProgress.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getProgressColor()), PorterDuff.Mode.SRC_IN);
        mGifSearchButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchButton()));
        mUploadGifButton.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getGifUploadButton()));
    }

    /**
     * Init recent container and view by setting ViewStub
     */
    private void initRecentView(View view) {
        mRecentContainer = (ViewStub) view.findViewById(R.id.container_recent);
        mRecentContainer.setLayoutResource(R.layout.recent_view_container);
        View inflatedView = mRecentContainer.inflate();
        mRecentPager = (ViewPager) inflatedView.findViewById(R.id.recentPager);
        mRecentTabContainer = (ViewGroup) inflatedView.findViewById(R.id.recentTabContainer);
        mRecentViewContainer = (ViewGroup) inflatedView.findViewById(R.id.recentView);
        mRecentTabLayout = (SmartTabLayout) inflatedView.findViewById(R.id.recentTabLayout);

        mRecentTabContainer.setBackground(ContextCompat.getDrawable(this, StickerThemeHelper.getInstance().getSearchTheme().getSearchContainerBg()));
        mRecentTabLayout.setSelectedIndicatorColors(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mRecentTabLayout.setDefaultTabTextColor(StickerThemeHelper.getInstance().getSelectedIndicatorColor());
        mRecentViewContainer.setBackgroundColor(ContextCompat.getColor(this, StickerThemeHelper.getInstance().getContainerColor()));

    }

}
