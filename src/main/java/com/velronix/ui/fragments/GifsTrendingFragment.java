/*
 * Lists GIFs in a two-column staggered grid with pull-to-refresh and endless paging, in one of two
 * modes. Creator mode applies when the activity intent has extras and Util.checkIsMareketctivity
 * is false. It loads the "creatorSlug" creator's GIFs ten per page, with refresh turned off.
 * Otherwise the fragment loads the "trending" feed twenty per page. The first page builds or
 * refreshes mGifResultAdapter, and loadMore appends later pages once the adapter exists. Offline
 * failures are queued in RequestManager under this class and replayed on NETWORK_CHANGE while
 * mReloadLastRequest is set, and a tab row shown only in the market activity opens category or
 * filtered search screens.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.NestedScrollViewEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GifCategoryTabsActivity;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.MainTabsAdapter;
import com.velronix.ui.layouts.DividerItemDecoration;
import com.velronix.ui.layouts.QuickReturnRecyclerViewListener;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifsTrendingFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView mTrendingList;
    /**
     * Horizontal list of tabs, filled and made visible or hidden in bindTabLayout.
     */
    private RecyclerView mTabLayout;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Null until a first page arrives. loadMore's callbacks ignore responses while it is null, and
     * later first-page loads refresh it in place.
     */
    private GifResultAdapter mGifResultAdapter;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    /**
     * Set when a failed load was queued offline; any successful first-page or next-page load
     * clears it.
     */
    private boolean mReloadLastRequest;
    /**
     * Created for each new view in onCreateView and kept so that bindTabLayout can remove it
     * before adding it.
     */
    private DividerItemDecoration mItemDecorator;
    private MaterialProgressBar mProgressBar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any activity other than the market one gets the creator layout, whether or not it
        // supplies extras.
        View v = inflater.inflate(!Util.checkIsMareketctivity(getActivity()) ? R.layout.fragment_gifs_creator : R.layout.fragment_gifs_trending, container, false);
        // The fragment instance can outlive its view, so the adapter is reset here; the first load
        // for a new view then builds a fresh adapter and sets it on the new list.
        mGifResultAdapter = null;
        mTrendingList = (RecyclerView) v.findViewById(R.id.recycler_view);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifResultProgressBar);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        RelativeLayout tabsLayout = (RelativeLayout) v.findViewById(R.id.gif_trending_tabs);

        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mTabLayout = (RecyclerView) v.findViewById(R.id.tabLayout);
        mItemDecorator = new DividerItemDecoration(ResourcesCompat
                .getDrawable(getActivity().getResources(), R.drawable.divider_tab_layout, null));
        mRefreshLayout.setOnRefreshListener(this);
        // The refresh spinner starts at 100 and comes to rest at 250 pixels from the top instead
        // of at the top edge.
        mRefreshLayout.setProgressViewOffset(false, 100, 250);

        // Attached to the grid together with the tabs header; showSearchBar is called right away
        // so the header starts out visible.
        final QuickReturnRecyclerViewListener quickReturnListener = new QuickReturnRecyclerViewListener(tabsLayout,
                QuickReturnRecyclerViewListener.HEADER, 200);
        mTrendingList.addOnScrollListener(quickReturnListener);
        quickReturnListener.showSearchBar();


        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Built on the same layout manager the grid is given below, so its position checks match
        // what the grid shows.
        mEndlessScrollListener =
                new EndlessRecyclerViewScrollListener(gridLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Triggered only when new data needs to be appended to the list
                        loadMore(page);
                    }
                };

        bindTabLayout();
        mTrendingList.setLayoutManager(gridLayoutManager);
        mTrendingList.addOnScrollListener(mEndlessScrollListener);


        // Any extras on the activity intent outside the market select creator mode. Refresh is
        // turned off, and nested scrolling stays off until a NestedScrollViewEvent switches it on.
        if (getActivity().getIntent().getExtras() != null && !Util.checkIsMareketctivity(getActivity())) {

            mRefreshLayout.setEnabled(false);
            mTrendingList.setNestedScrollingEnabled(false);
            getGifsByCreator();
        } else {

            // Every case outside creator mode, including the market activity, loads the trending
            // feed.
            getOfficialData();
        }
        return v;
    }

    /**
     * Fetches the next page with the same page size as the first load, so pages line up: 20
     * trending GIFs, or in creator mode 10 of the creator's GIFs.
     */
    private void loadMore(final int page) {

        CallbackAdapter<StickerMarketResponse<GifResponse>> callback = new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                // Responses are ignored once the view is gone, or before the first page has built
                // the adapter.
                if (isAdded() && mGifResultAdapter != null) {
                    // Clearing the loading flag lets the endless listener request the next page
                    // again.
                    mEndlessScrollListener.setLoading(false);
                    // An empty page appends nothing, so the list simply stops growing.
                    if (response.getData().getGifItems().size() > 0) {

                        mGifResultAdapter.addMore(response.getData().getGifItems());
                    }
                    mReloadLastRequest = false;
                }
            }

            @Override
            public void failure(Throwable body) {
                if (isAdded() && mGifResultAdapter != null) {
                    mEndlessScrollListener.setLoading(false);
                    // Queued only when offline. The parameters match the getGifsByCreator or
                    // getRecentGifs call so that the replay sends the same request.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        mProgressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        boolean creatorMode = getActivity().getIntent().getExtras() != null && !Util.checkIsMareketctivity(getActivity());
                        Request request = new Request(this, creatorMode ? RequestMethod.GET_GIFS_BY_CREATOR : RequestMethod.GET_RECENT_TRENDING_GIFS, GifManager.class);
                        List paramList = new ArrayList();
                        paramList.add(creatorMode ? getActivity().getIntent().getExtras().getString("creatorSlug") : "trending");
                        // The page number comes from loadMore's argument, so a replay fetches the
                        // same page that failed.
                        paramList.add(page);
                        paramList.add(creatorMode ? 10 : 20);
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(GifsTrendingFragment.class, request);
                    }
                }

            }
        };
        // Creator mode is worked out again on every call, using the same test as onCreateView.
        if (getActivity().getIntent().getExtras() != null && !Util.checkIsMareketctivity(getActivity())) {
            GifManager.getInstance().getGifsByCreator(getActivity().getIntent().getExtras().getString("creatorSlug"), page, 10, callback);
        } else {
            GifManager.getInstance().getRecentGifs("trending", page, 20, callback);
        }
    }

    /**
     * Fills the tab row from two parallel string arrays, pairing each key with the title at the
     * same index, so the titles array must be at least as long as the keys array. Clicking
     * position 0 opens the GIF category screen. Any other tab opens a GIF search that starts at
     * once with that tab's sort order.
     */
    private void bindTabLayout() {

        mTabLayout.setVisibility(Util.checkIsMareketctivity(getActivity()) ? View.VISIBLE : View.GONE);
        mTabLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        String[] list = getActivity().getResources().getStringArray(R.array.gif_fragment_tabs);
        String[] keys = getActivity().getResources().getStringArray(R.array.gif_fragment_tabs_keys);

        final Pair<String, String>[] mFragmentTitles = new Pair[keys.length];

        for (int i = 0; i < keys.length; i++) {
            mFragmentTitles[i] = new Pair<>(keys[i], list[i]);
        }

        mTabLayout.setAdapter(new MainTabsAdapter(mFragmentTitles, R.layout.item_tab_layout_main,
                new MainTabsAdapter.TabItemClickListener() {
                    @Override
                    public void onItemClick(int position, Pair<String, String> item) {

                        if (position == 0) {

                            Intent intent = new Intent(getActivity(), GifCategoryTabsActivity.class);

                            getActivity().startActivity(intent);
                        } else {

                            // Starts from the filter FiltersManager generates and overrides only
                            // the sort, so the other filter settings carry over into the search.
                            FilterGifSearch filter = FiltersManager.getInstance(getActivity()).generateGifFilter();

                            filter.setSortBy(getSortByTab(item));

                            Intent intent = new Intent(getActivity(), SearchActivity.class);

                            intent.putExtra("type", "gif");
                            intent.putExtra("inFilterMode", true);
                            intent.putExtra("searchImmediately", true);
                            intent.putExtra("gifFilter", filter);
                            intent.putExtra("chipsetName", mFragmentTitles[position].second);
                            getActivity().startActivity(intent);
                        }
                    }
                }, getActivity()));

        mTabLayout.invalidateItemDecorations();

        // Removing before adding keeps a single copy of the divider, even if this decorator is
        // already attached.
        mTabLayout.removeItemDecoration(mItemDecorator);
        mTabLayout.addItemDecoration(mItemDecorator);

    }

    /**
     * Maps a tab key to a sort pair of server key and localized label. For example, "Popular"
     * gives ("Popularity", the popularity string), while "Latest" and any unknown key fall back to
     * ("Date", the date string).
     */
    private Pair<String, String> getSortByTab(Pair<String, String> item) {
        switch (item.first) {
            case "Latest":
                return new Pair<>("Date", getActivity().getString(R.string.date));
            case "Popular":
                return new Pair<>("Popularity", getActivity().getString(R.string.popularity));
            default:
                return new Pair<>("Date", getActivity().getString(R.string.date));
        }
    }

    /**
     * Loads page 1 of the trending feed with 20 items; used both for the first load and for
     * pull-to-refresh.
     */
    private void getOfficialData() {
        GifManager.getInstance().getRecentGifs("trending", 1, 20, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                if (isAdded()) {
                    mRefreshLayout.setRefreshing(false);
                    // Resetting the endless listener restarts its page counting, so the next
                    // loadMore follows this first page.
                    mEndlessScrollListener.resetListener();
                    // The first response creates the adapter and attaches it to the grid; later
                    // ones, such as after a refresh, replace its data in place.
                    if (mGifResultAdapter == null) {
                        mGifResultAdapter = new GifResultAdapter(response.getData().getGifItems(), getActivity(), R.layout.item_gif_result);

                        mTrendingList.setAdapter(mGifResultAdapter);
                    } else {
                        mGifResultAdapter.refreshData(response.getData().getGifItems());
                    }
                    mProgressBar.setVisibility(View.GONE);
                    mReloadLastRequest = false;
                }
            }

            @Override
            public void failure(Throwable body) {
                if (isAdded()) {
                    mRefreshLayout.setRefreshing(false);
                    mEndlessScrollListener.resetListener();
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        mProgressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        // The queued request repeats this call exactly: "trending", page 1, 20
                        // items.
                        Request request = new Request(this, RequestMethod.GET_RECENT_TRENDING_GIFS, GifManager.class);
                        List paramList = new ArrayList();
                        paramList.add("trending");
                        paramList.add(1);
                        paramList.add(20);
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(GifsTrendingFragment.class, request);
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh() {

        // Refresh always reloads trending; in creator mode the swipe gesture is turned off in
        // onCreateView.
        getOfficialData();
    }


    /**
     * Loads page 1 of the creator's GIFs, 10 items, from the "creatorSlug" extra. It is called
     * only in creator mode, where the extras have already been checked for null.
     */
    private void getGifsByCreator() {

        GifManager.getInstance().getGifsByCreator(getActivity().getIntent().getExtras().getString("creatorSlug"), 1, 10, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> response) {
                if (!isAdded()) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                mEndlessScrollListener.resetListener();
                // An item built with -1 is put at index 0 of each first page, so the adapter's
                // first position holds it and the creator's GIFs start at position 1. Pages from
                // loadMore are appended without it.
                response.getData().getGifItems().add(0, new GifItem(-1));
                if (mGifResultAdapter == null) {
                    mGifResultAdapter = new GifResultAdapter(response.getData().getGifItems(), getActivity(), R.layout.item_gif_result);

                    mTrendingList.setAdapter(mGifResultAdapter);
                } else {
                    mGifResultAdapter.refreshData(response.getData().getGifItems());
                }
                mProgressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {
                if (isAdded()) {
                    mRefreshLayout.setRefreshing(false);
                    mEndlessScrollListener.resetListener();
                    // Unlike the trending path, this failure leaves the progress bar and the
                    // snackbar alone and only queues the request.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        if (getActivity().getIntent().getExtras() != null) {
                            mReloadLastRequest = true;
                            Request request = new Request(this, RequestMethod.GET_GIFS_BY_CREATOR, GifManager.class);
                            List paramList = new ArrayList();
                            paramList.add(getActivity().getIntent().getExtras().getString("creatorSlug"));
                            paramList.add(1);
                            paramList.add(10);
                            request.setRequestParameterList(paramList);
                            RequestManager.getInstance().addRequest(GifsTrendingFragment.class, request);
                        }
                    }
                }
            }
        });
    }

    /**
     * Each event flips nested scrolling on the grid, turning it on if it is off and off if it is
     * on, 100 ms later. The activity check skips the flip once the fragment has left its activity,
     * and runOnUiThread makes the change on the main thread whichever thread ran the Handler task.
     */
    public void onEvent(NestedScrollViewEvent event) {
        if (!mTrendingList.isNestedScrollingEnabled()) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrendingList.setNestedScrollingEnabled(true);
                        }
                    });
                }
            }, 100);
        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTrendingList.setNestedScrollingEnabled(false);
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * Replays the requests queued under this class once the network is back, but only while
     * mReloadLastRequest shows that one is pending.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:

                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest) {

                        RequestManager.getInstance().reload(GifsTrendingFragment.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registering here and unregistering in onDetach limits event delivery to the time the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }


    /**
     * Reports the screen name each time this hint becomes true, not when it turns false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StickerMarketApplication.getInstance().sendScreenName("Gifs: Trending");
        }
    }
}
