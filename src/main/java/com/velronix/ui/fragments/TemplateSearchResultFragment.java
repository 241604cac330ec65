/*
 * Shows template search results and a list of trending search words. A search begins in
 * onEvent(SearchEvent), which rebuilds mQueryMap from the filter, search key and page.
 * checkDownloaded then chains two calls: it first fetches the downloaded-template list into mData,
 * then searches with mQueryMap and creates or refills the adapter. The endless scroll listener
 * calls loadMore, which writes the next page into the same map and appends the items. When a call
 * fails while offline, a Request is queued with RequestManager under this class and
 * mReloadLastRequest is set, and a later NETWORK_CHANGE event replays the queue. The fragment
 * receives EventBus events only between onAttach and onDetach.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.TemplateSearchResultAdapter;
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
 * Registers itself as the swipe-to-refresh listener (onRefresh) and as a one-shot global layout
 * listener (onGlobalLayout) for the result header.
 */
public class TemplateSearchResultFragment extends BaseSearchResultFragment implements
        SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Stays null until the first search returns at least one item. onEvent uses that null to
     * decide whether to show the full-screen progress bar.
     */
    private TemplateSearchResultAdapter mResultAdapter;
    /**
     * Set true when a request fails while offline and has been queued; any success clears it. It
     * is shared by the trending, downloaded-check and search requests, and NETWORK_CHANGE replays
     * the queue only while it is true.
     */
    private boolean mReloadLastRequest;
    private String mSearchKey = "";
    /**
     * Strings returned by checkTemplatesDownloaded. They are replaced before every search and
     * handed to the adapter with the items.
     */
    private List<String> mData = new ArrayList<>();
    private CustomLinearLayoutManager mLinearLayoutManager;
    private Context mContext;
    private QuickReturnRecyclerViewListener mListener;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    /**
     * The second element is used as the quoted label when there is no search key, and a non-empty
     * first element makes addFilterParamsToQueryMap replace the pair with the filter's creator
     * type.
     */
    private Pair<String, String> mTemplateCategoryName = new Pair<>("", "");
    private FilterStickerTemplate mFilter;
    private FilterGifSearch mGifFilter;
    /**
     * Parameters for searchTemplates. A new search rebuilds the map, loadMore and refresh
     * overwrite only "page", and queued offline requests carry this map as their only parameter.
     */
    private HashMap<String, Object> mQueryMap = new HashMap<>();
    /**
     * True only when the activity intent has inFilterMode set and its type extra equals
     * "template". clearOldData resets it; it selects the "filtered results" label when there is
     * also a key.
     */
    private boolean mIsInFilterMode;
    private boolean mIsfromInnerCategory;
    private String mTitle;
    /**
     * Set by REFRESH_TEMPLATES_STORE so that the next refresh success calls setData with the new
     * downloaded list instead of replacing items; it is then cleared.
     */
    private boolean mNotifyDownloaded;
    private boolean mSearchImmediately;
    private BottomSheetDialogFragment mBottomSheetDialogFragment;

    // other view elements
    private AutoCompleteTextView mAutoCompleteTextView;
    @BindView(R.id.refreshLayout) SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.searchResultProgressBar) MaterialProgressBar mSearchResultProgressBar;
    @BindView(R.id.noItemsLayout) LinearLayout mNoResultLayout;
    @BindView(R.id.search_result_layout) LinearLayout mSearchResultLayout;
    @BindView(R.id.recycler_view) RecyclerView mTemplateSearchResultList;
    @BindView(R.id.button_result_setting) Button mSearchFilterButton;
    @BindView(R.id.result_found_textView) CustomTextView mResultFoundCount;
    @BindView(R.id.search_word_textView) CustomTextView mResultFoundWord;
    private String TAG = TemplateSearchResultFragment.class.getSimpleName();
    /**
     * Position taken from the REFRESH_TEMPLATES_STORE event and passed to the adapter's setData
     * together with mData.
     */
    private int mTemplatePosition = 0;


    // trending searches view
    @BindView(R.id.trendingItems) RecyclerView mTrendingList;
    @BindView(R.id.trendingSearchesLayout) LinearLayout trendingSearchLayout;
    private TrendingSearchesAdapter mTrendingSearchesAdapter;
    /**
     * Refilled in place on each trending success; the trending adapter is given this same list.
     */
    final ArrayList<String> mTrendingWords = new ArrayList<>();
    /**
     * True after any SearchEvent and false after a filter update. When true and the key is
     * non-empty, the label reads "results found for" instead of the filtered or "in" wording.
     */
    private boolean mSearchEvent;


    /**
     * Sets no arguments, so onCreateView takes the branch without arguments and searches only if
     * the activity intent carries searchImmediately.
     */
    public static TemplateSearchResultFragment newInstance() {
        TemplateSearchResultFragment fragment = new TemplateSearchResultFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View fragmentView = inflater.inflate(R.layout.fragment_sticker_search_result, container, false);
        ButterKnife.bind(this, fragmentView);
        // All three flags come from the hosting activity's intent, not from the fragment
        // arguments, so every fragment in that activity sees the same values.
        mSearchImmediately = getActivity().getIntent().getBooleanExtra("searchImmediately", false);
        mIsInFilterMode = getActivity().getIntent().getBooleanExtra("inFilterMode", false) && getActivity().getIntent().hasExtra("type") && getActivity().getIntent().getStringExtra("type").equals("template") ? true : false;
        mIsfromInnerCategory = getActivity().getIntent().getBooleanExtra("fromInnerCategory", false);
        // The search box belongs to the activity layout. onEvent falls back to its trimmed text
        // when neither the event nor mTitle supplies a key.
        mAutoCompleteTextView = (AutoCompleteTextView) getActivity().findViewById(R.id.autocompleteSearch);

        // prepare the recycler view for search results
        mLinearLayoutManager = new CustomLinearLayoutManager(mContext);

        mTemplateSearchResultList.setLayoutManager(mLinearLayoutManager);

        mTemplateSearchResultList.setHasFixedSize(true);

        mTemplateSearchResultList.addItemDecoration(new SpacesItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.sticker_category_horizontal_space), 1));

        // set up the quick return view
        mListener = new QuickReturnRecyclerViewListener(mSearchResultLayout, QuickReturnRecyclerViewListener.HEADER,
                200);
        mTemplateSearchResultList.addOnScrollListener(mListener);

        // Waits for the first layout pass so the refresh spinner offset is set once the header is
        // measured. onGlobalLayout removes the listener again.
        mSearchResultLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mRefreshLayout.setOnRefreshListener(TemplateSearchResultFragment.this);

        // Shares the layout manager with the list so it can tell when the last rows come into
        // view, and passes its page counter on to loadMore.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLinearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The bottom loader goes in before the request so it shows while the next page
                // loads; it is removed in the success callback, or in the failure callback unless
                // the request is queued for replay.
                mResultAdapter.addBottomLoader();
                loadMore(page);
            }
        };

        mTemplateSearchResultList.addOnScrollListener(mEndlessScrollListener);

        // set up the trending items list
        mTrendingList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // get search key and filters from the arguments
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // "tag" takes precedence over "title". Both set mTitle, which overrides any event key
            // in onEvent until a successful search clears it.
            if (bundle.containsKey("tag")) {
                mTitle = bundle.getString("tag");
                mSearchKey = mTitle;
            } else if (bundle.containsKey("title")) {
                mTitle = bundle.getString("title");
                mSearchKey = mTitle;
            }
            // mFilter must be set before the search below, because addFilterParamsToQueryMap reads
            // it without a null check.
            mFilter = (FilterStickerTemplate) bundle.getSerializable("templateFilter");
            mGifFilter = (FilterGifSearch) bundle.getSerializable("gifFilter");

            // Searches at once only with a key or in filter or inner-category mode. With arguments
            // but no key and neither mode, only the trending words are requested.
            if (!mSearchKey.isEmpty() || mIsInFilterMode || mIsfromInnerCategory) {
                onEvent(new SearchEvent(mSearchKey
                        , getClass().getSimpleName()));
            }
            // Read after the search above has already built its query, so
            // addFilterParamsToQueryMap saw the earlier pair. The result callbacks read this value
            // for the label.
            mTemplateCategoryName = (Pair<String, String>) bundle.getSerializable("templateCategoryName");
            mAutoCompleteTextView.clearFocus();
        } else if (mSearchImmediately) {
            // The empty key makes onEvent fall back to the search box text, because mTitle is
            // still null on this path.
            onEvent(new SearchEvent("", getClass().getSimpleName()));
        }
        // Runs on every view creation, whether or not a search was started.
        requestTrendingItems();
        return fragmentView;
    }

    private void loadMore(int page) {
        // Writing into the shared map means refresh and queued replays later send this page until
        // refresh or a new search sets it back to 1.
        mQueryMap.put("page", page);
        TemplateManager.getInstance().searchTemplates(mQueryMap,
                new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                    @Override
                    public void success(StickerMarketResponse<TemplateSearchResponse> templateSearchResponseStickerMarketResponse) {
                        // The response can arrive after the fragment has been detached, when its
                        // views and getString can no longer be used, so the result is then
                        // dropped.
                        if(isAdded()){
                            mResultAdapter.removeLoader();
                            mReloadLastRequest = false;
                            mEndlessScrollListener.setLoading(false);
                            // An empty page appends nothing, but the loader and loading flag are
                            // still cleared, so a further scroll can try again.
                            if (templateSearchResponseStickerMarketResponse.getData().getItems().size() > 0)
                                mResultAdapter.addMore(templateSearchResponseStickerMarketResponse.getData().getItems());
                        }
                    }

                    @Override
                    public void failure(Throwable throwable) {
                        // Only a failure while offline is queued for replay; other failures remove
                        // the bottom loader and clear the loading flag.
                        if (isAdded() && !NetworkUtil.isNetworkAvailable()) {
                            mReloadLastRequest = true;
                            mSearchResultProgressBar.setVisibility(View.GONE);
                            EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                            // The queued request reuses this same callback with TEMPLATES_ALL_DATA
                            // and the query map, so a replay appends into the list. The bottom
                            // loader stays on screen until then.
                            Request request = new Request(this, RequestMethod.TEMPLATES_ALL_DATA, TemplateManager.class);
                            List<Object> paramList = new ArrayList<>();
                            paramList.add(mQueryMap);
                            request.setRequestParameterList(paramList);
                            RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, request);

                        } else if (isAdded()) {
                            mResultAdapter.removeLoader();
                            mEndlessScrollListener.setLoading(false);
                        }
                    }
                });
    }

    private void addFilterParamsToQueryMap() {
        // Starts from an empty map, so the previous query and page are dropped; onEvent adds them
        // back afterwards.
        mQueryMap = new HashMap<>();

        // -1 means no constraint, so the "animated" key is sent only for another value; "price"
        // follows the same rule.
        if (mFilter.getAnimatedId() != -1)
            mQueryMap.put("animated", mFilter.getAnimatedId());
        if (mFilter.getPricingId() != -1)
            mQueryMap.put("price", mFilter.getPricingId());
        else if (mQueryMap.containsKey("price"))
            mQueryMap.remove("price");

        // Only a pair whose first element is non-empty is replaced by the filter's creator type;
        // an empty pair stays as it is.
        if (mTemplateCategoryName != null && !mTemplateCategoryName.first.isEmpty()) {
            mTemplateCategoryName = mFilter.getCreatorType();
        }

        mQueryMap.put("order_by", mFilter.getSortBy().first.toLowerCase());
        // The creator type is lowercased and compared to "In-House" ignoring case. A match sends a
        // fixed owner label, and any other type is sent in lowercase.
        mQueryMap.put("owner_type", mFilter.getCreatorType().first.toLowerCase().equalsIgnoreCase("In-House") ? "Sticker Market" : mFilter.getCreatorType().first.toLowerCase());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The EventBus in this package delivers posted events to the public onEvent methods by
        // parameter type, so both onEvent overloads start receiving here.
        EventBus.getDefault().register(TemplateSearchResultFragment.this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with onAttach, so no events reach a detached fragment.
        EventBus.getDefault().unregister(TemplateSearchResultFragment.this);
    }

    @Override
    public void resetFilters() {
        // With no filter yet, FiltersManager builds a default one; otherwise the existing filter
        // object is reset in place.
        if (mFilter == null)
            mFilter = FiltersManager.getInstance(TemplateSearchResultFragment.this.getContext()).generateFilter();
        else {
            mFilter.reset();
        }
        mTemplateCategoryName = new Pair<>(
                "", ""
        );
        mResultFoundCount.setText("");
        mResultFoundWord.setText("");
    }

    @Override
    public void clearOldData() {
        // Empties the adapter's data and drops mTitle, so the next search takes its key from the
        // event or the search box.
        super.clearOldData();
        if (mResultAdapter != null)
            mResultAdapter.clearData();
        mTitle = null;
        // back to auto all
        mQueryMap = new HashMap<>();
        mIsInFilterMode = false;

        if (mListener != null)
            mListener.hideSearchBar();
    }

    /**
     * Called for posted search events and directly from onCreateView. An event whose id is empty
     * or equals this class's simple name is handled; any other id is ignored.
     */
    public void onEvent(SearchEvent event) {
        // check search key
        if (event.getSearchKey().isEmpty() && mTitle == null) {
            // Fills in the box text only when there is no title to search for, and writes it back
            // into the event object.
            event.setSearchKey(mAutoCompleteTextView.getText().toString().trim());
        }
        mSearchEvent = true;
        // check if this event belongs to this fragment or not.
        if (event.getId().equals(getClass().getSimpleName()) || event.getId().isEmpty()) {

            // The full progress bar appears only before any results exist. Afterwards a new search
            // hides the list instead, and a refresh event keeps it visible.
            mSearchResultProgressBar.setVisibility(mResultAdapter == null ? View.VISIBLE : View.GONE);
            mTemplateSearchResultList.setVisibility(event.isRefresh() ? View.VISIBLE : View.GONE);
            trendingSearchLayout.setVisibility(View.GONE);

            mRefreshLayout.setEnabled(true);
            mNoResultLayout.setVisibility(View.GONE);
            String searchKey = "";

            // A pending title beats the event's key. With no title, an empty event key falls back
            // to the box text.
            if (mTitle == null) {
                if (event.getSearchKey().isEmpty())
                    searchKey = mAutoCompleteTextView.getText().toString().trim();
                else
                    searchKey = event.getSearchKey();
            } else
                searchKey = mTitle;

            // A refresh event keeps the current map, including its page. Otherwise a new map is
            // built; for example, key "cat" gives order_by, owner_type, query "cat" and page 1,
            // plus animated and price when those are not -1.
            if (!event.isRefresh()) {
                // hold search key
                mSearchKey = searchKey;

                // add filter params
                addFilterParamsToQueryMap();

                // add search key
                if (!searchKey.isEmpty()) {
                    mQueryMap.put("query", searchKey);
                }
                mQueryMap.put("page", 1);
            }
            checkDownloaded(searchKey);
        }
    }

    /**
     * Chains two requests: the downloaded list first, then the search. mQueryMap is read only when
     * the first call returns. pKey only shapes the labels.
     */
    public void checkDownloaded(final String pKey) {
        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> listStickerMarketResponse) {
                // Replaced before the search starts, so both adapter paths below get the list from
                // this call.
                TemplateSearchResultFragment.this.mData = listStickerMarketResponse.getData();

                TemplateManager.getInstance().searchTemplates(mQueryMap,
                        new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                            @Override
                            public void success(final StickerMarketResponse<TemplateSearchResponse> templateStickerSearchResponse) {
                                if(isAdded()){
                                    mLinearLayoutManager.setScrollEnabled(true);
                                    mListener.showSearchBar();
                                    mRefreshLayout.setRefreshing(false);
                                    mSearchResultProgressBar.setVisibility(View.GONE);

                                    // show no result
                                    if (templateStickerSearchResponse.getData().getItems().size() == 0) {
                                        mNoResultLayout.setVisibility(View.VISIBLE);
                                        mListener.showSearchBar();

                                        String resultText = getString(R.string.no_results_found_in);
                                        if (mSearchEvent && !pKey.isEmpty())
                                            resultText = getString(R.string.no_results_found_for);
                                        else if (mIsInFilterMode && !pKey.isEmpty())
                                            resultText = getString(R.string.filtered_results);
                                        mResultFoundCount.setText(resultText);

                                        // The quoted word is the key if there is one, else the
                                        // category's display name, else the "all" string.
                                        if (!pKey.isEmpty())
                                            mResultFoundWord.setText("\"" + pKey + "\"");
                                        else if (mTemplateCategoryName != null && !mTemplateCategoryName.second.isEmpty())
                                            mResultFoundWord.setText("\"" + mTemplateCategoryName.second + "\"");
                                        else
                                            mResultFoundWord.setText("\"" + getString(R.string.title_search_filter_button_all) + "\"");
                                        mTemplateSearchResultList.setVisibility(View.GONE);

                                        if (mResultAdapter != null)
                                            mResultAdapter.clearData();
                                    } else {
                                        mNoResultLayout.setVisibility(View.GONE);
                                        mTemplateSearchResultList.setVisibility(View.VISIBLE);
                                        mListener.showSearchBar();
                                        // The first non-empty result creates the adapter. Later
                                        // ones reset the endless listener so paging starts again
                                        // from page 2, update the downloaded list and position,
                                        // and then replace the items.
                                        if (mResultAdapter == null) {
                                            mResultAdapter = new TemplateSearchResultAdapter(
                                                    templateStickerSearchResponse.getData().getItems(), getActivity(), R.layout.item_search_result_template, mData);
                                            mTemplateSearchResultList.setAdapter(mResultAdapter);
                                        } else {
                                            mEndlessScrollListener.resetListener();
                                            mResultAdapter.setData(TemplateSearchResultFragment.this.mData, TemplateSearchResultFragment.this.mTemplatePosition);
                                            mResultAdapter.refreshData(templateStickerSearchResponse.getData().getItems());
                                        }


                                        // Chooses the label the same way as the empty case, with
                                        // "results found" wording.
                                        String resultText = getString(R.string.results_found_in);

                                        if (templateStickerSearchResponse.getData().getItems().size() > 0) {
                                            if (mSearchEvent && !pKey.isEmpty())
                                                resultText = getString(R.string.results_found_for);
                                            else if (mIsInFilterMode && !pKey.isEmpty())
                                                resultText = getString(R.string.filtered_results);
                                        } else {
                                            if (mSearchEvent && !pKey.isEmpty())
                                                resultText = getString(R.string.no_results_found_for);
                                            else if (mIsInFilterMode && !pKey.isEmpty())
                                                resultText = getString(R.string.filtered_results);
                                            else
                                                resultText = getString(R.string.no_results_found_in);

                                        }
                                        mResultFoundCount.setText(resultText);
                                        if (pKey != null && !pKey.isEmpty())
                                            mResultFoundWord.setText(pKey.isEmpty() ? "" : "\"" + pKey + "\"");
                                        else if (mTemplateCategoryName != null && !mTemplateCategoryName.second.isEmpty())
                                            mResultFoundWord.setText("\"" + mTemplateCategoryName.second + "\"");
                                        else
                                            mResultFoundWord.setText("\"" + getString(R.string.title_search_filter_button_all) + "\"");
                                    }
                                    // Clearing the title means later searches use the event key or
                                    // the search box.
                                    mTitle = null;
                                    mReloadLastRequest = false;
                                }
                            }

                            @Override
                            public void failure(Throwable throwable) {
                                // Any failure leaves the no-result layout showing. Only an offline
                                // failure also queues a replay of the search.
                                if(isAdded()){
                                    mLinearLayoutManager.setScrollEnabled(true);
                                    mRefreshLayout.setRefreshing(false);
                                    mSearchResultProgressBar.setVisibility(View.GONE);
                                    mNoResultLayout.setVisibility(View.VISIBLE);
                                    mListener.showSearchBar();
                                    if (!NetworkUtil.isNetworkAvailable()) {
                                        mReloadLastRequest = true;
                                        mSearchResultProgressBar.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                                        Request request = new Request(this, RequestMethod.TEMPLATES_ALL_DATA, TemplateManager.class);
                                        List<Object> paramList = new ArrayList<>();
                                        paramList.add(mQueryMap);
                                        request.setRequestParameterList(paramList);
                                        RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, request);

                                    }
                                }
                            }
                        });

                // Runs right after the search is started, not when it ends. The search callbacks
                // set the flag again if that call fails offline.
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                // A failure while online only stops the refresh spinner, and nothing is queued.
                mRefreshLayout.setRefreshing(false);

                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // Queued without parameters and with this callback, so a replay runs the whole
                    // chain again from the downloaded check.
                    RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, new Request(this, RequestMethod.CHECK_STICKER_DOWNLOADED, TemplateManager.class));
                }
            }
        });
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Replays everything queued under this class, but only when connectivity is back
                // and some request failed offline.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(TemplateSearchResultFragment.class);
                }
                break;
            case UPDATE_SEARCH_FILTER:
                // Only stores the new filter and switches the labels away from search wording; no
                // request is sent until the next search.
                if (event.getTemplateFilter() != null) {
                    mSearchEvent = false;
                    mFilter = new FilterStickerTemplate(event.getTemplateFilter(), getContext());
                }
                break;
            case REFRESH_TEMPLATES_STORE:
                // Refreshes only once a downloaded list has been received; mNotifyDownloaded makes
                // that refresh update download state rather than replace items.
                if (mData != null) {
                    mNotifyDownloaded = true;
                    mTemplatePosition = event.getStickerOrTemplatePosition();
                    refresh();
                }
                break;
        }
    }

    /**
     * Repeats checkDownloaded's two-step chain with page reset to 1 and the rest of the map kept,
     * but without isAdded guards or label updates.
     */
    public void refresh() {
        mQueryMap.put("page", 1);
        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> listStickerMarketResponse) {
                TemplateSearchResultFragment.this.mData = listStickerMarketResponse.getData();

                TemplateManager.getInstance().searchTemplates(mQueryMap,
                        new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
                            @Override
                            public void success(final StickerMarketResponse<TemplateSearchResponse> templateSearchResponseStickerMarketResponse) {
                                mLinearLayoutManager.setScrollEnabled(true);
                                mListener.showSearchBar();
                                mRefreshLayout.setRefreshing(false);
                                mSearchResultProgressBar.setVisibility(View.GONE);

                                // show no result
                                if (templateSearchResponseStickerMarketResponse.getData().getItems().size() == 0) {
                                    mNoResultLayout.setVisibility(View.VISIBLE);
                                    mListener.showSearchBar();
                                    mTemplateSearchResultList.setVisibility(View.GONE);

                                    if (mResultAdapter != null)
                                        mResultAdapter.clearData();

                                } else {
                                    mNoResultLayout.setVisibility(View.GONE);
                                    mTemplateSearchResultList.setVisibility(View.VISIBLE);
                                    mListener.showSearchBar();
                                    if (mResultAdapter == null) {
                                        mResultAdapter = new TemplateSearchResultAdapter(
                                                templateSearchResponseStickerMarketResponse.getData().getItems(), getActivity(), R.layout.item_search_result_template, TemplateSearchResultFragment.this.mData);
                                        mTemplateSearchResultList.setAdapter(mResultAdapter);
                                    } else {
                                        mEndlessScrollListener.resetListener();
                                        // After a store update the items stay the same and only
                                        // the downloaded list and position are passed on;
                                        // otherwise the items are replaced.
                                        if (!mNotifyDownloaded)
                                            mResultAdapter.refreshData(templateSearchResponseStickerMarketResponse.getData().getItems());
                                        else {
                                            mResultAdapter.setData(TemplateSearchResultFragment.this.mData, TemplateSearchResultFragment.this.mTemplatePosition);
                                            mNotifyDownloaded = false;
                                        }
                                    }
                                }
                                mTitle = null;
                                mReloadLastRequest = false;
                            }

                            @Override
                            public void failure(Throwable throwable) {
                                mLinearLayoutManager.setScrollEnabled(true);
                                mRefreshLayout.setRefreshing(false);
                                mSearchResultProgressBar.setVisibility(View.GONE);
                                mNoResultLayout.setVisibility(View.VISIBLE);
                                mListener.showSearchBar();
                                if (!NetworkUtil.isNetworkAvailable()) {
                                    mReloadLastRequest = true;
                                    mSearchResultProgressBar.setVisibility(View.GONE);
                                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                                    Request request = new Request(this, RequestMethod.TEMPLATES_ALL_DATA, TemplateManager.class);
                                    List<Object> paramList = new ArrayList<>();
                                    paramList.add(mQueryMap);
                                    request.setRequestParameterList(paramList);
                                    RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, request);
                                }
                            }
                        });

                mReloadLastRequest = false;

                // Runs once the downloaded list has arrived and the search has been started,
                // without waiting for the search result.
                TemplateSearchResultFragment.super.checkHint();
            }

            @Override
            public void failure(Throwable throwable) {
                // As in checkDownloaded, only an offline failure is queued for replay.
                mRefreshLayout.setRefreshing(false);

                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, new Request(this, RequestMethod.CHECK_STICKER_DOWNLOADED, TemplateManager.class));
                }
            }
        });
    }

    public void showTrending() {
        // Guarded because this can be called when the fragment has no attached views. Disabling
        // pull-to-refresh keeps the trending list from starting a search refresh.
        if(isAdded()){
            trendingSearchLayout.setVisibility(View.VISIBLE);
            mSearchResultProgressBar.setVisibility(View.GONE);
            mTemplateSearchResultList.setVisibility(View.GONE);
            mNoResultLayout.setVisibility(View.GONE);
            mListener.hideSearchBar();
            mRefreshLayout.setEnabled(false);
        }
    }

    @OnClick(R.id.button_result_setting)
    public void onClick() {
        // The dialog gets this class's name along with the current template and GIF filters, and
        // is shown in the child fragment manager under the dialog's class name.
        mBottomSheetDialogFragment = StickerTemplateFilterDialog.newInstance(getClass().getSimpleName(), mFilter, mGifFilter);
        mBottomSheetDialogFragment.show(getChildFragmentManager(), StickerTemplateFilterDialog.class.getSimpleName());
    }

    /**
     * The word list is cleared and refilled on each successful call.
     */
    public void requestTrendingItems() {
        StickerManager.getInstance().getTrendingItems(new CallbackAdapter<StickerMarketResponse<Trending>>() {
            @Override
            public void success(StickerMarketResponse<Trending> trendingResponseStickerMarketResponse) {
                // get items data from its response
                final List<Trending.ItemsBean> items = trendingResponseStickerMarketResponse.getData().getItems();

                // collect the trending words and create the adapter
                mTrendingWords.clear();
                // Keeps the words in the order the response lists them.
                for (int i = 0; i < items.size(); i++) {
                    mTrendingWords.add(items.get(i).getName());
                }
                // A new adapter is built on each success over the same word list.
                mTrendingSearchesAdapter = new TrendingSearchesAdapter(mTrendingWords, R.layout.item_trending_searches, mContext);
                mTrendingList.setAdapter(mTrendingSearchesAdapter);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    // Queued with StickerManager as the handler class, unlike the template
                    // requests above.
                    RequestManager.getInstance().addRequest(TemplateSearchResultFragment.class, new Request(this, RequestMethod.STICKER_TRENDING_ITEMS, StickerManager.class));
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Scrolling stays off until one of refresh's search callbacks turns it back on.
        mLinearLayoutManager.setScrollEnabled(false);
        refresh();
    }

    @Override
    public void onGlobalLayout() {
        // The spinner's end offset is 40 dp converted to pixels plus 50 pixels; removing the
        // listener right after makes this run only once.
        mRefreshLayout.setProgressViewOffset(false, 0, ViewUtils.dpToPx(getActivity(), 40) + 50);
        mSearchResultLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the screen name each time this page becomes visible to the user.
        if (isVisibleToUser)
            StickerMarketApplication.getInstance().sendScreenName("Search: Templates");
    }
}
