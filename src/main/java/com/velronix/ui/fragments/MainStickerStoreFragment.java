/*
 * Shows the sticker store's main page as a vertical list of four category rows, first empty and
 * then filled from the server. After the view is built, checkDownloaded fetches the downloaded
 * list into data; on success, requestItems fetches the store data and refreshes each row with it
 * and with data. When either call fails offline, mReloadLastRequest is set and the request is
 * queued with RequestManager. A later NETWORK_CHANGE event with network available replays it.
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
import com.velronix.model.data.CategoryListItem;
import com.velronix.model.data.response.StickersMainResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.CategoryListAdapterStickers;
import com.velronix.ui.layouts.SpacesItemDecoration;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainStickerStoreFragment extends Fragment {

    /**
     * Filled by ButterKnife.bind in onCreateView through MainStickerStoreFragment_ViewBinding.
     */
    @BindView(R.id.mainStoreList)
    RecyclerView mMainStoreList;
    /**
     * Result of checkDownloaded; null until its first success, and passed to the adapter with
     * every row refresh.
     */
    private List<String> data;
    private CategoryListAdapterStickers adapter;
    /**
     * The category titles; onCreateView reads four entries, and requestItems reuses them as row
     * titles.
     */
    private String[] mFragmentTitles;
    /**
     * True while a failed offline request is queued; cleared by any later success.
     */
    private boolean mReloadLastRequest;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_main_store, container, false);
        ButterKnife.bind(this, mFragmentView);

        mFragmentTitles = getResources().getStringArray(R.array.market_categories);
        ArrayList<CategoryListItem> categories = new ArrayList<>();
        // Rows start empty so the list appears at once; requestItems later refreshes them by index
        // 0 to 3.
        categories.add(new CategoryListItem(mFragmentTitles[0], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[1], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[2], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[3], new ArrayList<StickerItem>()));
        String[] list = getResources().getStringArray(R.array.array_creator_type);
        String[] keys = getResources().getStringArray(R.array.array_creator_type_keys);
        // This local array shadows the field of the same name; it pairs each creator-type key with
        // the label at the same index, so the labels array must be at least as long as the keys
        // array.
        Pair<String, String>[] mFragmentTitles = new Pair[keys.length];
        for (int i = 0; i < keys.length; i++) {
            mFragmentTitles[i] = new Pair<String, String>(keys[i], list[i]);
        }
        // On first creation, data is still null here.
        adapter = new CategoryListAdapterStickers(categories, mFragmentTitles, R.layout.item_market_category, getActivity(), data);
        mMainStoreList.setAdapter(adapter);
        mMainStoreList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMainStoreList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.sticker_category_vertical_space), LinearLayoutManager.VERTICAL));
        // Starts the two-step load after the adapter exists, since both callbacks refresh it.
        checkDownloaded();

        return mFragmentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered for the whole attachment and unregistered in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }


    /**
     * Fetches the downloaded-sticker list and, on success, loads the store rows. A failure while
     * the network is available is dropped without setting the flag.
     */
    public void checkDownloaded() {

        StickerManager.getInstance().checkStickerDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> listStickerMarketResponse) {

                data = listStickerMarketResponse.getData();
                requestItems();
                mReloadLastRequest = false;
            }

            @Override
            public void failure(Throwable throwable) {

                // Only an offline failure is queued; it passes this callback, so a replay reports
                // back here.
                if ( !NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    RequestManager.getInstance().addRequest(MainStickerStoreFragment.class, new Request(this, RequestMethod.CHECK_STICKER_DOWNLOADED, StickerManager.class));
                }
            }
        });

    }

    /**
     * EventBus handler matched by method name for every Event; types other than the two below are
     * ignored.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Replays queued requests only once the network is back and a request was queued.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(MainStickerStoreFragment.class);
                }
                break;
            case REFRESH_STICKER_MAIN_STORE:
                // A refresh is skipped until a first check has succeeded.
                if (data != null) {
                    checkDownloaded();
                }

                break;
        }
    }

    /**
     * Loads the store data and fills each row from the first element of the response.
     */
    private void requestItems() {

        StickerManager.getInstance().getAllData(new CallbackAdapter<StickerMarketResponse<List<StickersMainResponse>>>() {
            @Override
            public void success(StickerMarketResponse<List<StickersMainResponse>> listStickerMarketResponse) {

                CategoryListItem item = new CategoryListItem();
                item.setTitle(mFragmentTitles[0]);
                // Rows 0 to 2 are refreshed only when the response has at least one element;
                // otherwise they keep their earlier content.
                if( listStickerMarketResponse.getData()!=null && listStickerMarketResponse.getData().size()>0 ) {
                    item.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getTrending().getItems());
                    adapter.refreshRowContent(item, 0,data);
                }


                item = new CategoryListItem();
                item.setTitle(mFragmentTitles[1]);
                if( listStickerMarketResponse.getData()!=null && listStickerMarketResponse.getData().size()>0 ) {
                    item.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getFree().getItems());
                    adapter.refreshRowContent(item, 1,data);
                }

                item = new CategoryListItem();
                item.setTitle(mFragmentTitles[2]);
                if( listStickerMarketResponse.getData()!=null && listStickerMarketResponse.getData().size()>0 ) {
                    item.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getPaid().getItems());
                    adapter.refreshRowContent(item, 2,data);
                }

                   item = new CategoryListItem();
                item.setTitle(mFragmentTitles[3]);
                // Row 3 also needs new releases to be present, but it is refreshed even without
                // them, with a titled item that has no stickers set.
                if( listStickerMarketResponse.getData()!=null && listStickerMarketResponse.getData().size()>0
                        && listStickerMarketResponse.getData().get(0).getNew_releases()!=null ) {
                    item.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getNew_releases().getItems());
                }
                adapter.refreshRowContent(item, 3,data);
                mReloadLastRequest = false;


            }

            @Override
            public void failure(Throwable throwable) {

                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;

                    // Queued under this class key, as the failed check is, for replay on
                    // NETWORK_CHANGE.
                    RequestManager.getInstance().addRequest(MainStickerStoreFragment.class, new Request(this, RequestMethod.GET_STICKER_ALL_DATA, StickerManager.class));
                }


            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reports the screen name through the application object each time the page becomes
            // visible.
            StickerMarketApplication.getInstance().sendScreenName("Stickers: Main");
        }
    }
}
