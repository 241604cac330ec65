/*
 * Builds the pages of a ViewPager. Each page is a RecyclerView on a staggered vertical grid, with
 * 2 columns in portrait or 4 in landscape, bound to one list from mPageContents. Page 1 is
 * trending and is the only page whose scroll listener loads more, through KeyboardManager,
 * appending results to its adapter. Page 2 gets the all adapter and any other page the recent
 * adapter. A page with a null or empty list shows a message instead of the grid. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page, and this class
 * also forwards that call and resetLoading to whichever child adapters exist.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.theme.StickerThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.ui.layouts.CustomTextView;

import java.util.ArrayList;

public class GifPagerAdapter extends PagerAdapter {

    /**
     * Adapters of the most recently built trending, all and recent pages. Each stays null until
     * its page is instantiated.
     */
    private GifResultAdapter mGifTrendingAdapter;
    private GifResultAdapter mGifAllAdapter;
    private GifResultAdapter mRecentGifAdapter;
    private android.content.Context mContext;
    private int mResourceId;
    /**
     * One list per page, indexed by page position. The lists are handed to the child adapters by
     * reference.
     */
    private ArrayList<ArrayList<?>> mPageContents;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private EndlessRecyclerViewScrollListener mTrendingScrollListener;
    private SimpleDraweeView mShareView;


    /**
     * Contents are held by reference, and setPageData replaces entries in this same list.
     */
    public GifPagerAdapter(Context context, ArrayList<ArrayList<?>> mParamater, int resourceId, SimpleDraweeView simpleDraweeView) {
        this.mContext = context;
        this.mPageContents = mParamater;
        this.mResourceId = resourceId;
        this.mShareView = simpleDraweeView;
    }

    @Override
    public Object instantiateItem(final ViewGroup collection, final int position) {
        final ArrayList<?> pageContents = getItem(position);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(mResourceId, collection, false);
        // Tags the page root with its position.
        layout.setTag(position);

        RecyclerView rvGifContainer = (RecyclerView) layout.findViewById(R.id.gifContainer);
        // Both managers are built, but only the one for the current orientation is attached.
        StaggeredGridLayoutManager gifGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager gifGridLayoutManagerLand = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        CustomTextView textView = (CustomTextView) layout.findViewById(R.id.no_dataList);
        textView.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getEmptyPageTextColor()));

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rvGifContainer.setLayoutManager(gifGridLayoutManager);
            // The field holds the listener of the page instantiated last. The load-more callbacks
            // clear the loading flag on the trending page's listener.
            mEndlessScrollListener = new EndlessRecyclerViewScrollListener(gifGridLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (position == 1) { // Trending in Portrate mode
                        loadMoreTrendingGifs(page);
                    }
                }
            };
            mEndlessScrollListener.setInKeyboard(true);
            rvGifContainer.addOnScrollListener(mEndlessScrollListener);

        } else {
            rvGifContainer.setLayoutManager(gifGridLayoutManagerLand);
            mEndlessScrollListener = new EndlessRecyclerViewScrollListener(gifGridLayoutManagerLand) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    if (position == 1) { // Trending in Landscape mode
                        loadMoreTrendingGifsForLandScape(page);
                    }
                }
            };
            mEndlessScrollListener.setInKeyboard(true);
            rvGifContainer.addOnScrollListener(mEndlessScrollListener);

        }

        // Only the trending page keeps its listener, so the load-more callbacks clear the flag on
        // the listener that started the request.
        if (position == 1) { // Trending in Portrate and Landscape mode
            mTrendingScrollListener = mEndlessScrollListener;
            // Unchecked cast: the page list is assumed to hold GifItem.
            mGifTrendingAdapter = new GifResultAdapter((ArrayList<GifItem>) pageContents,
                    this.mContext,
                    R.layout.item_gif_result);
            rvGifContainer.setAdapter(mGifTrendingAdapter);
            mGifTrendingAdapter.setShareView(mShareView);
            mGifTrendingAdapter.setAutoPlayGifs(true);
        } else if (position == 2) {
            mGifAllAdapter = new GifResultAdapter((ArrayList<GifItem>) pageContents,
                    this.mContext,
                    R.layout.item_gif_result);
            rvGifContainer.setAdapter(mGifAllAdapter);
            mGifAllAdapter.setShareView(mShareView);
            mGifAllAdapter.setAutoPlayGifs(true);
        } else {
            mRecentGifAdapter = new GifResultAdapter((ArrayList<GifItem>) pageContents,
                    this.mContext,
                    R.layout.item_gif_result);
            mRecentGifAdapter.setShareView(mShareView);
            mRecentGifAdapter.setAutoPlayGifs(true);
            rvGifContainer.setAdapter(mRecentGifAdapter);

        }

        // The adapter stays attached; only the grid is hidden and the message shown. Positions
        // above 2 show the message view with no text set.
        if (pageContents == null || pageContents.isEmpty()) {
            rvGifContainer.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    textView.setText(R.string.no_recent_gifs);
                    break;
                case 1:
                    textView.setText(R.string.no_trending_gifs);
                    break;
                case 2:
                    textView.setText(R.string.no_my_gifs);
                    break;
            }
        }

        collection.addView(layout);
        return layout;
    }

    /**
     * Fetches the given trending page and appends it to the trending adapter. The loading flag is
     * cleared on failure too, so further scrolling can ask again.
     */
    private void loadMoreTrendingGifs(final int page) {
        KeyboardManager
                .getInstance()
                .getOnlyGifTrendingData(page, new CallbackAdapter<ArrayList<GifItem>>() {
                    @Override
                    public void success(ArrayList<GifItem> item) {
                        mTrendingScrollListener.setLoading(false);
                        mGifTrendingAdapter.addMore(item);
                    }

                    @Override
                    public void failure(Throwable body) {
                        mTrendingScrollListener.setLoading(false);
                    }
                });
    }

    /**
     * Same as loadMoreTrendingGifs, but through the landscape trending request.
     */
    private void loadMoreTrendingGifsForLandScape(final int page) {
        KeyboardManager
                .getInstance()
                .getOnlyGifTrendingDataForLandscape(page, new CallbackAdapter<ArrayList<GifItem>>() {
                    @Override
                    public void success(ArrayList<GifItem> item) {
                        mTrendingScrollListener.setLoading(false);
                        mGifTrendingAdapter.addMore(item);
                    }

                    @Override
                    public void failure(Throwable body) {
                        mTrendingScrollListener.setLoading(false);
                    }
                });
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the page root that instantiateItem returned as the key.
        collection.removeView((View) view);
    }

    public ArrayList<?> getItem(int position) {
        return mPageContents.get(position);
    }

    @Override
    public int getCount() {
        return mPageContents.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as changed, so notifyDataSetChanged destroys and re-instantiates
        // all pages, and lists set through setPageData take effect.
        return POSITION_NONE;
    }

    /**
     * Replaces the list for a page without notifying. The change shows once notifyDataSetChanged
     * rebuilds the pages.
     */
    public void setPageData(int page, ArrayList<GifItem> recentPageContents) {
        this.mPageContents.set(page, recentPageContents);
    }

    /**
     * Besides the pager, refreshes each child adapter that has been created and skips those still
     * null.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mGifTrendingAdapter != null){
            mGifTrendingAdapter.notifyDataSetChanged();
        }
        if (mRecentGifAdapter != null) {
            mRecentGifAdapter.notifyDataSetChanged();
        }
        if (mGifAllAdapter != null) {
            mGifAllAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Calls resetShare on each child adapter that has been created.
     */
    public void resetLoading() {
        if (mRecentGifAdapter != null) {
            mRecentGifAdapter.resetShare();
        }
        if (mGifTrendingAdapter != null){
            mGifTrendingAdapter.resetShare();
        }
        if (mGifAllAdapter != null) {
            mGifAllAdapter.resetShare();
        }
    }
}
