/*
 * Bottom sheet listing filter choices under a title. Items come from a pair array in the arguments
 * or, when that is absent or empty and a category id is given, from tag pages fetched through
 * GifManager. initDataList creates the adapter once and appends on later calls; it runs again
 * after each fetched page and on REFRESH_SEARCH_FILTER_DATA events. Paging adds an endless-scroll
 * listener whose onLoadMore shows a bottom loader and requests the next page of 10. The sheet
 * listens on EventBus while attached and pops the back stack on Done, Reset or a ListChosenEvent.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ListChosenEvent;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifCategoryTagItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.FilterListAdapter;
import com.velronix.ui.layouts.SimpleDividerItemDecoration;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FilterContentFragment extends BottomSheetDialogFragment {

    @BindView(R.id.filterTitle)
    TextView filterTitle;
    @BindView(R.id.filterList)
    RecyclerView mFilterList;
    @BindView(R.id.loadingProgress)
    ProgressBar mProgressBar;

    /**
     * Current batch of items. Each fetched page or refresh event replaces it, and addMore appends
     * that latest batch to the adapter.
     */
    private Pair<String, String>[] mData;
    private FilterListAdapter mFilterListAdapter;
    private String mTitle;
    private int mRequestId;
    private LinearLayoutManager mLayotManager;
    /**
     * An empty category id turns fetching off; mActiveItemValue is handed to the adapter.
     */
    private String mCategoryID, mActiveItemValue;
    /**
     * Created on the first successful page and reused, so paging state carries across later pages.
     */
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment FilterContentFragment.
     */
    public static FilterContentFragment newInstance() {
        return new FilterContentFragment();
    }

    public FilterContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View inflatedView = inflater.inflate(R.layout.fragment_filter_content, container, false);
        ButterKnife.bind(this, inflatedView);

        // mData stays null when the key is missing, and initDataList then falls back to the
        // category id.
        if (getArguments().containsKey("arrayExtra"))
            mData = (Pair<String, String>[]) (getArguments().getSerializable("arrayExtra"));
        mTitle = getArguments().getString("title");
        mRequestId = getArguments().getInt("requestId");
        // Defaults to an empty string, so the isEmpty check in initDataList never meets null.
        mCategoryID = getArguments().getString("categoryId", "");
        mActiveItemValue = getArguments().getString("activeItemValue");
        mLayotManager = new LinearLayoutManager(getActivity());

        filterTitle.setText(mTitle);
        initDataList();
        return inflatedView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers while attached so both onEvent methods receive posts; onDetach unregisters
        // before the sheet leaves its activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * Reset clears nothing here; both buttons only pop the back stack.
     */
    @OnClick({R.id.filterDone, R.id.resetFilter})
    public void goBack() {
        getFragmentManager().popBackStack();
    }

    /**
     * EventBus picks handlers by event type, so any ListChosenEvent closes the sheet once a choice
     * is made.
     */
    public void onEvent(ListChosenEvent event) {
        goBack();
    }

    /**
     * Only REFRESH_SEARCH_FILTER_DATA events are handled. Their data becomes mData and is appended
     * when the adapter exists.
     */
    public void onEvent(Event event){
        if (event.getEventType() == EventType.REFRESH_SEARCH_FILTER_DATA){
            mData = event.getFilterData();
            initDataList();
        }
    }

    private void initDataList(){
        // Does nothing once detached, since building the adapter needs an activity.
        if(!isDetached() && getActivity() != null) {
            // The first call builds the adapter, layout manager and divider. Later calls drop the
            // bottom loader and append mData; for example, a second page of 10 tags grows a 10-row
            // list to 20.
            if (mFilterListAdapter == null) {
                if (mData != null && mData.length > 0) {
                    mFilterListAdapter = new FilterListAdapter(getActivity(), mData, R.layout.item_filter_list, mRequestId, mActiveItemValue);
                    mFilterList.setLayoutManager(mLayotManager);
                    mFilterList.setAdapter(mFilterListAdapter);
                    mFilterList.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
                    mProgressBar.setVisibility(View.GONE);
                }
                else if (!mCategoryID.isEmpty()){
                    // Fetching starts at page 1 with 10 items per page.
                    getTagList(mCategoryID, 1, 10);
                }
            }
            else {
                mFilterListAdapter.removeLoader();
                if (mData != null && mData.length > 0)
                    mFilterListAdapter.addMore(mData);
            }
        }
    }

    private void getTagList(String categoryName, int pageCount, int pageSize){
        GifManager.getInstance().getTagByCategory(categoryName, pageCount, pageSize, new CallbackAdapter<List<GifCategoryTagItem>>() {
            @Override
            public void success(List<GifCategoryTagItem> gifCategoryTagItems) {
                getTagArrayFromTags(gifCategoryTagItems);
                // An empty first page hides the spinner and stops, leaving the list without an
                // adapter.
                if (mFilterListAdapter == null && mData.length == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    return;
                }

                if (mEndlessRecyclerViewScrollListener == null) {
                    // Built once; later pages only reset its loading flag so it can fire
                    // onLoadMore again.
                    mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) mLayotManager) {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            mFilterListAdapter.addBottomLoader();
                            getTagList(mCategoryID, page, 10);
                        }
                    };
                }
                else {
                    mEndlessRecyclerViewScrollListener.setLoading(false);
                }

                mFilterList.addOnScrollListener(mEndlessRecyclerViewScrollListener);
                // initDataList then creates or extends the adapter from the page just read into
                // mData.
                initDataList();
            }

            @Override
            public void failure(Throwable body) {
                // Only offline failures are queued for retry, keyed by GifFilterListFragment and
                // carrying the category id, page and page size. Other failures drop the bottom
                // loader and re-arm paging, or hide the progress bar before the first page.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Request request = new Request(this, RequestMethod.GET_TAG_BY_CATEGORIES, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(mCategoryID);
                    paramList.add(pageCount);
                    paramList.add(pageSize);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifFilterListFragment.class, request);
                }
                else if (mFilterListAdapter != null) {
                    mFilterListAdapter.removeLoader();
                    if (mEndlessRecyclerViewScrollListener != null)
                        mEndlessRecyclerViewScrollListener.setLoading(false);
                }
                else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Turns tags into pairs with the tag name as both values, sized to the page, so an empty page
     * gives the empty array that getTagList checks.
     */
    private void getTagArrayFromTags(List<GifCategoryTagItem> tags){
        Pair<String, String>[] tagList = new Pair[tags.size()];
        for (int i = 0; i < tags.size(); i++)
        {
            tagList[i] = new Pair<>(tags.get(i).getName(), tags.get(i).getName());
        }
        mData = tagList;
    }


}
