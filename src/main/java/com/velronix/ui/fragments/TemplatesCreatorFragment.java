/*
 * Shows a paged, swipe-refreshable list of sticker templates in one of two modes, chosen by
 * whether the host activity's intent carries extras. With extras it lists the templates of the
 * creator whose slug is in the "creatorSlug" extra; without extras it lists templates whose owner
 * type is "creator". Every full load starts with checkDownloaded, which fetches the
 * downloaded-template strings into data and only then requests page 1, so each new adapter is
 * built with that list. Later pages of ten come from the endless scroll listener. Offline failures
 * are queued in RequestManager under this class and replayed on NETWORK_CHANGE while
 * mReloadLastRequest is set.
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
import com.velronix.model.network.data.response.TemplateSearchResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.TemplateSearchResultAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.QuickReturnRecyclerViewListener;
import com.velronix.ui.layouts.SpacesItemDecoration;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TemplatesCreatorFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener {
    private String TAG = TemplatesCreatorFragment.class.getSimpleName();
    private RecyclerView creatorList;
    private SwipeRefreshLayout mRefreshLayout;
    private TextView resultsFound;
    private MaterialProgressBar progressBar;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout searchResultFoundLayout;
    private CustomTextView mResultFoundWord;
    private TemplateSearchResultAdapter mSearchResultAdapter;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private FilterStickerTemplate filter;
    private Button buttonSettings;
    private StickerTemplateFilterDialog mBottomSheetDialogFragment;
    /**
     * Strings returned by checkDownloaded, handed to each new adapter and to setData. It stays
     * null until the first successful check, so REFRESH_TEMPLATES_STORE events do nothing until
     * then.
     */
    private List<String> data;
    private String fragmentTitle;
    /**
     * Set when a request failed while offline and was queued. NETWORK_CHANGE replays the queue
     * only while this is true, and each successful handler clears it.
     */
    private boolean mReloadLastRequest;
    /**
     * Set by a REFRESH_TEMPLATES_STORE event so the next checkDownloaded success only pushes the
     * new downloaded list into the existing adapter, instead of reloading page 1.
     */
    private boolean mNotifyDownloaded;
    /**
     * Position from the last REFRESH_TEMPLATES_STORE event, passed with the downloaded list to
     * setData.
     */
    private int mTemplatePosition = 0;

    public TemplatesCreatorFragment() {
    }

    /**
     * Stores the title in the arguments bundle so it survives re-creation; onCreateView reads it
     * back for the quoted header text.
     */
    public static TemplatesCreatorFragment newInstance(String fragmentTitle) {
        Bundle args = new Bundle();
        args.putString("fragmentTitle", fragmentTitle);
        TemplatesCreatorFragment fragment = new TemplatesCreatorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        // Cleared so that a re-created view, whose RecyclerView has no adapter yet, gets a fresh
        // adapter from the first successful response rather than updates to the old one.
        mSearchResultAdapter = null;

        //instance of filter
        filter = FiltersManager.getInstance(getContext()).generateFilter();

        //view objects
        creatorList = (RecyclerView) view.findViewById(R.id.recycler_view);
        resultsFound = (TextView) view.findViewById(R.id.result_found_textView);
        buttonSettings = (Button) view.findViewById(R.id.button_result_setting);
        buttonSettings.setOnClickListener(this);
        progressBar = (MaterialProgressBar) view.findViewById(R.id.searchResultProgressBar);
        mLayoutManager = new LinearLayoutManager(getActivity());
        searchResultFoundLayout = (LinearLayout) view.findViewById(R.id.search_result_layout);
        // One-shot listener: onGlobalLayout removes itself after reading the header's measured
        // height.
        searchResultFoundLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mResultFoundWord = (CustomTextView) view.findViewById(R.id.search_word_textView);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);
        mRefreshLayout.setOnRefreshListener(this);

        if (getArguments() != null) {
            fragmentTitle = getArguments().getString("fragmentTitle");
        }

        // Called when scrolling nears the end of the list. It adds a bottom loader row first; the
        // page handlers remove it when appending results or after an online failure.
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.i(TAG, "LoadMore page: " + page);
                mSearchResultAdapter.addBottomLoader();
                // Same mode test as further down: extras present means the creator-slug listing,
                // otherwise the owner-type listing.
                if (getActivity().getIntent().getExtras() != null){
                    getTemplatesByCreator(page, false);
                }else{
                    getCreatorData(page, false);
                }
            }
        };

        creatorList.setLayoutManager(mLayoutManager);
        creatorList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.sticker_category_horizontal_space), 1));
        creatorList.addOnScrollListener(mEndlessScrollListener);
        // Starts the first load; page 1 is requested only after the downloaded list arrives.
        checkDownloaded(true);

        // Without extras, the header hides and shows with scrolling. With extras, the header and
        // pull-to-refresh are turned off, and nested scrolling starts disabled until a
        // NestedScrollViewEvent toggles it.
        if (getActivity().getIntent().getExtras() == null){
            creatorList.addOnScrollListener(new QuickReturnRecyclerViewListener(searchResultFoundLayout, QuickReturnRecyclerViewListener.HEADER, 200));
        }else {
            searchResultFoundLayout.setVisibility(View.GONE);
            mRefreshLayout.setEnabled(false);
            creatorList.setNestedScrollingEnabled(false);
            creatorList.setPadding(0, 20, 0, 0);
        }
        return view;
    }


    /**
     * Fetches the downloaded-template list, then either reloads page 1 or, after a
     * REFRESH_TEMPLATES_STORE event with an adapter present, only updates the adapter. The refresh
     * argument tells the page handler to replace rather than append. For example, an event at
     * position 3 sets mNotifyDownloaded, so this call runs setData(data, 3) and clears the flag
     * without any page request.
     */
    public void checkDownloaded(final boolean refresh) {
        //get templates downloaded
        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> response) {
                // The response can arrive after the fragment was removed, when getActivity would
                // be null.
                if (isAdded()){
                    data = response.getData();

                    if (getActivity().getIntent().getExtras() != null) {
                        if(mNotifyDownloaded && mSearchResultAdapter != null) {
                            mSearchResultAdapter.setData(data, mTemplatePosition);
                            mNotifyDownloaded = false;
                        }else {
                            getTemplatesByCreator(1, refresh);
                        }
                    } else {
                        // Clearing the flag here also covers an event that arrived before any
                        // adapter existed; a full page load then happens instead.
                        if (!mNotifyDownloaded || mSearchResultAdapter == null) {
                            mNotifyDownloaded = false;
                            getCreatorData(1, refresh);
                        } else {
                            mSearchResultAdapter.setData(data, mTemplatePosition);
                            mNotifyDownloaded = false;
                        }
                    }

                    mReloadLastRequest = false;
                }

            }

            @Override
            public void failure(Throwable error) {
                // Only an offline failure is queued for replay; any other failure just stops the
                // refresh spinner and keeps the current list.
                if (isAdded()) {
                    mRefreshLayout.setRefreshing(false);
                    if (!NetworkUtil.isNetworkAvailable()) {
                        mReloadLastRequest = true;
                        progressBar.setVisibility(View.GONE);
                        EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                        // The queued Request holds this same callback, so a replay feeds back into
                        // these success and failure handlers.
                        RequestManager.getInstance().addRequest(TemplatesCreatorFragment.class,
                                new Request(this, RequestMethod.CHECK_STICKER_DOWNLOADED, TemplateManager.class));
                    }
                }
            }
        });
    }

    /**
     * Loads one page of ten templates for the slug in the intent extras and merges it into the
     * list. The first response creates the adapter; a refresh resets the endless listener and
     * replaces the items; any other page drops the bottom loader and appends.
     */
    private void getTemplatesByCreator(final int page, final boolean refresh) {
        TemplateManager.getInstance().getTemplateByCreator(getActivity().getIntent().getExtras().getString("creatorSlug"), page, 10, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> response) {
                mEndlessScrollListener.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                ArrayList<StickerItem> stickerItems = response.getData().getItems();
                if (mSearchResultAdapter == null) {
                    mSearchResultAdapter = new TemplateSearchResultAdapter(stickerItems, getActivity(), R.layout.item_search_result_template, data);
                    creatorList.setAdapter(mSearchResultAdapter);
                } else if (refresh) {
                    // Reached only on a refresh, which checkDownloaded always issues for page 1,
                    // so the list starts over.
                    mEndlessScrollListener.resetListener();
                    mSearchResultAdapter.refreshData(stickerItems);
                } else {
                    mSearchResultAdapter.removeLoader();
                    mSearchResultAdapter.addMore(stickerItems);
                }

                //hide center progress
                progressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                mRefreshLayout.setRefreshing(false);
                //hide center progress
                progressBar.setVisibility(View.GONE);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    // Parameters are stored in the call's order (slug, page, page size) so the
                    // queued call repeats exactly what failed.
                    Request request = new Request(this, RequestMethod.GET_TEMPLATES_BY_CREATOR, TemplateManager.class);

                    List<Object> paramList = new ArrayList<>();
                    paramList.add(getActivity().getIntent().getExtras().getString("creatorSlug"));
                    paramList.add(page);
                    paramList.add(10);
                    request.setRequestParameterList(paramList);

                    RequestManager.getInstance().addRequest(TemplatesCreatorFragment.class, request);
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
     * Same paging flow as getTemplatesByCreator, but lists templates with owner type "creator". A
     * refresh also rewrites the header with the results label and the quoted fragment title.
     */
    private void getCreatorData(final int page, final boolean refresh) {
        TemplateManager.getInstance().getTemplateByOwnerType("creator", page, 10, new CallbackAdapter<StickerMarketResponse<TemplateSearchResponse>>() {
            @Override
            public void success(StickerMarketResponse<TemplateSearchResponse> response) {
                if (!isAdded()) {
                    return;
                }
                ArrayList<StickerItem> templateItems = response.getData().getItems();
                mEndlessScrollListener.setLoading(false);
                mRefreshLayout.setRefreshing(false);

                //set data
                if (refresh) {
                    // With at least one item the prefix is empty; with zero items the R.string.no
                    // text is put before the results label.
                    resultsFound.setText((response.getData().getItems().size() > 0 ? "" : getString(R.string.no)) + getString(R.string.results_found_in));
                    mResultFoundWord.setText("\"" + fragmentTitle + "\"");
                }

                if (mSearchResultAdapter == null) {
                    mSearchResultAdapter = new TemplateSearchResultAdapter(templateItems, getActivity(), R.layout.item_search_result_template, data);
                    creatorList.setAdapter(mSearchResultAdapter);
                } else if (refresh) {
                    mEndlessScrollListener.resetListener();
                    mSearchResultAdapter.refreshData(templateItems);
                } else {
                    mSearchResultAdapter.removeLoader();
                    mSearchResultAdapter.addMore(templateItems);
                }

                //hide center progress
                progressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable error) {
                // Loading is cleared on every failure, including the offline one, before that
                // request is queued.
                mEndlessScrollListener.setLoading(false);
                mRefreshLayout.setRefreshing(false);
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    Request request = new Request(this, RequestMethod.GET_TEMPLATES_BY_OWNER_TYPE, TemplateManager.class);

                    List<Object> paramList = new ArrayList<>();
                    paramList.add("creator");
                    paramList.add(page);
                    paramList.add(10);
                    request.setRequestParameterList(paramList);

                    RequestManager.getInstance().addRequest(TemplatesCreatorFragment.class, request);
                } else if (!refresh && mSearchResultAdapter != null) {
                    mSearchResultAdapter.removeLoader();
                }
            }
        });
    }

    /**
     * Flips nested scrolling of the list to the opposite of its state when the event arrives,
     * reading that state now rather than when the delayed task runs. After 100 ms the task returns
     * if the fragment has lost its activity, and otherwise applies the change on the UI thread.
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
                            // Stuff to do in the main thread
                            creatorList.setNestedScrollingEnabled(true);
                        }
                    });
                }
            }, 100L);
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
                            // Stuff to do in the main thread
                            creatorList.setNestedScrollingEnabled(false);
                        }
                    });
                }
            }, 100L);
        }

    }

    /**
     * NETWORK_CHANGE replays this class's queued requests only when the network is back and an
     * earlier request failed offline. REFRESH_TEMPLATES_STORE rechecks downloads so the new list
     * reaches the adapter together with the event's position.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(TemplatesCreatorFragment.class);
                }
                break;
            case REFRESH_TEMPLATES_STORE:
                if(data != null) {
                    mNotifyDownloaded = true;
                    mTemplatePosition = event.getStickerOrTemplatePosition();
                    checkDownloaded(true);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats the full load, starting with the downloaded check, and
        // replaces the list with page 1.
        checkDownloaded(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so the onEvent handlers receive events only while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onGlobalLayout() {
        // Puts the refresh spinner just below the header: the header's measured height plus 20
        // pixels, so a 120 px header gives an end offset of 140.
        mRefreshLayout.setProgressViewOffset(false, 0,
                searchResultFoundLayout.getHeight() + 20);

        searchResultFoundLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }


    @Override
    public void onClick(View v) {
        // Presets the creator type on the shared filter before opening the filter bottom sheet as
        // a child fragment.
        filter.setCreatorType(new Pair<>("Creators", "Creators"));
        mBottomSheetDialogFragment = StickerTemplateFilterDialog.newInstance(TemplateSearchResultFragment.class.getSimpleName(),TemplatesFragment.class.getSimpleName(), filter);
        mBottomSheetDialogFragment.show(getChildFragmentManager(), StickerTemplateFilterDialog.class.getSimpleName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the screen name only when the page becomes visible to the user.
        if (isVisibleToUser)
            StickerMarketApplication.getInstance().sendScreenName("Templates: Creator");
    }

}
