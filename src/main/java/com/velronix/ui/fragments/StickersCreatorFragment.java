/*
 * Shows a paged, pull-to-refresh list of creator stickers in one of two modes, chosen by whether
 * the hosting activity's intent carries extras. With extras it loads stickers for the
 * "creatorSlug" extra, hides the results header and turns swipe refresh off. Without extras it
 * loads all stickers of owner type "creator" under a header that slides away on scroll. Every full
 * reload runs checkDownloaded first, which stores the downloaded-sticker strings in data and then
 * requests page 1, while the endless scroll listener requests later pages. A call that fails while
 * offline is queued in RequestManager under this class and sets mReloadLastRequest, so a later
 * NETWORK_CHANGE event replays it.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.NestedScrollViewEvent;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.StickerSearchResultAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.QuickReturnRecyclerViewListener;
import com.velronix.ui.layouts.SpacesItemDecoration;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class StickersCreatorFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener,
        View.OnClickListener {

    private RecyclerView creatorList;
    private SwipeRefreshLayout mRefreshLayout;
    private StickerSearchResultAdapter mSearchResultAdapter;
    private TextView resultsFound;
    private LinearLayout searchResultFoundLayout;
    private CustomTextView mResultFoundWord;
    private FilterStickerTemplate filter;
    /**
     * Shared by both loaders: a successful page clears its loading flag, and a refresh resets it
     * so paging starts again from the first page.
     */
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private MaterialProgressBar progressBar;
    private String TAG = StickersCreatorFragment.class.getSimpleName();
    /**
     * Set only when a failure happened while offline and a request was queued; NETWORK_CHANGE
     * replays the queue only while this is true, and any success clears it.
     */
    private boolean mReloadLastRequest;
    /**
     * Strings from checkDownloaded, handed to the adapter when it is built or updated;
     * REFRESH_STICKER_MAIN_STORE is ignored while this is still null.
     */
    private List<String> data;
    /**
     * One-shot flag set by REFRESH_STICKER_MAIN_STORE: the next checkDownloaded success only
     * pushes data to the adapter at mStickerPosition instead of reloading page 1, then clears the
     * flag.
     */
    private boolean mNotifyDownloaded;
    private int mStickerPosition;
    private String fragmentTitle = "";

    /**
     * The title is stored under "fragmentTitle", read back in onCreateView and shown in quotes in
     * the results header after a refresh of the all-creators list.
     */
    public static StickersCreatorFragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("fragmentTitle", title);
        StickersCreatorFragment fragment = new StickersCreatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_result, container,
                false);
        // The adapter is cleared each time the view is built, so the first successful load creates
        // a new adapter and attaches it to this new RecyclerView instead of refreshing one tied to
        // an old view.
        mSearchResultAdapter = null;
        filter = FiltersManager.getInstance(getContext()).generateFilter();

        if (getArguments() != null) {
            fragmentTitle = getArguments().getString("fragmentTitle", "");
        }

        creatorList = (RecyclerView) v.findViewById(R.id.recycler_view);
        searchResultFoundLayout = (LinearLayout) v
                .findViewById(R.id.search_result_layout);
        // The header's height is only known after layout, so onGlobalLayout reads it there to
        // place the refresh spinner.
        searchResultFoundLayout.getViewTreeObserver()
                .addOnGlobalLayoutListener(this);
        resultsFound = (TextView) v.findViewById(R.id.result_found_textView);
        Button buttonSettings = (Button) v.findViewById(R.id.button_result_setting);
        buttonSettings.setOnClickListener(this);
        progressBar = (MaterialProgressBar) v.findViewById(R.id.searchResultProgressBar);
        mRefreshLayout = (SwipeRefreshLayout) v
                .findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mResultFoundWord = (CustomTextView) v.findViewById(R.id.search_word_textView);
        mRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getActivity());
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(
                layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Triggered only when new data needs to be appended to the list
                Log.i(TAG, "LoadMore page: " + page);
                // A loader row goes in before the request; a successful page removes it before
                // appending, and an online failure while paging removes it too.
                mSearchResultAdapter.addBottomLoader();
                // Uses the same extras test as checkDownloaded, so later pages come from the same
                // source as page 1.
                if (getActivity().getIntent().getExtras() != null) {
                    getStickersByCreator(page, false);
                } else {
                    getCreatorData(page, false);
                }
            }
        };

        creatorList.setLayoutManager(layoutManager);
        creatorList.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelSize(
                        R.dimen.sticker_category_horizontal_space),
                1));
        creatorList.addOnScrollListener(mEndlessScrollListener);

        // The first load goes through checkDownloaded, so data is filled before the adapter is
        // built with it; refresh is true, but with no adapter yet the success path creates one.
        checkDownloaded(true);

        // All-creators mode: the header hides and returns as the list scrolls, with 200 passed to
        // the quick-return listener.
        if (getActivity().getIntent().getExtras() == null) {
            creatorList
                    .addOnScrollListener(new QuickReturnRecyclerViewListener(
                            searchResultFoundLayout,
                            QuickReturnRecyclerViewListener.HEADER, 200));
        } else {
            // Single-creator mode: no header, no swipe refresh, and nested scrolling starts off
            // until a NestedScrollViewEvent switches it; the 20 px top padding stands in for the
            // hidden header.
            searchResultFoundLayout.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            creatorList.setNestedScrollingEnabled(false);
            creatorList.setPadding(0, 20, 0, 0);
        }
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration follows attach and detach, so the onEvent methods receive posts only while
        // the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each NestedScrollViewEvent flips nested scrolling on the list after a 100 ms delay; if the
     * fragment has lost its activity by then, nothing changes.
     */
    public void onEvent(NestedScrollViewEvent event) {
        if (!creatorList.isNestedScrollingEnabled()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            creatorList.setNestedScrollingEnabled(true);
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
                            creatorList.setNestedScrollingEnabled(false);
                        }
                    });
                }
            }, 100);
        }
    }

    /**
     * NETWORK_CHANGE replays requests queued under this class only once the network is back and a
     * failed request was queued; REFRESH_STICKER_MAIN_STORE reloads the downloaded list and marks
     * the given position in the adapter.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {

            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(
                            StickersCreatorFragment.class);
                }
                break;
            case REFRESH_STICKER_MAIN_STORE:
                if (data != null) {
                    mNotifyDownloaded = true;
                    mStickerPosition = event.getStickerOrTemplatePosition();
                    checkDownloaded(true);
                }
                break;
        }
    }

    /**
     * On success, data is replaced. If mNotifyDownloaded is set and an adapter exists, only the
     * adapter is updated; otherwise page 1 of the current mode is requested with the given refresh
     * flag. For example, a swipe with an adapter present loads page 1 with refresh true, which
     * resets paging and replaces the items. isAdded guards against replies that arrive after the
     * fragment is detached.
     */
    public void checkDownloaded(final boolean refresh) {
        StickerManager.getInstance().checkStickerDownloaded(
                new CallbackAdapter<StickerMarketResponse<List<String>>>() {
                    @Override
                    public void success(StickerMarketResponse<List<String>> response) {
                        if (isAdded()) {
                            data = response.getData();
                            if (getActivity().getIntent().getExtras() != null) {
                                if (mNotifyDownloaded
                                        && mSearchResultAdapter != null) {
                                    mSearchResultAdapter.setData(data,
                                            mStickerPosition);
                                    mNotifyDownloaded = false;
                                } else {
                                    getStickersByCreator(1, refresh);
                                }
                            } else {
                                if (mNotifyDownloaded
                                        && mSearchResultAdapter != null) {
                                    mSearchResultAdapter.setData(data,
                                            mStickerPosition);
                                    mNotifyDownloaded = false;
                                } else {
                                    getCreatorData(1, refresh);
                                }
                            }
                            mReloadLastRequest = false;
                        }
                    }

                    @Override
                    public void failure(Throwable body) {
                        if (isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            mRefreshLayout.setRefreshing(false);
                        }
                        // When offline, this same callback is queued as CHECK_STICKER_DOWNLOADED
                        // with no parameters, so a replay sends its result back through success
                        // above; a snackbar event is posted.
                        if (!NetworkUtil.isNetworkAvailable() && isAdded()) {
                            progressBar.setVisibility(View.GONE);
                            EventBus.getDefault().post(
                                    new Event(EventType.SHOW_SNACKBAR));
                            mReloadLastRequest = true;
                            RequestManager.getInstance().addRequest(StickersCreatorFragment.class,
                                    new Request(this,
                                            RequestMethod.CHECK_STICKER_DOWNLOADED,
                                            StickerManager.class));
                        }
                    }
                });
    }

    /**
     * Fetches 10 stickers per page for the creator slug in the intent extras. On success, no
     * adapter means it builds one with the items and data; refresh means it resets paging and
     * replaces the items; otherwise it removes the bottom loader and appends the page.
     */
    private void getStickersByCreator(final int page, final boolean refresh) {
        StickerManager.getInstance().getStickerByCreator(
                getActivity().getIntent().getExtras().getString("creatorSlug"),
                page, 10,
                new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<StickerResponse> response) {
                        mEndlessScrollListener.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                        ArrayList<StickerItem> stickerItems = response.getData()
                                .getItems();
                        if (mSearchResultAdapter == null) {
                            mSearchResultAdapter = new StickerSearchResultAdapter(
                                    stickerItems, getActivity(),
                                    R.layout.item_search_result_sticker, data);
                            creatorList.setAdapter(mSearchResultAdapter);
                        } else if (refresh) {
                            mEndlessScrollListener.resetListener();
                            mSearchResultAdapter.refreshData(stickerItems);
                        } else {
                            mSearchResultAdapter.removeLoader();
                            mSearchResultAdapter.addMore(stickerItems);
                        }
                        progressBar.setVisibility(View.GONE);
                        mReloadLastRequest = false;
                    }

                    @Override
                    public void failure(Throwable body) {
                        mRefreshLayout.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                        // The queued parameters follow the call's own order (slug, page, 10), so a
                        // replay asks for the same page. When online and paging, the loading flag
                        // and loader row are cleared so scrolling can try again.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            Request request = new Request(this,
                                    RequestMethod.GET_STICKER_BY_CREATOR,
                                    StickerManager.class);
                            List<Object> paramList = new ArrayList<>();
                            paramList.add(getActivity().getIntent().getExtras()
                                    .getString("creatorSlug"));
                            paramList.add(page);
                            paramList.add(10);
                            request.setRequestParameterList(paramList);
                            RequestManager.getInstance().addRequest(StickersCreatorFragment.class,
                                    request);
                        } else if (!refresh) {
                            mEndlessScrollListener.setLoading(false);
                            if (mSearchResultAdapter != null) {
                                mSearchResultAdapter.removeLoader();
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as getStickersByCreator, but it requests owner type "creator" and, on refresh,
     * also fills the results header.
     */
    private void getCreatorData(final int page, final boolean refresh) {
        StickerManager.getInstance().getStickerByOwnerType("creator", page, 10,
                new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<StickerResponse> response) {
                        if (!isAdded()) {
                            return;
                        }
                        mEndlessScrollListener.setLoading(false);
                        mRefreshLayout.setRefreshing(false);
                        ArrayList<StickerItem> stickerItems = response.getData()
                                .getItems();
                        // An empty first page puts the "no" string in front of the results text,
                        // while one or more items leaves the prefix empty; the fragment title is
                        // shown in quotes next to it.
                        if (refresh) {
                            resultsFound.setText((response.getData().getItems()
                                    .size() > 0 ? "" : getString(R.string.no))
                                    + getString(R.string.results_found_in));
                            mResultFoundWord.setText("\"" + fragmentTitle + "\"");
                        }

                        if (mSearchResultAdapter == null) {
                            mSearchResultAdapter = new StickerSearchResultAdapter(
                                    stickerItems, getActivity(),
                                    R.layout.item_search_result_sticker, data);
                            creatorList.setAdapter(mSearchResultAdapter);
                        } else if (refresh) {
                            mEndlessScrollListener.resetListener();
                            mSearchResultAdapter.refreshData(stickerItems);
                        } else {
                            mSearchResultAdapter.removeLoader();
                            mSearchResultAdapter.addMore(stickerItems);
                        }
                        progressBar.setVisibility(View.GONE);
                        mReloadLastRequest = false;
                    }

                    @Override
                    public void failure(Throwable body) {
                        progressBar.setVisibility(View.GONE);
                        mRefreshLayout.setRefreshing(false);
                        // The queue holds ("creator", page, 10), matching the arguments of the
                        // original call; an online paging failure frees the scroll listener and
                        // removes the loader row.
                        if (!NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            Request request = new Request(this,
                                    RequestMethod.GET_STICKER_BY_OWNER_TYPE,
                                    StickerManager.class);
                            List<Object> paramList = new ArrayList<>();
                            paramList.add("creator");
                            paramList.add(page);
                            paramList.add(10);
                            request.setRequestParameterList(paramList);
                            RequestManager.getInstance().addRequest(StickersCreatorFragment.class,
                                    request);
                        } else if (!refresh) {
                            mEndlessScrollListener.setLoading(false);
                            if (mSearchResultAdapter != null) {
                                mSearchResultAdapter.removeLoader();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        checkDownloaded(true);
    }

    @Override
    public void onGlobalLayout() {
        mRefreshLayout.setProgressViewOffset(false, 0,
                searchResultFoundLayout.getHeight() + 20);
        searchResultFoundLayout.getViewTreeObserver()
                .removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        filter.setCreatorType(new Pair<>("Creators", "Creators"));
        StickerTemplateFilterDialog bottomSheetDialogFragment = StickerTemplateFilterDialog
                .newInstance(StickerSearchResultFragment.class.getSimpleName(),
                        StickersFragment.class.getSimpleName(), filter);
        bottomSheetDialogFragment.show(getChildFragmentManager(),
                StickerTemplateFilterDialog.class.getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StickerMarketApplication.getInstance().sendScreenName(
                    "Stickers: Creator");
        }
    }
}
