/*
 * Loads the extended GIF categories once when the view is created and shows them in a vertical
 * list, hiding the progress bar on success. A failure while offline hides the progress bar, posts
 * a snackbar event, queues the same request with RequestManager under this class's key and sets
 * mReloadLastRequest. The fragment is an EventBus subscriber from attach to detach. A
 * NETWORK_CHANGE event that arrives with the network back and the flag set asks RequestManager to
 * reload what was queued under that key.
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

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.TopBarSynchronizedScrollEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifCategoryListsAdapter;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class GifCategoriesListsFragment extends Fragment {

    private RecyclerView.LayoutManager mLayoutManager;
    private GifCategoryListsAdapter mSearchResultAdapter;
    private RecyclerView gifCategoriesList;
    private MaterialProgressBar progressBar;

    /**
     * True only after an offline failure queued a request and cleared on success, so onEvent
     * reloads only when something actually failed.
     */
    private boolean mReloadLastRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gifs_categories_lists, container, false);

        gifCategoriesList = (RecyclerView) v.findViewById(R.id.recycler_view);
        progressBar = (MaterialProgressBar) v.findViewById(R.id.searchResultProgressBar);
        mLayoutManager = new LinearLayoutManager(getActivity());
        gifCategoriesList.addOnScrollListener(TopBarSynchronizedScrollEvent.getInstance());
        gifCategoriesList.setLayoutManager(mLayoutManager);

        // Runs after the views are found, because the callbacks use gifCategoriesList and
        // progressBar; each new view starts a fresh request.
        getOfficialData();
        return v;
    }

    private void getOfficialData() {
        GifManager.getInstance().getGifExtendedCategories(new CallbackAdapter<ExtendedCategory<GIfExtended>>() {
            @Override
            public void success(ExtendedCategory gifCategories) {
                mSearchResultAdapter = new GifCategoryListsAdapter(gifCategories.getItems(), R.layout.item_gif_category_lists, getActivity());
                gifCategoriesList.setAdapter(mSearchResultAdapter);
                progressBar.setVisibility(View.GONE);
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable body) {

                // Only offline failures are handled; the callback itself is stored in the Request
                // together with the method id and the manager class.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    progressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    RequestManager.getInstance().addRequest(GifCategoriesListsFragment.class, new Request(this, RequestMethod.GET_GIF_EXTENDED_CATEGORIES, GifManager.class));
                }

            }

        });
    }

    /**
     * EventBus calls this for every posted Event while the fragment is registered; all types other
     * than NETWORK_CHANGE are ignored.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(GifCategoriesListsFragment.class);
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The screen name is sent each time the fragment becomes visible to the user, and not when
        // it is hidden.
        if (isVisibleToUser) {
            StickerMarketApplication.getInstance().sendScreenName("Gifs: Categories - List");
        }
    }

}
