/*
 * Shows GIF categories with their tags in a vertical list, fetched ten per page. onCreateView
 * requests page 1 with refresh set, and that success builds a new adapter. After that, the endless
 * scroll listener asks for further pages, showing a bottom loader and appending the results to the
 * same adapter. Offline failures are queued with RequestManager under this class's key and set
 * mReloadLastRequest, so a NETWORK_CHANGE event received through EventBus while attached reloads
 * them once the network returns.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.listener.TopBarSynchronizedScrollEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifExtendedCategoryItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifCategoryListAdapter;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoriesTilesFragment extends Fragment {

    private LinearLayoutManager mManager;
    private GifCategoryListAdapter<GIfExtended> adapter;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;
    private View mFragmentView;

    /**
     * Set when an offline failure was queued and cleared by any successful page.
     */
    private boolean mReloadLastRequest;

    @BindView(R.id.mainStoreList)
    RecyclerView mMainStoreList;
    @BindView(R.id.gifResultProgressBar)
    MaterialProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.fragment_gifs_categories_tiles, container, false);
        ButterKnife.bind(this, mFragmentView);

        mManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        mMainStoreList.setLayoutManager(mManager);

        // onLoadMore uses adapter, which exists only after a refresh request succeeded, so paging
        // relies on the first page having loaded.
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // The loader is added before the request so that its success or failure callback
                // can remove it again.
                adapter.addBottomLoader();
                requestItems(page, false);
            }
        };

        mMainStoreList.addOnScrollListener(mEndlessRecyclerViewScrollListener);

        // The same TopBarSynchronizedScrollEvent instance is also added by
        // GifCategoriesListsFragment; both listeners here receive every scroll.
        mMainStoreList.addOnScrollListener(TopBarSynchronizedScrollEvent.getInstance());

        requestItems(1, true);

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pages count from 1. With refresh true the adapter is replaced; with false the items are
     * appended and a bottom loader is expected to be present.
     */
    public void requestItems(int page, final boolean refresh) {
        GifManager.getInstance().getGifCategoriesAndTags(page, 10, new CallbackAdapter<List<GifExtendedCategoryItem>>() {

            @Override
            public void success(List<GifExtendedCategoryItem> gifCategoryItems) {


                progressBar.setVisibility(View.GONE);
                // Clearing the loading flag lets the scroll listener trigger the next page.
                mEndlessRecyclerViewScrollListener.setLoading(false);

                // Example: page 1 with refresh true sets a new adapter holding its ten items; page
                // 2 with refresh false removes the loader and appends the next ten.
                if (refresh) {
                    adapter = new GifCategoryListAdapter<>(gifCategoryItems, R.layout.item_gif_category, getActivity());
                    mMainStoreList.setAdapter(adapter);
                } else {
                    adapter.removeLoader();
                    adapter.addNewItems(gifCategoryItems);
                }

                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {

                // Only offline failures are queued for a reload. Other errors hide the first
                // page's progress, or drop the bottom loader and let the listener request again.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    progressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // The queued parameters mirror the call, with the failed page first and the
                    // size 10 second; the refresh flag is not among them.
                    Request request = new Request(this, RequestMethod.GET_GIFS_CATEGORIES_AND_TAGS, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(page);
                    paramList.add(10);

                    request.setRequestParameterList(paramList);

                    RequestManager.getInstance().addRequest(GifCategoriesTilesFragment.class, request);
                } else if (!refresh) {
                    adapter.removeLoader();
                    mEndlessRecyclerViewScrollListener.setLoading(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * EventBus calls this for each Event while the fragment is attached; only NETWORK_CHANGE with
     * a pending reload does anything.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(GifCategoriesTilesFragment.class);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Sent each time the fragment becomes visible to the user.
            StickerMarketApplication.getInstance().sendScreenName("Gifs: Categories - Tiles");
        }
    }
}
