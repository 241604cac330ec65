/*
 * Shows the user's full set of gifs in a two-column staggered grid with pull-to-refresh and
 * endless scrolling, fetched ten at a time sorted by "date" through GifManager.getUserAllGifs.
 * onCreateView wires the views and the scroll listener, then requests page 1 through
 * getOfficialData; a swipe runs that same call again, and scrolling near the end calls loadMore
 * with the next page number. getOfficialData builds or refreshes the adapter, while loadMore only
 * appends to it, so a first page must have succeeded before later pages can be added. When either
 * call fails with no network, a snackbar event is posted and the request is queued with
 * RequestManager under this fragment's class.
 */
package com.velronix.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CloudGifAllFragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private MaterialProgressBar mProgressBar;
    private GifResultAdapter mGifResultAdapter;
    private RecyclerView mTrendingList;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    /**
     * Shared between onCreateView, which builds it around the grid layout manager, and every
     * network callback, which resets it or clears its loading state.
     */
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    /**
     * Empty-state container, shown only when the first page comes back with no items.
     */
    private LinearLayout mGifWillDisplayHere;


    public CloudGifAllFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Util.checkIsMareketctivity picks one of two layouts; whichever is inflated must contain
        // every id looked up below, or the lookup yields null and the first use of that view
        // throws a NullPointerException.
        if (!Util.checkIsMareketctivity(getActivity())) {
            v = inflater.inflate(R.layout.fragment_gifs_creator, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_gifs_trending, container, false);
        }
        // Cleared so that a recreated view gets a new adapter attached to its new RecyclerView on
        // the next first-page success, instead of refreshing one bound to the old list.
        mGifResultAdapter = null;
        mTrendingList = (RecyclerView) v.findViewById(R.id.recycler_view);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifResultProgressBar);
        mGifWillDisplayHere = (LinearLayout) v.findViewById(R.id.noGifs);
        CustomTextView uploadIcon = (CustomTextView)v.findViewById(R.id.uploadIcon);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);

        mRefreshLayout.setOnRefreshListener(this);

        // Two spans with orientation 1, which is the vertical orientation constant.
        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        // The listener reports a page number when the user scrolls near the end, and loadMore
        // turns it into the next request; totalItemsCount is not used.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, final int totalItemsCount) {
                loadMore(page);
            }
        };

        mTrendingList.setLayoutManager(gridLayoutManager);
        mTrendingList.addOnScrollListener(mEndlessScrollListener);
        uploadIcon.setOnClickListener(this);

        // Loads the first page as soon as the view exists; the progress bar stays visible until
        // one of the callbacks hides it.
        getOfficialData();
        return v;
    }

    /**
     * Fetches one more page of ten items and appends it. addMore is called on the adapter
     * directly, so it relies on a prior first-page success having created the adapter. An empty
     * page leaves the grid unchanged.
     */
    private void loadMore(int page) {
        GifManager.getInstance().getUserAllGifs(page, 10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                // Released on both outcomes so the scroll listener can ask for the next page
                // again.
                mEndlessScrollListener.setLoading(false);
                if (gifItems.size() > 0) {
                    mGifResultAdapter.addMore(gifItems);
                }
            }
            @Override
            public void failure(Throwable body) {
                mEndlessScrollListener.setLoading(false);
                // Only a missing connection leads to the snackbar and the queued retry; any other
                // failure just ends the load.
                if(!NetworkUtil.isNetworkAvailable()) {
                    mProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // Inside the anonymous class, this is the CallbackAdapter itself, so a
                    // replayed request reports back into these same success and failure methods.
                    Request request = new Request(this, RequestMethod.GET_USER_ALL_GIFS, GifManager.class);
                    // GifManager replays GET_USER_ALL_GIFS with page and limit from positions 1
                    // and 2.
                    List paramList = new ArrayList<>();
                    paramList.add("all");
                    paramList.add(page);
                    paramList.add(10);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(CloudGifAllFragment.class, request);

                }
            }
        });
    }

    /**
     * Requests page 1 and replaces whatever the grid shows; it is used both at startup and on
     * swipe-to-refresh.
     */
    private void getOfficialData() {
        GifManager.getInstance().getUserAllGifs(1, 10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                mRefreshLayout.setRefreshing(false);
                // Reset after a fresh first page so that endless scrolling counts pages again from
                // this point.
                mEndlessScrollListener.resetListener();
                mProgressBar.setVisibility(View.GONE);
                if (mGifResultAdapter == null) {
                    mGifResultAdapter = new GifResultAdapter(gifItems, getActivity(), R.layout.item_gif_result);
                    mTrendingList.setAdapter(mGifResultAdapter);
                } else {
                    mGifResultAdapter.refreshData(gifItems);
                }
                // For example, a first page with zero items shows the placeholder, and a page with
                // one item hides it.
                if(gifItems.size() > 0){
                    mGifWillDisplayHere.setVisibility(View.GONE);
                } else {
                    mGifWillDisplayHere.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(Throwable body) {
                mRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mEndlessScrollListener.resetListener();
                if(!NetworkUtil.isNetworkAvailable()) {
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    mProgressBar.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_USER_ALL_GIFS, GifManager.class);
                    // Stored under this fragment's class as the key, the same key loadMore uses
                    // for its retries.
                    RequestManager.getInstance().addRequest(CloudGifAllFragment.class, request);

                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1; the swipe spinner is turned off in either callback.
        getOfficialData();
    }

    @Override
    public void onClick(View v) {
        // The upload icon is the only view registered with this listener in this fragment, so any
        // other id falls through to default and does nothing.
        switch (v.getId()){
            case R.id.uploadIcon:
                Intent intent = new Intent(getActivity(), GifUploadActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
