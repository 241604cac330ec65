/*
 * Shows the template store as a vertical list of four category rows and fills them from two
 * chained network calls. onCreateView builds the rows with empty sticker lists and starts
 * checkDownloaded. Its success stores the returned string list in data and then calls
 * requestItems, which refills the rows from the first element of the all-data response. A failure
 * while offline queues the callback with RequestManager and sets mReloadLastRequest, so a later
 * NETWORK_CHANGE event asks RequestManager to reload this fragment's requests.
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
import com.velronix.model.data.TemplatesMainResponse;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.CategoryListAdapterTemplates;
import com.velronix.ui.layouts.SpacesItemDecoration;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MainTemplateStoreFragment extends Fragment {
    private CategoryListAdapterTemplates adapter;
    /**
     * Category titles from R.array.market_categories; requestItems reads indexes 0 to 3, so the
     * array needs at least four entries. In onCreateView, a local Pair array with the same name
     * hides this field.
     */
    private String[] mFragmentTitles;
    /**
     * Set when a call fails while offline and cleared after a usable response; it gates the reload
     * on NETWORK_CHANGE.
     */
    private boolean mReloadLastRequest;
    /**
     * Strings returned by checkTemplatesDownloaded, passed to the adapter with every row refresh;
     * null until a check succeeds.
     */
    private List<String> data;

    @BindView(R.id.mainStoreList)
    RecyclerView mMainStoreList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_main_store, container, false);
        ButterKnife.bind(this, mFragmentView);

        mFragmentTitles = getResources().getStringArray(R.array.market_categories);
        // The rows start with empty sticker lists so four titled rows show before any response
        // arrives; requestItems later replaces each row by its index.
        ArrayList<CategoryListItem> categories = new ArrayList<>();
        categories.add(new CategoryListItem(mFragmentTitles[0], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[1], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[2], new ArrayList<StickerItem>()));
        categories.add(new CategoryListItem(mFragmentTitles[3], new ArrayList<StickerItem>()));
        String[] list = getResources().getStringArray(R.array.array_creator_type);
        String[] keys = getResources().getStringArray(R.array.array_creator_type_keys);
        // Pairs each creator-type key with the label at the same index, so list must be at least
        // as long as keys.
        Pair<String, String>[] mFragmentTitles = new Pair[keys.length];

        for (int i = 0; i < keys.length; i++) {
            mFragmentTitles[i] = new Pair<>(keys[i], list[i]);
        }

        // On the first creation no check has run yet, so data is still null here.
        adapter = new CategoryListAdapterTemplates(categories, mFragmentTitles, R.layout.item_market_category, getActivity(),data);
        mMainStoreList.setAdapter(adapter);
        mMainStoreList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMainStoreList.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.sticker_category_vertical_space), LinearLayoutManager.VERTICAL));
        checkDownloaded(false);

        return mFragmentView;
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Reloads only when an earlier call failed offline and the connection is back, so
                // other network changes send no requests.
                if (NetworkUtil.isNetworkAvailable() && mReloadLastRequest) {
                    RequestManager.getInstance().reload(MainTemplateStoreFragment.class);
                }
                break;
            case REFRESH_TEMPLATES_STORE:
                // Skipped until a check has stored a non-null list in data.
                if (data != null) {
                    checkDownloaded(true);
                }
                break;
        }
    }

    public void checkDownloaded(final boolean isChecking) {

        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> listStickerMarketResponse) {

                data = listStickerMarketResponse.getData();
                requestItems(isChecking);
                mReloadLastRequest = false;
            }
            @Override
            public void failure(Throwable body) {

                // A failure while online is dropped; only an offline failure queues this callback,
                // under this fragment class, so the check can be repeated.
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    RequestManager.getInstance().addRequest(MainTemplateStoreFragment.class, new Request(this, RequestMethod.CHECK_STICKER_DOWNLOADED, TemplateManager.class));
                }
            }
        });
    }

    private void requestItems(final boolean isChecking) {

        TemplateManager.getInstance().getAllData(new CallbackAdapter<StickerMarketResponse<List<TemplatesMainResponse>>>() {
            @Override
            public void success(StickerMarketResponse<List<TemplatesMainResponse>> listStickerMarketResponse) {
                List<TemplatesMainResponse> responseData = listStickerMarketResponse.getData();

                // Only the first element of the response is used; a null list, an empty list or a
                // null first element leaves every row and mReloadLastRequest unchanged.
                if (responseData != null && !responseData.isEmpty() && (responseData.get(0) != null)) {
                    // This local hides the data field, which is why the refresh calls below reach
                    // the field through MainTemplateStoreFragment.this.
                    TemplatesMainResponse data = responseData.get(0);
                    // Each section is checked on its own: one with missing items keeps its old row
                    // while the others still refresh. Row indexes 0 to 3 follow the order in which
                    // onCreateView added the rows.
                    if (data.getTrending() != null && (data.getTrending().getItems() != null)) {
                        CategoryListItem popular = new CategoryListItem();
                        popular.setTitle(mFragmentTitles[0]);
                        popular.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getTrending().getItems());
                        adapter.refreshRowContent(popular, 0, MainTemplateStoreFragment.this.data);
                    }

                    if (data.getFree() != null && (data.getFree().getItems() != null)) {
                        CategoryListItem categoryItem = new CategoryListItem();
                        categoryItem.setTitle(mFragmentTitles[1]);
                        categoryItem.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getFree().getItems());
                        adapter.refreshRowContent(categoryItem, 1, MainTemplateStoreFragment.this.data);
                    }

                    if (data.getPaid() != null && (data.getPaid().getItems() != null)) {
                        CategoryListItem paidContainer = new CategoryListItem();
                        paidContainer.setTitle(mFragmentTitles[2]);
                        paidContainer.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getPaid().getItems());
                        adapter.refreshRowContent(paidContainer, 2, MainTemplateStoreFragment.this.data);
                    }

                    if (data.getNew_releases() != null && (data.getNew_releases().getItems() != null)) {
                        CategoryListItem newReleased = new CategoryListItem();
                        newReleased.setTitle(mFragmentTitles[3]);
                        newReleased.setmCategoryStickers(listStickerMarketResponse.getData().get(0).getNew_releases().getItems());
                        adapter.refreshRowContent(newReleased, 3, MainTemplateStoreFragment.this.data);
                    }

                    mReloadLastRequest = false;
                }
            }

            @Override
            public void failure(Throwable error) {
                if (!NetworkUtil.isNetworkAvailable()) {
                    mReloadLastRequest = true;
                    // Queued under the same class key as the check request, so the same reload on
                    // NETWORK_CHANGE covers it.
                    RequestManager.getInstance().addRequest(MainTemplateStoreFragment.class, new Request(this, RequestMethod.GET_TEMPLATE_ALL_DATA, TemplateManager.class));
                }
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach bound the time during which onEvent
        // receives bus events.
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

        // Reports the screen name each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            StickerMarketApplication.getInstance().sendScreenName("Templates: Main");
        }
    }
}
