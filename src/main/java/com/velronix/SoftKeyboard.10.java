package com.velronix;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.velnenor.theme.StickerThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.sticker.ImagesBean;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.StickerSearchAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.smarttablayout.SmartTabLayout;
import com.velronix.utils.Util;
import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Keyboard that adds a GIF pager with recent, trending and my-GIF tabs, plus a sticker and GIF
 * search strip shown above the keys.
 */
public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener, View.OnClickListener,
        TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    private CustomViewPager mGifMainPager;
    private SmartTabLayout mGifsTabLayout;

    //Stickers
    private EditText mSearchEditText;

    private RecyclerView mStickerSearchRecyclerView;
    private CustomTextView mStickerEmptyView;

    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private MaterialProgressBar mGifLoadingProgress;

    private boolean mFullMyGifList;
    private EndlessRecyclerViewScrollListener mMyGifEndlessScrollListener;

    private StaggeredGridLayoutManager mGifPortraitLayoutManager;
    private StaggeredGridLayoutManager mGifLandscapeLayoutManager;

    private GifPagerAdapter mGifPagerAdapter;

    private StickerSearchAdapter mStickerSearchAdapter;
    private SimpleDraweeView mShareView;
    private int mGifsPreviousPosition;
    private int mWithoutRecentItemPosition;

    private ArrayList<ImagesBean> mFirstTabStickerImages;
    private boolean mStickerRemoved;

    private ArrayList<ImagesBean> mRecentStickerResult;


    private void initGifLayout() {
        if (Util.isPortrait(this)) {
            // Page sizes fill whole grid rows: 10 is 5 rows of the 2 portrait columns, 12 is 3
            // rows of the 4 landscape columns. loadMoreMyGifs uses the same sizes. On failure
            // nothing changes here.
            KeyboardManager.getInstance().getGifData(1, 10, new CallbackAdapter<ArrayList<ArrayList<?>>>() {
                @Override
                public void success(ArrayList<ArrayList<?>> arrayLists) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                    showGifs(arrayLists);
                }

                @Override
                public void failure(Throwable body) {
                }
            });
        } else if (!Util.isPortrait(this)) {
            KeyboardManager.getInstance().getGifData(1, 12, new CallbackAdapter<ArrayList<ArrayList<?>>>() {
                @Override
                public void success(ArrayList<ArrayList<?>> arrayLists) {
                    mGifLoadingProgress.setVisibility(View.GONE);
                    showGifs(arrayLists);
                }

                @Override
                public void failure(Throwable body) {
                }
            });
        }
    }

    private void showGifs(final ArrayList<ArrayList<?>> gifList) {
        if (mGifMainPager != null) {
            // A new data set may have more my-GIF pages, so the end-of-list flag from earlier
            // paging is cleared.
            mFullMyGifList = false;
            mGifPagerAdapter = new GifPagerAdapter(this, gifList, R.layout.item_gif_pager, mShareView);
            mGifMainPager.setAdapter(mGifPagerAdapter);

            // gifList must hold at least three lists: index 0 feeds the recent tab and index 2 the
            // my-GIF tab. With no recent items the pager opens past the recent page and records 1
            // as the previous position.
            if (gifList.get(0).isEmpty()) {
                mGifMainPager.setCurrentItem(mWithoutRecentItemPosition);//set first trending
                mGifsPreviousPosition = 1;
            } else {
                mGifMainPager.setCurrentItem(0);
            }
            LayoutInflater inflater = LayoutInflater.from(mGifsTabLayout.getContext());
            mGifsTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                @Override
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    LinearLayout tab = (LinearLayout) inflater.inflate(R.layout.item_gifs_tab_layout,
                            container, false);
                    ImageView recentGifsButton = (ImageView) tab.findViewById(R.id.recentGifsButton);
                    recentGifsButton.setBackground(ContextCompat.getDrawable(getApplicationContext(),
                            StickerThemeHelper.getInstance().getRecentIcon()));
                    CustomTextView gifsTitle = (CustomTextView) tab.findViewById(R.id.tabGifsTittle);
                    gifsTitle.setTextColor(ContextCompat.getColor(getApplicationContext(),
                            StickerThemeHelper.getInstance().getPatternTitleTextColor()));
                    // Tab order matches the gifList indices: 0 shows only the recent icon, 1
                    // trending, 2 my GIFs. Other positions keep both views as inflated.
                    switch (position) {
                        case 0:
                            recentGifsButton.setVisibility(View.VISIBLE);
                            gifsTitle.setVisibility(View.GONE);
                            break;
                        case 1:
                            recentGifsButton.setVisibility(View.GONE);
                            gifsTitle.setVisibility(View.VISIBLE);
                            gifsTitle.setText(R.string.title_trending);
                            break;
                        case 2:
                            recentGifsButton.setVisibility(View.GONE);
                            gifsTitle.setVisibility(View.VISIBLE);
                            gifsTitle.setText(R.string.gifs_tab_my_gifs);
                            break;
                        default:
                            break;
                    }
                    return tab;
                }
            });
            mGifsTabLayout.setViewPager(mGifMainPager);
            mGifsTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mGifsPreviousPosition = position;
                    // Paging state is cleared on every page change, so a load that was in flight
                    // on the old page does not block the new one.
                    mGifPagerAdapter.resetLoading();
                    if (position == 2) {
                        // This relies on the adapter tagging the my-GIF page view with the Integer
                        // 2. A null result here would throw on the next line.
                        View gifRecentPage = mGifMainPager.findViewWithTag(2);
                        CustomTextView emptyGifView = (CustomTextView) gifRecentPage.findViewById(R.id.no_dataList);
                        emptyGifView.setVisibility(View.GONE);
                        // Every selection of the my-GIF tab builds a fresh adapter and layout
                        // manager from the list at index 2.
                        GifResultAdapter gifAdapter = new GifResultAdapter((ArrayList) gifList
                                .get(2), SoftKeyboard.this, R.layout.item_gif_result);
                        gifAdapter.setShareView(mShareView);
                        RecyclerView gifRecyclerView = (RecyclerView) gifRecentPage.findViewById(R.id.gifContainer);
                        if (gifList.get(2).size() == 0) {
                            emptyGifView.setText(R.string.no_my_gifs);
                            gifRecyclerView.setVisibility(View.GONE);
                            emptyGifView.setVisibility(View.VISIBLE);
                        } else {
                            emptyGifView.setVisibility(View.GONE);
                            gifRecyclerView.setVisibility(View.VISIBLE);
                        }
                        if (Util.isPortrait(SoftKeyboard.this)) {
                            // The layout manager field must be set before
                            // setMyGifEndlessScrollListener, because the listener is built on that
                            // field.
                            mGifPortraitLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            gifRecyclerView.setLayoutManager(mGifPortraitLayoutManager);
                        } else {
                            mGifLandscapeLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                            gifRecyclerView.setLayoutManager(mGifLandscapeLayoutManager);
                        }
                        setMyGifEndlessScrollListener(gifRecyclerView, gifAdapter);
                        gifRecyclerView.setAdapter(gifAdapter);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void setMyGifEndlessScrollListener(RecyclerView recyclerView, final GifResultAdapter gifResultAdapter) {
        if (Util.isPortrait(this)) {
            mMyGifEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGifPortraitLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Once an empty page has come back, scrolling sends no more requests until
                    // showGifs clears the flag.
                    if (!mFullMyGifList) {
                        loadMoreMyGifs(page, 10, gifResultAdapter);
                    }
                }
            };
            mMyGifEndlessScrollListener.setInKeyboard(true);
            recyclerView.addOnScrollListener(mMyGifEndlessScrollListener);
        } else {
            mMyGifEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGifLandscapeLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (!mFullMyGifList) {
                        loadMoreMyGifs(page, 12, gifResultAdapter);
                    }
                }
            };
            mMyGifEndlessScrollListener.setInKeyboard(true);
            recyclerView.addOnScrollListener(mMyGifEndlessScrollListener);
        }

    }

    private void loadMoreMyGifs(int page, int pageSize, final GifResultAdapter gifResultAdapter) {
        KeyboardManager.getInstance().getOnlyAllUserGif(page, pageSize, new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                // Loading is cleared on success and on failure alike, or the listener would never
                // ask for another page.
                mMyGifEndlessScrollListener.setLoading(false);
                gifResultAdapter.addMore(gifItems);
                // An empty page is the only end-of-list signal. A short but non-empty page still
                // allows one more request.
                if (gifItems.size() == 0) {
                    mFullMyGifList = true;
                }
            }

            @Override
            public void failure(Throwable body) {
                mMyGifEndlessScrollListener.setLoading(false);
            }
        });
    }

    //Stickers
    private void createAndShowStickerSearchLayout() {
        hideSuggestions();
        mSearchEditText.requestFocus();

        setCurrentKeyboardType(KeyboardPageType.STICKER);
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mStickerSearchRecyclerView.setLayoutManager(stickerLayoutManager);
        // Marks the listener busy so scrolling the recent stickers does not ask for more pages.
        mEndlessScrollListener.setLoading(true);
        mRecentStickerResult = new ArrayList<>();
        mStickerEmptyView.setVisibility(View.GONE);

        mRecentStickerResult = RecentItemDBManager.getInstance().getRecentItem(RecentItemDBManager.RecentItemType
                .STICKER).getImageUris();
        if (mStickerSearchAdapter == null) {
            mStickerSearchAdapter = new StickerSearchAdapter(mRecentStickerResult, getApplicationContext(), mShareView);
        } else {
            mStickerSearchAdapter.setStickerSearchLoadingItems(mRecentStickerResult);
        }
        // With no recent stickers and no fallback images, the empty message is shown. The adapter
        // is still attached so the strip has a valid adapter.
        if (mRecentStickerResult.isEmpty()) {
            if (mFirstTabStickerImages == null || mFirstTabStickerImages.isEmpty()) {
                mStickerEmptyView.setVisibility(View.VISIBLE);
                mStickerEmptyView.setText(R.string.no_stickers_to_show);
            } else {
                // The first fallback image is dropped at most once over the keyboard's lifetime,
                // and only when more remain. Example: 5 images become 4 on the first call and stay
                // 4 after that.
                if (mFirstTabStickerImages.size() > 1 && !mStickerRemoved) {
                    mFirstTabStickerImages.remove(0);
                    mStickerRemoved = true;
                }
                // The fallback stickers are appended to the same list that was handed to the
                // adapter above.
                mRecentStickerResult.addAll(mFirstTabStickerImages);
            }
            mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);

        } else {
            mStickerEmptyView.setVisibility(View.GONE);
            mStickerSearchRecyclerView.setAdapter(mStickerSearchAdapter);
            mStickerSearchRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void createAndShowGifSearchLayout() {
        hideSuggestions();
        setCurrentKeyboardType(KeyboardPageType.GIF);
        mSearchEditText.requestFocus();

        // With horizontal orientation the span count of 2 means two rows that scroll sideways.
        GridLayoutManager gifLayout = new GridLayoutManager(this, 2);
        gifLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mStickerSearchRecyclerView.setLayoutManager(gifLayout);
        // The shared strip is hidden while GIF category data is fetched, so the sticker items do
        // not stay on screen.
        mStickerSearchRecyclerView.setVisibility(View.GONE);
        getGifCategoryData();
    }

}
