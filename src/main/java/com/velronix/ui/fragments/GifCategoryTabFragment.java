/*
 * Shows the tags of one GIF category in a two-column grid. The first items and the category name
 * come from the arguments given to newInstance. Further pages of 14 are fetched by the lowercased
 * category name whenever the endless scroll listener fires; each response is converted to
 * GifCategoryListItem and appended after the bottom loader is removed. Every failure removes the
 * loader and re-enables loading, and offline failures are also queued with RequestManager.
 */
package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.ExtendedCategory;
import com.velronix.model.network.data.gif.GIfExtended;
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifCategoryListItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GifCategoriesInnerActivity;
import com.velronix.ui.adapters.GifCategoryTilesAdapter;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class GifCategoryTabFragment extends Fragment {

    private GridLayoutManager mLayoutManager;
    private GifCategoryTilesAdapter mAdapter;
    private EndlessRecyclerViewScrollListener mScrollListener;
    /**
     * Number of grid columns, and also the span given to every row that is not a regular item.
     */
    private int COLUMN_COUNT = 2;

    private String mCategoryName;

    RecyclerView mCategoryItemList;

    private ArrayList<GifCategoryListItem> tagItems;

    /**
     * The bundle must hold the serializable categoryItemList and the categoryName string that
     * generateListFromBundle reads.
     */
    public static GifCategoryTabFragment newInstance(Bundle bundle) {
        GifCategoryTabFragment fragment = new GifCategoryTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_gif_category_tab, container, false);

        mCategoryItemList = (RecyclerView) inflatedView.findViewById(R.id.categoryItemList);

        generateListFromBundle();
        return inflatedView;
    }

    private void generateListFromBundle() {
        mLayoutManager = new GridLayoutManager(getActivity(), COLUMN_COUNT);

        // Each page request is preceded by a bottom loader, which the callbacks of getOfficialData
        // remove.
        mScrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                mAdapter.addBottomLoader();

                getOfficialData(page);
            }


        };

        mCategoryItemList.setLayoutManager(mLayoutManager);

        // Arguments must be set, as newInstance does; without them getArguments returns null and
        // this line throws.
        tagItems = (ArrayList<GifCategoryListItem>) getArguments().getSerializable("categoryItemList");
        mCategoryName = getArguments().getString("categoryName");
        // The adapter starts from the bundled items, so the first tags appear without a network
        // call.
        mAdapter = new GifCategoryTilesAdapter<>(tagItems, R.layout.item_gif_category_tab_list, mCategoryName, getActivity());

        mCategoryItemList.addOnScrollListener(mScrollListener);
        mCategoryItemList.setAdapter(mAdapter);

        // Regular items take one column, loaders span the full row
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any view type other than ITEM gets COLUMN_COUNT spans. Example with 2 columns:
                // items at positions 0 and 1 share a row, and a loader at position 2 fills the
                // next row alone.
                return mAdapter.getItemViewType(position) == Constants.ItemType.ITEM.value() ? 1 : COLUMN_COUNT;
            }
        });

    }

    private void getOfficialData(final int page) {
        // The request passes the category name lowercased with the default locale, the page from
        // the listener and a page size of 14.
        GifManager.getInstance().getGifTagsFromCategory(mCategoryName.toLowerCase(), page, 14, new CallbackAdapter<ExtendedCategory<GIfExtended>>() {

            @Override
            public void success(ExtendedCategory<GIfExtended> gifResponse) {
                // Clearing loading first lets the listener request the next page.
                mScrollListener.setLoading(false);
                ArrayList<GifCategoryListItem> gifItems = new ArrayList<>();
                for (GifCategory<GIfExtended> gifCategory : gifResponse.getItems()) {
                    // An exception while building one item is printed and only that item is
                    // skipped; the loop goes on with the rest.
                    try {
                        // A single space is passed in place of the small GIF image or the first
                        // frame when the item has none.
                        gifItems.add(new GifCategoryListItem(gifCategory.getName(), gifCategory.getSlug(),
                                gifCategory.getGifItem() != null && gifCategory.getGifItem().getGifSmall() != null ?
                                        gifCategory.getGifItem().getGifSmall().getImage() : " ",
                                gifCategory.getGifItem() != null && gifCategory.getGifItem().getFirstFrameSmall() != null ?
                                        gifCategory.getGifItem().getFirstFrameSmall().getImage() : " "));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The loader is removed first, then the converted items are appended in the
                // response's order.
                mAdapter.removeLoader();
                mAdapter.addMore(gifItems);

            }

            @Override
            public void failure(Throwable body) {
                // Cleared on every failure so that further scrolling can request again.
                mScrollListener.setLoading(false);

                if (mAdapter != null) {
                    mAdapter.removeLoader();
                }

                if (!NetworkUtil.isNetworkAvailable()) {
                    Request request = new Request(this, RequestMethod.GET_GIFS_FROM_CATEGORIES, GifManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(mCategoryName.toLowerCase());
                    paramList.add(page);
                    paramList.add(14);

                    request.setRequestParameterList(paramList);

                    // The request is queued under GifCategoriesInnerActivity, so a reload for that
                    // class replays it. Its parameters follow the call order: lowercased name, the
                    // failed page, size 14.
                    RequestManager.getInstance().addRequest(GifCategoriesInnerActivity.class, request);
                }

            }
        });
    }
}
