/*
 * Runs the sticker tab of a search screen: it turns a search key, the current filter and any
 * category into a query map, asks the server which stickers are downloaded, and then runs a paged
 * sticker search whose result fills a list or a no-results view with a header. A search starts in
 * onEvent(SearchEvent), which fills mQueryMap and calls checkDownloaded; that call's success runs
 * refresh for page 1, and the endless scroll listener then calls loadMore for later pages. When a
 * call fails while offline, the request is queued with RequestManager under this class and
 * mReloadLastRequest is set, and a NETWORK_CHANGE event replays the queue. The fragment receives
 * bus events only between onAttach and onDetach, and showTrending swaps the results for the
 * trending-searches list.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.response.StickerResponse;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.StickerSearchResultAdapter;
import com.velronix.ui.adapters.TrendingSearchesAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.QuickReturnRecyclerViewListener;
import com.velronix.ui.layouts.SpacesItemDecoration;
import com.velronix.ui.layouts.manager.CustomLinearLayoutManager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as its own listener for three things: the first global layout, which moves the refresh
 * spinner once, pull-to-refresh, and the click on the filter settings button.
 */
public class StickerSearchResultFragment extends BaseSearchResultFragment implements ViewTreeObserver.OnGlobalLayoutListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Found in the host activity's layout, not in this fragment's view; its trimmed text is the
     * fallback search key when neither an event key nor a title is set.
     */
    private AutoCompleteTextView mAutoCompleteTextView;

    private RecyclerView mTrendingList;
    private RecyclerView mStickerSearchResultList;
    private StickerSearchResultAdapter mResultAdapter;
    private TrendingSearchesAdapter mTrendingSearchesAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    private Context mContext;
    private LinearLayout mTrendingSearchLayout;
    private CustomTextView mResultFoundCount;
    private CustomTextView mResultFoundWord;
    private LinearLayout mSearchResultLayout;
    private MaterialProgressBar mSearchResultProgressBar;
    private LinearLayout mNoResultLayout;
    /**
     * Title from the "tag" or "title" argument; while it is non-null it beats both the event key
     * and the typed text, and it is cleared after the first successful refresh and in
     * clearOldData.
     */
    private String mTitle;
    private QuickReturnRecyclerViewListener mQuickReturnListener;
    private FilterStickerTemplate mFilter;
    /**
     * The header shows the second value when there is no search key; a non-empty first value makes
     * addFilterParamsToQueryMap replace the pair with the filter's creator type.
     */
    private Pair<String, String> mStickerCategoryName;
    private CustomLinearLayoutManager mLinearLayoutManager;
    /**
     * Parameters sent to searchStickers: query, page, animated, price, order_by and owner_type;
     * loadMore and refresh change only "page".
     */
    private HashMap<String, Object> mQueryMap;
    private boolean mInFilterMode;
    private boolean mSearchImmediately;
    /**
     * List returned by checkStickerDownloaded and handed to the adapter; it stays null until the
     * first success, and REFRESH_STICKER_MAIN_STORE is ignored until then.
     */
    private List<String> mData;
    /**
     * When true, the next checkDownloaded success only pushes the new list to the adapter at
     * stickerPosition instead of running a search, and then resets the flag.
     */
    private boolean mNotifyDownloaded;
    private int stickerPosition = 0;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    /**
     * Starts as an empty string rather than null, so the isEmpty checks in onCreateView and
     * refresh are safe before any search.
     */
    private String mSearchKey = "";
    final ArrayList<String> mTrendingWords = new ArrayList<>();
    private FilterGifSearch mGifFilter;
    private boolean mFromInnerCategory;
    /**
     * Set when a call fails while offline and its request is queued; every success clears it, and
     * NETWORK_CHANGE replays only while it is true.
     */
    private boolean mReloadLastRequest;
    /**
     * True after a SearchEvent and false after an UPDATE_SEARCH_FILTER event with a sticker
     * filter; refresh uses it to pick the "found for" wording over filter or category wording.
     */
    private boolean mSearchEvent;

    /**
     * Stores the index under "id"; this class never reads that argument back.
     */
    public static StickerSearchResultFragment newInstance(int index) {
        StickerSearchResultFragment fragment = new StickerSearchResultFragment();
        Bundle args = new Bundle();
        args.putInt("id", index);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the map here so loadMore and addFilterParamsToQueryMap have one to fill before
     * clearOldData ever replaces it.
     */
    public StickerSearchResultFragment() {
        mQueryMap = new HashMap<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sticker_search_result, container, false);
        mSearchResultProgressBar = (MaterialProgressBar) rootView.findViewById(R.id.searchResultProgressBar);
        mAutoCompleteTextView = (AutoCompleteTextView) getActivity().findViewById(R.id.autocompleteSearch);
        mTrendingSearchLayout = (LinearLayout) rootView.findViewById(R.id.trendingSearchesLayout);
        mResultFoundCount = (CustomTextView) rootView.findViewById(R.id.result_found_textView);
        mSearchResultLayout = (LinearLayout) rootView.findViewById(R.id.search_result_layout);
        mResultFoundWord = (CustomTextView) rootView.findViewById(R.id.search_word_textView);
        mStickerSearchResultList = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        mNoResultLayout = (LinearLayout) rootView.findViewById(R.id.noItemsLayout);
        mTrendingList = (RecyclerView) rootView.findViewById(R.id.trendingItems);
        mSearchImmediately = getActivity().getIntent().getBooleanExtra("searchImmediately", false);
        // Filter mode needs both the flag and a "type" extra equal to "sticker"; the hasExtra
        // check keeps getStringExtra from returning null before equals is called.
        mInFilterMode = getActivity().getIntent().getBooleanExtra("inFilterMode", false) &&
                getActivity().getIntent().hasExtra("type")
                && getActivity().getIntent().getStringExtra("type").equals("sticker");
        mFromInnerCategory = getActivity().getIntent().getBooleanExtra("fromInnerCategory", false);
        // mContext is set in onAttach, which runs before onCreateView, so it is non-null here.
        mLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        mStickerSearchResultList.setLayoutManager(mLinearLayoutManager);
        mStickerSearchResultList.setHasFixedSize(true);
        mStickerSearchResultList.addItemDecoration(new SpacesItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.sticker_category_horizontal_space)
                , 1));
        // Shows and hides the result header (mSearchResultLayout) as the list scrolls; refresh and
        // showTrending also call it directly.
        mQuickReturnListener = new QuickReturnRecyclerViewListener(mSearchResultLayout, QuickReturnRecyclerViewListener.HEADER, 200);
        mStickerSearchResultList.addOnScrollListener(mQuickReturnListener);
        // Waits for the first layout pass; onGlobalLayout then sets the final spinner offset and
        // removes itself, so the offset of 100 set below is only the starting value.
        mSearchResultLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setProgressViewOffset(false, 0, 100);
        rootView.findViewById(R.id.button_result_setting).setOnClickListener(this);
        // On reaching the end, a loader row is added at the bottom before the next page is
        // requested; loadMore's callbacks remove it and reset the listener's loading flag.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                mResultAdapter.addBottomLoader();
                loadMore(page);
            }
        };
        mTrendingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mStickerSearchResultList.addOnScrollListener(mEndlessScrollListener);

        // A "tag" argument wins over "title"; either one becomes both the title of the first
        // search and its key.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("tag")) {
                mTitle = arguments.getString("tag");
                mSearchKey = mTitle;
            } else if (arguments.containsKey("title")) {
                mTitle = arguments.getString("title");
                mSearchKey = mTitle;
            }

            mFilter = (FilterStickerTemplate) arguments.getSerializable("stickerFilter");
            mGifFilter = (FilterGifSearch) arguments.getSerializable("gifFilter");
            mStickerCategoryName = (Pair<String, String>) arguments.getSerializable("stickerCategoryName");
            // The first search runs only when there is a key, the intent asks for filter mode, or
            // the screen was opened from an inner category; otherwise only trending items are
            // fetched. onEvent is called directly, not through the bus, and the id is this class's
            // simple name, so the id check inside passes.
            if (!mSearchKey.isEmpty() || mInFilterMode || mFromInnerCategory) {
                onEvent(new SearchEvent(mSearchKey, getClass().getSimpleName()));
            }
            mAutoCompleteTextView.clearFocus();
        } else if (mSearchImmediately) {
            onEvent(new SearchEvent("", getClass().getSimpleName()));
        }
        // Trending items are fetched on every view creation, whether or not a search ran.
        requestTrendingItems();

        return rootView;
    }

    /**
     * Reuses the map of the last search with only the page changed, so query and filters stay the
     * same; for example, when page 3 loads the map holds "page"=3, and refresh sets it back to 1.
     */
    private void loadMore(int page) {
        mQueryMap.put("page", page);
        StickerManager.getInstance().searchStickers(mQueryMap, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(final StickerMarketResponse<StickerResponse> response) {
                mResultAdapter.removeLoader();
                mReloadLastRequest = false;
                mEndlessScrollListener.setLoading(false);
                // An empty page leaves the adapter as it is; the loader row was already removed
                // above.
                if (response.getData().getItems().size() > 0) {
                    mResultAdapter.addMore(response.getData().getItems());
                }
            }

            @Override
            public void failure(Throwable t) {
                // While offline the loader row stays and setLoading(false) is not called on this
                // path. The queued request holds this callback, so a replay ends in this same
                // success or failure code.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // Queue the search so it is replayed once the network is back
                    Request request = new Request(this, RequestMethod.STICKER_SEARCH,
                            StickerManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(mQueryMap);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(StickerSearchResultFragment.class, request);
                } else {
                    mResultAdapter.removeLoader();
                    mEndlessScrollListener.setLoading(false);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void resetFilters() {
        if (mFilter == null) {
            mFilter = FiltersManager.getInstance(getContext()).generateFilter();
        } else {
            mFilter.reset();
        }
        mStickerCategoryName = new Pair<>("", "");
        mResultFoundCount.setText("");
        mResultFoundWord.setText("");
    }

    @Override
    public void clearOldData() {
        super.clearOldData();
        if (mResultAdapter != null)
            mResultAdapter.clearData();
        mTitle = null;
        mQueryMap = new HashMap<>();
        mInFilterMode = false;
        if (mQuickReturnListener != null)
            mQuickReturnListener.hideSearchBar();
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Replays the queued requests for this class only when the network is back and a
                // failed request is waiting.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(StickerSearchResultFragment.class);
                }
                break;
            case UPDATE_SEARCH_FILTER:
                // Clearing this switches the result header from "found for" wording to filter or
                // category wording. Template and GIF filter events carry no sticker filter.
                if (event.getStickerFilter() != null) {
                    mSearchEvent = false;
                    mFilter = new FilterStickerTemplate(event.getStickerFilter(), getContext());
                }
                break;
            case REFRESH_STICKER_MAIN_STORE:
                if (mData != null) {
                    // Makes the coming checkDownloaded update the adapter's downloaded list at the
                    // given position instead of running a new search.
                    mNotifyDownloaded = true;
                    stickerPosition = event.getStickerOrTemplatePosition();
                    checkDownloaded();
                }
                break;
        }
    }

    /**
     * The key is filled from the typed text and mSearchEvent is set before the id check, so both
     * happen even for an event whose id names another tab; only an id equal to this class's simple
     * name, or an empty id, runs the search.
     */
    public void onEvent(SearchEvent event) {
        if (event.getSearchKey().isEmpty() && mTitle == null) {
            event.setSearchKey(mAutoCompleteTextView.getText().toString().trim());
        }
        mSearchEvent = true;
        if (event.getId().equals(this.getClass().getSimpleName()) || event.getId().isEmpty()) {
            // The progress bar shows only before the first adapter exists; a new search with an
            // existing adapter hides the list with no spinner until refresh shows it again.
            mSearchResultProgressBar.setVisibility(mResultAdapter == null ? View.VISIBLE : View.GONE);
            mStickerSearchResultList.setVisibility(event.isRefresh() ? View.VISIBLE : View.GONE);
            mTrendingSearchLayout.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(true);
            mNoResultLayout.setVisibility(View.GONE);
            String keyword;
            // Key precedence is mTitle, then the event key, then the typed text; for example, with
            // mTitle "cats" and event key "dogs" the keyword is "cats".
            if (mTitle == null) {
                if (event.getSearchKey().isEmpty())
                    keyword = mAutoCompleteTextView.getText().toString().trim();
                else keyword = event.getSearchKey();
            } else
                keyword = mTitle;
            mInFilterMode = event.isFiltering();
            // A refresh event keeps the current map and key and runs checkDownloaded again. A new
            // search with an empty keyword leaves any earlier "query" entry in the map.
            if (!event.isRefresh()) {
                mSearchKey = keyword;
                if (!keyword.isEmpty())
                    mQueryMap.put("query", keyword);

                mQueryMap.put("page", 1);
                // Reads mFilter without a null check, so a filter must have come from the
                // arguments, resetFilters or UPDATE_SEARCH_FILTER before this point.
                addFilterParamsToQueryMap();
            }
            // The search goes through checkDownloaded so that mData is ready before refresh builds
            // or refills the adapter.
            checkDownloaded();
        }
    }

    public void checkDownloaded() {
        StickerManager.getInstance().checkStickerDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> response) {
                // Checks isAdded in both callbacks because the response can arrive after the
                // fragment is detached, when views and getString can no longer be used.
                if (isAdded()) {
                    mData = response.getData();
                    if (!mNotifyDownloaded) {
                        refresh();
                    } else {
                        if (mResultAdapter != null)
                            mResultAdapter.setData(mData, stickerPosition);
                        mNotifyDownloaded = false;
                    }
                    mReloadLastRequest = false;
                }
            }

            @Override
            public void failure(Throwable t) {
                if (isAdded()) {
                    // Only an offline failure is handled; any other error leaves the progress bar
                    // as it was.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        RequestManager.getInstance().addRequest(StickerSearchResultFragment.class, new Request(this,
                                RequestMethod.CHECK_STICKER_DOWNLOADED, StickerManager.class));
                    }
                }
            }
        });
    }

    /**
     * Always loads page 1, both for pull-to-refresh and for a new search. Success builds the
     * adapter on the first result, and after that it resets the endless listener and replaces the
     * adapter's data so paging starts again after page 1.
     */
    private void refresh() {
        mQueryMap.put("page", 1);
        StickerManager.getInstance().searchStickers(mQueryMap, new CallbackAdapter<StickerMarketResponse<StickerResponse>>() {
            @Override
            public void success(final StickerMarketResponse<StickerResponse> stickerSearchResponse) {
                if (isAdded()) {
                    mReloadLastRequest = false;
                    mLinearLayoutManager.setScrollEnabled(true);
                    mRefreshLayout.setRefreshing(false);
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    String resultFoundText;
                    // For an empty result the quoted word is the search key, then the category's
                    // second value, then the "all" string. The wording is "no results found for"
                    // after a search with a key, "filtered results" in filter mode with a key, and
                    // otherwise "no results found in".
                    if (stickerSearchResponse.getData().getItems().size() == 0) {
                        mNoResultLayout.setVisibility(View.VISIBLE);
                        mQuickReturnListener.showSearchBar();
                        if (!mSearchKey.isEmpty()) {
                            mResultFoundWord.setText("\"" + mSearchKey + "\"");
                        } else if (mStickerCategoryName != null && !mStickerCategoryName.second.isEmpty()) {
                            mResultFoundWord.setText("\"" + mStickerCategoryName.second + "\"");
                        } else {
                            mResultFoundWord.setText("\"" + getString(R.string.title_search_filter_button_all) + "\"");
                        }
                        if (mSearchEvent && !mSearchKey.isEmpty()) {
                            resultFoundText = getString(R.string.no_results_found_for);
                        } else if (mInFilterMode && !mSearchKey.isEmpty()) {
                            resultFoundText = getString(R.string.filtered_results);
                        } else {
                            resultFoundText = getString(R.string.no_results_found_in);
                        }
                        mResultFoundCount.setText(resultFoundText);
                        mNoResultLayout.setVisibility(View.VISIBLE);
                        mStickerSearchResultList.setVisibility(View.GONE);
                        if (mResultAdapter != null)
                            mResultAdapter.clearData();
                    } else {
                        mNoResultLayout.setVisibility(View.GONE);
                        mStickerSearchResultList.setVisibility(View.VISIBLE);
                        mQuickReturnListener.showSearchBar();
                        // The first non-empty result creates the adapter with the current mData;
                        // later results reuse it.
                        if (mResultAdapter == null) {
                            mResultAdapter = new StickerSearchResultAdapter(stickerSearchResponse.getData().getItems(), getActivity(),
                                    R.layout.item_search_result_sticker, mData);
                            mStickerSearchResultList.setAdapter(mResultAdapter);
                        } else {
                            mEndlessScrollListener.resetListener();
                            mResultAdapter.refreshData(stickerSearchResponse.getData().getItems());
                        }
                        if (stickerSearchResponse.getData().getItems().size() > 0) {
                            if (mSearchEvent && !mSearchKey.isEmpty()) {
                                resultFoundText = getString(R.string.results_found_for);
                            } else if (mInFilterMode && !mSearchKey.isEmpty()) {
                                resultFoundText = getString(R.string.filtered_results);
                            } else {
                                resultFoundText = getString(R.string.results_found_in);
                            }
                        } else {
                            if (mSearchEvent && !mSearchKey.isEmpty()) {
                                resultFoundText = getString(R.string.no_results_found_for);
                            } else if (mInFilterMode && !mSearchKey.isEmpty()) {
                                resultFoundText = getString(R.string.filtered_results);
                            } else {
                                resultFoundText = getString(R.string.no_results_found_in);
                            }
                        }
                        mResultFoundCount.setText(resultFoundText);
                        // The quoted word follows the same order as for an empty result: search
                        // key, then category name, then the "all" string.
                        if (mSearchKey != null && !mSearchKey.isEmpty()) {
                            mResultFoundWord.setText("\"" + mSearchKey + "\"");
                        } else if (mStickerCategoryName != null && !mStickerCategoryName.second.isEmpty()) {
                            mResultFoundWord.setText("\"" + mStickerCategoryName.second + "\"");
                        } else {
                            mResultFoundWord.setText("\"" + getString(R.string.title_search_filter_button_all) + "\"");
                        }
                    }

                    // The title from the arguments applies only to the first search, as in the
                    // template and GIF tabs; later searches use the event key or the typed text.
                    mTitle = null;
                    StickerSearchResultFragment.super.checkHint();
                }
            }

            @Override
            public void failure(Throwable t) {
                if (isAdded()) {
                    mLinearLayoutManager.setScrollEnabled(true);
                    mRefreshLayout.setRefreshing(false);
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    mNoResultLayout.setVisibility(View.VISIBLE);
                    mQuickReturnListener.hideSearchBar();
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        mSearchResultProgressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        Request request = new Request(this, RequestMethod.STICKER_SEARCH,
                                StickerManager.class);
                        List<Object> paramList = new ArrayList<>();
                        paramList.add(mQueryMap);
                        request.setRequestParameterList(paramList);
                        RequestManager.getInstance().addRequest(StickerSearchResultFragment.class, request);
                    }
                }
            }
        });
    }

    /**
     * Copies the filter into the map. Price -1 means no price, and any stale "price" key is
     * removed. A sort of "All" removes "order_by", and otherwise the sort name is sent in
     * lowercase, for example "Newest" becomes "newest". "animated" is written only when the filter
     * has a value and is never removed here. owner_type sends "Sticker Market" for "In-House" and
     * otherwise the lowercased creator type.
     */
    private void addFilterParamsToQueryMap() {
        if (mFilter.getAnimatedId() != null)
            mQueryMap.put("animated", mFilter.getAnimatedId());
        if (mFilter.getPricingId() != -1) {
            mQueryMap.put("price", mFilter.getPricingId());
        } else if (mQueryMap.containsKey("price")) {
            mQueryMap.remove("price");
        }
        if (!mFilter.getSortBy().first.equals("All"))
            mQueryMap.put("order_by", mFilter.getSortBy().first.equals("All") ? new String() :
                    mFilter.getSortBy().first.toLowerCase());
        else
            mQueryMap.remove("order_by");
        if (mStickerCategoryName != null && !mStickerCategoryName.first.isEmpty()) {
            mStickerCategoryName = mFilter.getCreatorType();
        }
        mQueryMap.put("owner_type", mFilter.getCreatorType().first.toLowerCase().equalsIgnoreCase("In-House") ? "Sticker Market"
                : mFilter.getCreatorType().first.toLowerCase());
    }

    /**
     * Hides the results, the header and the no-results view, shows the trending list and turns off
     * pull-to-refresh until the next search turns it back on.
     */
    public void showTrending() {
        if (isAdded()) {
            mTrendingSearchLayout.setVisibility(View.VISIBLE);
            mSearchResultProgressBar.setVisibility(View.GONE);
            mStickerSearchResultList.setVisibility(View.GONE);
            mNoResultLayout.setVisibility(View.GONE);
            mSearchResultLayout.setVisibility(View.GONE);
            mQuickReturnListener.hideSearchBar();
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Each success rebuilds the word list and sets a new adapter on the trending list; an offline
     * failure queues the request for replay on NETWORK_CHANGE.
     */
    public void requestTrendingItems() {
        StickerManager.getInstance().getTrendingItems(new CallbackAdapter<StickerMarketResponse<Trending>>() {
            @Override
            public void success(StickerMarketResponse<Trending> response) {
                List<Trending.ItemsBean> items = response.getData().getItems();
                mTrendingWords.clear();
                for (int i = 0; i < items.size(); i++) {
                    mTrendingWords.add(items.get(i).getName());
                }
                mTrendingSearchesAdapter = new TrendingSearchesAdapter(mTrendingWords, R.layout.item_trending_searches, mContext);
                mTrendingList.setAdapter(mTrendingSearchesAdapter);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable t) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    RequestManager.getInstance().addRequest(StickerSearchResultFragment.class, new Request(this,
                            RequestMethod.STICKER_TRENDING_ITEMS, StickerManager.class));
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StickerMarketApplication.getInstance().sendScreenName("Search: Stickers");
        }
    }

    @Override
    public void onRefresh() {
        mLinearLayoutManager.setScrollEnabled(false);
        refresh();
    }

    @Override
    public void onGlobalLayout() {
        mRefreshLayout.setProgressViewOffset(false, 0,
                ViewUtils.dpToPx(getActivity(), 40.0F) + 50);
        mSearchResultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onClick(View v) {
        BottomSheetDialogFragment bottomSheetDialogFragment =
                StickerTemplateFilterDialog.newInstance(getClass().getSimpleName(), mFilter, mGifFilter);
        bottomSheetDialogFragment.show(getChildFragmentManager(), StickerTemplateFilterDialog.class.getSimpleName());
    }
}
