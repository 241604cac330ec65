/*
 * Shows the user's "private" gifs in a two-column staggered grid with swipe-to-refresh and endless
 * scrolling, requesting pages of ten sorted by "date" through GifManager.getUserGifs. onAttach
 * stores the host context first, and both onCreateView and the click handler depend on it.
 * onCreateView then wires the views and fetches page 1 through getOfficialData; swipes repeat that
 * call, and scrolling calls loadMore, whose pages are appended to the existing adapter. When a
 * request fails with no network, a snackbar event is posted and the request is queued with
 * RequestManager under this class. Tapping upload opens GifUploadActivity and tags non-creators
 * with an intent extra.
 */
package com.velronix.ui.fragments;

import android.content.Context;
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
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CloudGifPersonalFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private SwipeRefreshLayout mRefreshLayout;
    private MaterialProgressBar mProgressBar;
    private GifResultAdapter mGifResultAdapter;
    private RecyclerView mTrendingList;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private LinearLayout mGifWillDisplayHere;
    /**
     * Set in onAttach, which the framework calls before onCreateView, so it is ready for the
     * layout check and for the later casts to CloudGifsActivity.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // Chooses one of two layouts; whichever is inflated must hold every id looked up below,
        // including yourGifsTxtView.
        if (!Util.checkIsMareketctivity(mContext)) {
            v = inflater.inflate(R.layout.fragment_gifs_creator, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_gifs_trending, container, false);
        }
        // Reset so a recreated view gets a fresh adapter on its new RecyclerView at the next
        // first-page success.
        mGifResultAdapter = null;
        mTrendingList = (RecyclerView) v.findViewById(R.id.recycler_view);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifResultProgressBar);
        mGifWillDisplayHere = (LinearLayout) v.findViewById(R.id.noGifs);
        CustomTextView uploadIcon = (CustomTextView)v.findViewById(R.id.uploadIcon);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        CustomTextView textView = (CustomTextView)v.findViewById(R.id.yourGifsTxtView);
        // Relabels the shared layout's heading for the private list.
        textView.setText(R.string.personal_gifs_text_view);
        mRefreshLayout.setOnRefreshListener(this);

        // Two columns with orientation 1, the vertical orientation constant.
        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, final int totalItemsCount) {
                // The page number comes from the scroll listener; totalItemsCount is ignored.
                loadMore(page);
            }
        };

        mTrendingList.setLayoutManager(gridLayoutManager);
        mTrendingList.addOnScrollListener(mEndlessScrollListener);
        uploadIcon.setOnClickListener(this);

        getOfficialData();
        return v;
    }

    /**
     * Appends page number page of the private gifs. addMore needs the adapter created by a
     * first-page success, and an empty result leaves the grid as it is.
     */
    private void loadMore(int page) {
        GifManager.getInstance().getUserGifs("private",page,10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                // Cleared on success and on failure alike, so the next scroll near the end can
                // request another page.
                mEndlessScrollListener.setLoading(false);
                if (gifItems.size() > 0) {
                    mGifResultAdapter.addMore(gifItems);
                }
            }
            @Override
            public void failure(Throwable body) {
                mEndlessScrollListener.setLoading(false);
                // Only offline failures are queued for a retry; other errors just end the load.
                if(!NetworkUtil.isNetworkAvailable()) {
                    mProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // this is the anonymous callback, so a replayed request delivers its result
                    // back into these methods.
                    Request request = new Request(this, RequestMethod.GET_USER_GIFS, GifManager.class);
                    // The parameters are positional: visibility first, then the page, then a
                    // limit.
                    List paramList = new ArrayList<>();
                    paramList.add("private");
                    paramList.add(page);
                    paramList.add(20);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(CloudGifPersonalFragment.class, request);
                }
            }
        });
    }

    private void getOfficialData() {
        // Page 1 replaces the grid contents; this runs at startup and on every swipe refresh.
        GifManager.getInstance().getUserGifs("private",1,10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                mRefreshLayout.setRefreshing(false);
                // After a fresh first page, endless scrolling restarts its page counting.
                mEndlessScrollListener.resetListener();
                mProgressBar.setVisibility(View.GONE);
                if (mGifResultAdapter == null) {
                    mGifResultAdapter = new GifResultAdapter(gifItems, getActivity(), R.layout.item_gif_result);
                    mTrendingList.setAdapter(mGifResultAdapter);
                } else {
                    mGifResultAdapter.refreshData(gifItems);
                }
                // An empty first page shows the noGifs placeholder, and any item hides it again.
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
                    Request request = new Request(this, RequestMethod.GET_USER_GIFS, GifManager.class);
                    // Only the visibility is put into the parameter list of this queued first-page
                    // request.
                    List paramList = new ArrayList<>();
                    paramList.add("private");
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(CloudGifPersonalFragment.class, request);

                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onRefresh() {
        // Triggered by the swipe gesture; the refreshing spinner is stopped in both callbacks.
        getOfficialData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.uploadIcon:
                Intent intent = new Intent(getActivity(), GifUploadActivity.class);
                // Casts the host to CloudGifsActivity, so this fragment must be attached to that
                // activity. When getUser_2() is not a creator, the "creator" extra is set to
                // "isNotCreator"; creators get no extra.
                if(!((CloudGifsActivity)mContext).getUser_2().isCreator()) {
                    intent.putExtra("creator", "isNotCreator");
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }


}
