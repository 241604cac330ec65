/*
 * Shows GIF search results in a two-column grid and fetches them through GifManager, with
 * endless-scroll paging, pull-to-refresh and a trending-searches list for idle states. A search
 * starts from a SearchEvent, which is delivered by EventBus or called directly from onCreateView;
 * it resolves the query text and fills mQueryMap with query, page and filter parameters. loadMore
 * and refresh then reuse that same map, changing only "page". When a call fails while the device
 * is offline, the callback queues a Request with RequestManager under this class and sets
 * mReloadLastRequest, and a later NETWORK_CHANGE event replays the queue. EventBus registration is
 * tied to onAttach and onDetach.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.Trending;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifResponse;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.TrendingSearchesAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.QuickReturnRecyclerViewListener;
import com.velronix.ui.layouts.manager.CustomGridLayoutManager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as its own swipe-refresh listener and as a one-shot global layout listener for the header,
 * so both callbacks live in this class.
 */
public class GifSearchResultFragment extends BaseSearchResultFragment implements SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener {
    @BindView(R.id.result_found_textView)
    CustomTextView mResultFoundCount;
    @BindView(R.id.search_word_textView)
    CustomTextView mResultFoundWord;
    @BindView(R.id.recycler_view)
    RecyclerView mGifSearchResultList;
    @BindView(R.id.searchResultProgressBar)
    MaterialProgressBar mSearchResultProgressBar;
    @BindView(R.id.noItemsLayout)
    LinearLayout mNoResultLayout;
    @BindView(R.id.search_result_layout)
    LinearLayout mSearchResultLayout;
    @BindView(R.id.button_result_setting)
    Button mSearchFilterButton;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.trendingItems)
    RecyclerView mTrendingList;
    @BindView(R.id.trendingSearchesLayout)
    LinearLayout mTrendingSearchLayout;
    /**
     * Created in onCreateView around the grid layout manager; each page request must call
     * setLoading(false) so that the listener can ask for the next page.
     */
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private BottomSheetDialogFragment mBottomSheetDialog;
    private AutoCompleteTextView mAutoCompleteTextView;
    private GifResultAdapter mResultAdapter;
    private CustomGridLayoutManager mGridLayoutManager;
    private QuickReturnRecyclerViewListener mQuickReturnListener;
    private TrendingSearchesAdapter mTrendingSearchesAdapter;
    /**
     * Final and reused: each trending response clears and refills this same list before a new
     * adapter wraps it.
     */
    private final ArrayList<String> trendingWords = new ArrayList<>();
    /**
     * Starts empty rather than null so that the isEmpty checks in onCreateView and in the
     * empty-result label can run before any search.
     */
    private String mSearchKey = "";
    /**
     * When non-null, overrides both the event key and the typed text as the query in onEvent; it
     * is cleared after a successful search and in clearOldData.
     */
    private String mTitle;
    private boolean mInFilterMode;
    /**
     * Set by every SearchEvent and cleared by a filter update; it picks between "results found
     * for" and filter wording in the result label.
     */
    private boolean mSearchEvent;
    private FilterGifSearch mFilter;
    private List<GifCategory<GifItem<String>>> mCategories = new ArrayList<>();
    //request
    private HashMap<String, Object> mQueryMap = new HashMap<>();
    /**
     * Comes from the launching intent and is shown in quotes as the result word only when the
     * query is empty. It is nulled after its first successful search, so later searches fall back
     * to the normal labels.
     */
    private String mChipsetName;
    /**
     * Set only by failures that happen while the network is unavailable, and reset by any success;
     * a NETWORK_CHANGE replays queued requests only while it is true.
     */
    private boolean mReloadLastRequest;
    /**
     * Kept from onAttach and used to build the trending adapter inside the network callback.
     */
    private Context mContext;


    public static GifSearchResultFragment newInstance() {
        return new GifSearchResultFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before anything below touches them, and the search box belongs
        // to the host activity's layout rather than to this fragment's view.
        View rootView = inflater.inflate(R.layout.fragment_gif_search_result, container, false);
        ButterKnife.bind(this, rootView);
        mAutoCompleteTextView = (AutoCompleteTextView) getActivity().findViewById(R.id.autocompleteSearch);
        boolean searchImmediately = getActivity().getIntent().getBooleanExtra("searchImmediately", false);
        // Filter mode from the intent needs both the flag and a "type" extra equal to "gif";
        // later, a "tag" argument can also switch it on.
        mInFilterMode = getActivity().getIntent().getBooleanExtra("inFilterMode", false)
                && getActivity().getIntent().hasExtra("type") &&
                getActivity().getIntent().getStringExtra("type").equals("gif");
        boolean isfromInnerCategory = getActivity().getIntent().getBooleanExtra("fromInnerCategory", false);
        mChipsetName = getActivity().getIntent().getStringExtra("chipsetName");
        // A custom manager is used so that onRefresh can disable grid scrolling until the refresh
        // callback turns it back on.
        mGridLayoutManager = new CustomGridLayoutManager(2, GridLayoutManager.VERTICAL);
        mGifSearchResultList.setLayoutManager(mGridLayoutManager);
        mGifSearchResultList.setHasFixedSize(true);

        // Hides and shows the result header as the grid scrolls; every search callback calls
        // showSearchBar, and showTrending and clearOldData hide it.
        mQuickReturnListener = new QuickReturnRecyclerViewListener(mSearchResultLayout, QuickReturnRecyclerViewListener.HEADER, 200);
        mGifSearchResultList.addOnScrollListener(mQuickReturnListener);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mRefreshLayout.setOnRefreshListener(this);
        // This offset is only provisional; onGlobalLayout replaces it once the header has been
        // measured.
        mRefreshLayout.setProgressViewOffset(false, 0, 100);
        mSearchResultLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Forwards the page number chosen by the endless listener to loadMore, which sends it as
        // the "page" parameter.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loadMore(page);
            }
        };
        mTrendingList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGifSearchResultList.addOnScrollListener(mEndlessScrollListener);

        // Arguments take precedence over the searchImmediately extra. A "title" argument becomes
        // both the fixed title and the search key, and a "tag" argument forces filter mode.
        if (getArguments() != null) {
            Bundle args = getArguments();
            if (args.containsKey("title")) {
                mTitle = args.getString("title");
                mSearchKey = args.getString("title");
            }
            if (args.containsKey("tag")) {
                mInFilterMode = true;
            }
            mFilter = (FilterGifSearch) args.getSerializable("gifFilter");
            // A search fires right away only if there is a key, filter mode is on, or the screen
            // was opened from an inner category; otherwise the fragment waits for a SearchEvent.
            if (!mSearchKey.isEmpty() || mInFilterMode || isfromInnerCategory)
                onEvent(new SearchEvent(mSearchKey, getClass().getSimpleName()));

            mAutoCompleteTextView.clearFocus();
        } else if (searchImmediately) {
            // The empty key together with a null mTitle makes onEvent take the query from the
            // search box text.
            onEvent(new SearchEvent("", getClass().getSimpleName()));
        }
        // Categories and trending words are requested on every view creation, whichever branch
        // above ran.
        loadCategories();
        requestTrendingItems();
        return rootView;
    }


    /**
     * Appends the next page of the current search. It reuses every parameter left in mQueryMap by
     * the last search and only replaces "page". For example, after a search with limit 20, page 2
     * asks for the next 20 items. An empty page adds nothing to the adapter.
     */
    private void loadMore(int page) {
        mQueryMap.put("page", page);
        GifManager.getInstance().searchGifs(mQueryMap, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponseStickerMarketResponse) {
                // Runs in both the success and the failure branch, so a failed page does not leave
                // the listener stuck in its loading state.
                mEndlessScrollListener.setLoading(false);
                if (gifResponseStickerMarketResponse.getData().getGifItems().size() > 0)
                    mResultAdapter.addMore(gifResponseStickerMarketResponse.getData().getGifItems());
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                mEndlessScrollListener.setLoading(false);
                // Only offline failures are queued for replay and announced with a snackbar; any
                // other failure just ends the loading state.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The queued request carries this callback and mQueryMap as its single
                    // parameter, so a replay reports back through the same success and failure
                    // code.
                    Request request = new Request(this, RequestMethod.SEARCH_GIFS, GifManager.class);
                    List params = new ArrayList();
                    params.add(mQueryMap);
                    request.setRequestParameterList(params);
                    RequestManager.getInstance().addRequest(GifSearchResultFragment.class, request);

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
            mFilter = FiltersManager.getInstance(getContext()).generateGifFilter();
        } else
            mFilter.reset(getContext());
        if (mResultFoundCount != null)
            mResultFoundCount.setText("");
        if (mResultFoundWord != null)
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


    /**
     * Resolves the query with this priority: mTitle, then the event key, then the search box text.
     * For example, with mTitle "cats", "cats" is sent even if the box says "dogs". A non-refresh
     * event rebuilds the parameters starting at page 1, while a refresh event resends mQueryMap
     * unchanged.
     */
    public void onEvent(final SearchEvent event) {
        if (event.getSearchKey().isEmpty() && mTitle == null) {
            event.setSearchKey(mAutoCompleteTextView.getText().toString().trim());
        }
        mSearchEvent = true;
        // Events from other result fragments are ignored unless their id is empty, but
        // mSearchEvent has already been set by then.
        if (event.getId().equals(getClass().getSimpleName()) || event.getId().isEmpty()) {
            // The spinner appears only on the first search, before an adapter exists. A
            // non-refresh search then hides the grid until the response arrives, whereas a refresh
            // keeps the grid visible.
            mSearchResultProgressBar.setVisibility(mResultAdapter == null ? View.VISIBLE : View.GONE);
            mGifSearchResultList.setVisibility(!event.isRefresh() ? View.GONE : View.VISIBLE);
            mTrendingSearchLayout.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(true);
            String query = mTitle == null ? event.getSearchKey().isEmpty() ?
                    mAutoCompleteTextView.getText().toString().trim() : event.getSearchKey() : mTitle;
            final String queryText = query;
            if (!event.isRefresh()) {
                mSearchKey = query;
                // An empty query adds no "query" entry, so any entry put there earlier stays in
                // the map until clearOldData replaces it.
                if (!queryText.isEmpty())
                    mQueryMap.put("query", query);
                mQueryMap.put("page", 1);
                if (!query.isEmpty())
                    mAutoCompleteTextView.setText(queryText);
                // This needs mFilter to be non-null, because it reads the creator type, category
                // and sort values without null checks.
                addFilterParamsToQueryMap();
            }
            GifManager.getInstance().searchGifs(mQueryMap, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
                @Override
                public void success(StickerMarketResponse<GifResponse> gifResponseStickerMarketResponse) {
                    // The response can arrive after the fragment is detached, so the views are
                    // touched only while it is still added.
                    if (isAdded()) {
                        mGridLayoutManager.setScrollEnabled(true);
                        mRefreshLayout.setRefreshing(false);
                        mSearchResultProgressBar.setVisibility(View.GONE);
                        if (gifResponseStickerMarketResponse.getData().getGifItems().size() == 0) {
                            mNoResultLayout.setVisibility(View.VISIBLE);
                            mQuickReturnListener.showSearchBar();
                            mResultFoundCount.setText(getString(R.string.no_results_found_for));
                            // With no search key, the filter's tag label (its second element) is
                            // quoted instead, which makes this line depend on the filter having a
                            // tag.
                            mResultFoundWord.setText("\"" + (mSearchKey.isEmpty() ? mFilter.getTag().second : mSearchKey) + "\"");
                            mGifSearchResultList.setVisibility(View.GONE);
                            if (mResultAdapter != null)
                                mResultAdapter.clearData();
                        } else {
                            mNoResultLayout.setVisibility(View.GONE);
                            mGifSearchResultList.setVisibility(View.VISIBLE);
                            mQuickReturnListener.showSearchBar();
                            // The first response creates the adapter. Later responses reset the
                            // endless listener so that paging starts again after page 1, and then
                            // replace the adapter's data.
                            if (mResultAdapter == null) {
                                mResultAdapter = new GifResultAdapter(gifResponseStickerMarketResponse.getData().getGifItems(), getActivity(), R.layout.item_gif_result);
                                mGifSearchResultList.setAdapter(mResultAdapter);
                            } else {
                                mEndlessScrollListener.resetListener();
                                mResultAdapter.refreshData(gifResponseStickerMarketResponse.getData().getGifItems());
                            }
                            String finalResult;
                            if (gifResponseStickerMarketResponse.getData().getGifItems().size() > 0) {
                                // For a non-empty result, a search with text reads "results found
                                // for", filter mode with text reads "filtered results", and any
                                // other case reads "results found in".
                                finalResult = mSearchEvent && !queryText.isEmpty() ? getString(R.string.results_found_for) : mInFilterMode && !queryText.isEmpty() ?
                                        getString(R.string.filtered_results) : getString(R.string.results_found_in);
                            } else {
                                finalResult = mSearchEvent && !queryText.isEmpty() ? getString(R.string.no_results_found_for) : mInFilterMode && !queryText.isEmpty() ?
                                        getString(R.string.filtered_results) : getString(R.string.no_results_found_in);
                            }
                            mResultFoundCount.setText(finalResult);
                            // The chipset name is quoted only when there is no query text, and it
                            // is consumed on first use.
                            if (mChipsetName != null) {
                                mResultFoundWord.setText(queryText.isEmpty() ? "\"" + mChipsetName + "\"" : "\"" + queryText + "\"");
                                mChipsetName = null;
                            } else if (mInFilterMode) {

                                mResultFoundWord.setText(queryText.isEmpty() ? "\"" + mFilter.getTag().second + "\"" : "\"" + queryText + "\"");
                            } else
                                mResultFoundWord.setText(queryText.isEmpty() ? "" : "\"" + queryText + "\"");
                        }
                        // Clearing the title here lets the next search fall back to the event key
                        // or the typed text.
                        mTitle = null;
                        mReloadLastRequest = false;

                    }
                }

                @Override
                public void failure(Throwable error) {
                    // Any failure shows the no-results layout and stops the refresh spinner, but
                    // only an offline failure queues a retry.
                    if (isAdded()) {
                        mGridLayoutManager.setScrollEnabled(true);
                        mRefreshLayout.setRefreshing(false);
                        mSearchResultProgressBar.setVisibility(View.GONE);
                        mNoResultLayout.setVisibility(View.VISIBLE);
                        mQuickReturnListener.showSearchBar();
                        if (!NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            mSearchResultProgressBar.setVisibility(View.GONE);
                            EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                            Request request = new Request(this, RequestMethod.SEARCH_GIFS, GifManager.class);
                            List params = new ArrayList();
                            params.add(mQueryMap);
                            request.setRequestParameterList(params);
                            RequestManager.getInstance().addRequest(GifSearchResultFragment.class, request);

                        }
                    }
                }
            });
        }
    }

    /**
     * Reloads page 1 of the current mQueryMap, keeping the query and filters of the last search.
     * Unlike onEvent, it does not rebuild the parameters and does not check isAdded before
     * updating views.
     */
    public void refresh() {
        mQueryMap.put("page", 1);
        GifManager.getInstance().searchGifs(mQueryMap, new CallbackAdapter<StickerMarketResponse<GifResponse>>() {
            @Override
            public void success(StickerMarketResponse<GifResponse> gifResponseStickerMarketResponse) {
                mGridLayoutManager.setScrollEnabled(true);
                mRefreshLayout.setRefreshing(false);
                mSearchResultProgressBar.setVisibility(View.GONE);
                if (gifResponseStickerMarketResponse.getData().getGifItems().size() == 0) {
                    mNoResultLayout.setVisibility(View.VISIBLE);
                    mQuickReturnListener.showSearchBar();
                    mGifSearchResultList.setVisibility(View.GONE);
                    if (mResultAdapter != null)
                        mResultAdapter.clearData();
                } else {
                    mNoResultLayout.setVisibility(View.GONE);
                    mGifSearchResultList.setVisibility(View.VISIBLE);
                    mQuickReturnListener.showSearchBar();
                    if (mResultAdapter == null) {
                        mResultAdapter = new GifResultAdapter(gifResponseStickerMarketResponse.getData().getGifItems(), getActivity(), R.layout.item_gif_result);
                        mGifSearchResultList.setAdapter(mResultAdapter);
                    } else {
                        mEndlessScrollListener.resetListener();
                        mResultAdapter.refreshData(gifResponseStickerMarketResponse.getData().getGifItems());
                    }
                }
                mReloadLastRequest = false;
                checkHint();
            }

            @Override
            public void failure(Throwable error) {
                mGridLayoutManager.setScrollEnabled(true);
                mRefreshLayout.setRefreshing(false);
                mSearchResultProgressBar.setVisibility(View.GONE);
                mNoResultLayout.setVisibility(View.VISIBLE);
                mQuickReturnListener.showSearchBar();
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    Request request = new Request(this, RequestMethod.SEARCH_GIFS, GifManager.class);
                    List params = new ArrayList();
                    params.add(mQueryMap);
                    request.setRequestParameterList(params);
                    RequestManager.getInstance().addRequest(GifSearchResultFragment.class, request);

                }
            }
        });
    }

    /**
     * Swaps the result grid for the trending list and disables pull-to-refresh, so that a swipe
     * cannot start a search with nothing loaded. onEvent turns it back on.
     */
    public void showTrending() {
        if (isAdded()) {
            mTrendingSearchLayout.setVisibility(View.VISIBLE);
            mSearchResultProgressBar.setVisibility(View.GONE);
            mGifSearchResultList.setVisibility(View.GONE);
            mNoResultLayout.setVisibility(View.GONE);
            mQuickReturnListener.hideSearchBar();
            mRefreshLayout.setEnabled(false);
        }
    }

    /**
     * Converts the filter into request parameters. A category of "All" becomes an empty string.
     * Sort "All" removes "order_by", "Popularity" sets it to true, and any other sort value sets
     * it to false. A null or "All" tag becomes an empty string, and every page asks for 20 items.
     */
    private void addFilterParamsToQueryMap() {
        mQueryMap.put("owner_type", mFilter.getCreatorType().first.toLowerCase());
        mQueryMap.put("category", mFilter.getCategory().first.equals("All") ? new String() : mFilter.getCategory().first);
        if (!(mFilter.getSortBy().first.equalsIgnoreCase("All"))) {
            mQueryMap.put("order_by", mFilter.getSortBy().first.equalsIgnoreCase("Popularity"));
        } else
            mQueryMap.remove("order_by");
        mQueryMap.put("tag", mFilter.getTag() == null || mFilter.getTag().first.equals("All") ? new String() : mFilter.getTag().first);
        mQueryMap.put("limit", 20);
    }

    /**
     * Stores the category list that the filter dialog needs; onClick refuses to open the dialog
     * while this list is still empty.
     */
    private void loadCategories() {
        GifManager.getInstance().getGifCategories(new CallbackAdapter<List<GifCategory<GifItem<String>>>>() {
            @Override
            public void success(List<GifCategory<GifItem<String>>> gifCategories) {
                mCategories = gifCategories;
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                // Offline failures are queued with no parameters, so a replay fetches the whole
                // category list again.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    mSearchResultProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    Request request = new Request(this, RequestMethod.GET_GIF_CATEGORIES, GifManager.class);
                    RequestManager.getInstance().addRequest(GifSearchResultFragment.class, request);

                }
            }
        });
    }

    @OnClick(R.id.button_result_setting)
    public void onClick() {
        // The dialog opens 100 ms after the tap through a Handler on the calling thread. If
        // categories have not loaded yet, it shows a toast instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mCategories.isEmpty()) {
                    mBottomSheetDialog = GifFilterDialog.newInstance(mCategories, mFilter);
                    mBottomSheetDialog.show(getChildFragmentManager(), "TAG");
                } else
                    Toast.makeText(getActivity(), R.string.please_wait_for_categories_to_load, Toast.LENGTH_SHORT).show();

            }
        }, 100);

    }


    /**
     * Fills the trending list that showTrending reveals. Each success rebuilds the adapter, and
     * offline failures are queued without showing a snackbar.
     */
    public void requestTrendingItems() {
        GifManager.getInstance().getTrendingItems(new CallbackAdapter<StickerMarketResponse<Trending>>() {
            @Override
            public void success(StickerMarketResponse<Trending> trendingResponseStickerMarketResponse) {
                List<Trending.ItemsBean> items = trendingResponseStickerMarketResponse.getData().getItems();
                trendingWords.clear();
                for (int i = 0; i < items.size(); i++) {
                    // The list is cleared and refilled, and a new adapter is built around it on
                    // each success.
                    trendingWords.add(items.get(i).getName());
                }
                mTrendingSearchesAdapter = new TrendingSearchesAdapter(trendingWords, R.layout.item_trending_searches, mContext);
                mTrendingList.setAdapter(mTrendingSearchesAdapter);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Request request = new Request(this, RequestMethod.GET_GIF_TRENDING, GifManager.class);
                    RequestManager.getInstance().addRequest(GifSearchResultFragment.class, request);
                }
            }
        });
    }

    /**
     * NETWORK_CHANGE replays every request queued for this class once the network is back, but
     * only when the last attempt failed offline. UPDATE_SEARCH_FILTER copies the new filter and
     * clears mSearchEvent so the next labels use filter wording. It does not start a search
     * itself.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable()) {
                    if (mReloadLastRequest)
                        RequestManager.getInstance().reload(GifSearchResultFragment.class);
                }
                break;
            case UPDATE_SEARCH_FILTER:
                if (event.getGifFilter() != null) {
                    mFilter = new FilterGifSearch(event.getGifFilter());
                    mSearchEvent = false;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        mGridLayoutManager.setScrollEnabled(false);
        refresh();
    }

    @Override
    public void onGlobalLayout() {
        // The offset is 40 dp converted to pixels plus 50 px, and the listener removes itself so
        // this adjustment runs only once.
        mRefreshLayout.setProgressViewOffset(false, 0, ViewUtils.dpToPx(getActivity(), 40)+50);
        mSearchResultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the screen name each time this page becomes visible to the user.
        if (isVisibleToUser)
            StickerMarketApplication.getInstance().sendScreenName("Search: Gifs");
    }
}
