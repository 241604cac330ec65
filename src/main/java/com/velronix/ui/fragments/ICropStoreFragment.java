/*
 * Displays the user's items in a three-column grid that loads pages of 10 from ICropManager,
 * appending more as the user scrolls and showing an empty view that opens the camera.
 * loadIcropData is the single path for first load and paging: its success handler creates,
 * refreshes or extends the adapter and hides the host activity's spinner. EventBus registration
 * between onAttach and onDetach lets the details screen drive the shared progress layout and item
 * deletion through ShowProgressBarEvent and DeleteICropEvent.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.events.DeleteICropEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.model.network.manager.ICropManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.MyCameraActivity;
import com.velronix.ui.adapters.ICropAdapter;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ICropStoreFragment extends Fragment implements View.OnClickListener {

    //Bind
    @BindView(R.id.iCrop_storeList)
    RecyclerView rv;
    @BindView(R.id.noCropMe)
    ViewGroup mNoCropMe;

    /**
     * Host context from onAttach; it is cast to GeneratedActivity for the spinner, so the host
     * must be that type.
     */
    private Context mContext;
    private ICropAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private Unbinder mUnbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_generated_icrop, container, false);

        mUnbinder = ButterKnife.bind(this, rootView);

        // Uses mContext, which onAttach sets before onCreateView runs.
        mGridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        // Cleared so a recreated view builds a fresh adapter on its first successful load.
        mAdapter = null;
        mGridLayoutManager.setSpanSizeLookup(getSpanSizeLookup());
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loads another page only when the manager reports more; the bottom loader row is
                // added before the request and removed when the page arrives or fails.
                if (ICropManager.getInstance().isHasNext()) {
                    mAdapter.addBottomLoader();
                    loadIcropData(page, false);
                }
            }
        };

        mNoCropMe.setOnClickListener(this);
        rv.setLayoutManager(mGridLayoutManager);
        rv.addOnScrollListener(mEndlessScrollListener);
        // First load: page 1 with refresh set.
        loadIcropData(1, true);
        return rootView;
    }

    /**
     * page is 1-based and the page size is fixed at 10. refresh means replace the data; otherwise
     * results are appended after the loader row is removed.
     */
    private void loadIcropData(final int page, final boolean refresh) {
        ICropManager.getInstance().getIcropItems(page, 10, new CallbackAdapter<ArrayList<IcropItem>>() {
            @Override
            public void success(ArrayList<IcropItem> result) {
                // rv is null once the view has been unbound, so a late result only hides the
                // spinner.
                if (rv == null) {
                    ((GeneratedActivity)mContext).getLoadingProgress().setVisibility(View.GONE);
                    return;
                }
                if (result.size() > 0) {
                    mNoCropMe.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                    // Clears the scroll listener's loading state so the next scroll can ask for
                    // another page.
                    mEndlessScrollListener.setLoading(false);
                    if (mAdapter == null) {
                        mAdapter = new ICropAdapter(result, mContext);
                        rv.setLayoutManager(mGridLayoutManager);
                        rv.setAdapter(mAdapter);
                    } else if (refresh) {
                        // A refresh with an existing adapter replaces its data instead of
                        // appending.
                        mEndlessScrollListener.resetListener();
                        mAdapter.refreshData(result);
                    } else {
                        mAdapter.removeLoader();
                        mAdapter.addMore(result);
                    }
                } else if (refresh) {
                    // An empty first or refreshed load shows the empty view; the list's visibility
                    // is left as it was.
                    mNoCropMe.setVisibility(View.VISIBLE);
                } else if (!refresh && mAdapter != null) {
                    // An empty follow-up page only removes the loader row.
                    mAdapter.removeLoader();
                }
                ((GeneratedActivity)mContext).getLoadingProgress().setVisibility(View.GONE);
            }

            @Override
            public void failure(Throwable error) {
                // The spinner is always hidden. When offline, a snackbar is also requested.
                if (!NetworkUtil.isNetworkAvailable()) {
                    // Offline failures ask for a snackbar and record this call's method, page and
                    // size in a Request.
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    ((GeneratedActivity)mContext).getLoadingProgress().setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_ICROP_ITEM, ICropManager.class);
                    List<Object> paramList = new ArrayList<>();
                    paramList.add(page);
                    paramList.add(10);
                    request.setRequestParameterList(paramList);
                } else {
                    ((GeneratedActivity)mContext).getLoadingProgress().setVisibility(View.GONE);
                    // Online failures clear the loading state so scrolling can ask again, and drop
                    // the loader row of a failed page.
                    mEndlessScrollListener.setLoading(false);
                    if (!refresh && mAdapter != null) {
                        mAdapter.removeLoader();
                    }
                }
            }
        });
    }

    /**
     * Built once and cached. Items of type ITEM take one of the three columns; any other type,
     * such as the loader row, takes all three.
     */
    private GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        if (mSpanSizeLookup == null) {
            mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter.getItemViewType(position) == Constants.ItemType.ITEM.value() ? 1 : 3;
                }
            };
        }
        return mSpanSizeLookup;
    }

    /**
     * Shows or hides the host's progress layout and spinner for events posted by the details
     * screen; the spinner is tinted white when shown.
     */
    public void onEvent(ShowProgressBarEvent event) {
        if (event.isShowProgress()) {
            ((GeneratedActivity) mContext).getLoadingProgress().getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.color_white),
                    android.graphics.PorterDuff.Mode.SRC_IN);
            ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.VISIBLE);
            ((GeneratedActivity) mContext).getProgressLayout().setVisibility(View.VISIBLE);
        } else {
            ((GeneratedActivity) mContext).getLoadingProgress().setVisibility(View.GONE);
            ((GeneratedActivity) mContext).getProgressLayout().setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the item at the event's 0-based position; mAdapter must exist, which holds once a
     * non-empty page has loaded.
     */
    public void onEvent(DeleteICropEvent event) {
        mAdapter.deleteICrop(event.getPosition(), event.getID(), event.isLastCropMe());
    }

    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case SHOW_CROP_ME_EMPTY_VIEW:
                // Events can arrive after the view is unbound, since registration lasts until
                // onDetach, so mNoCropMe is checked for null.
                if (mNoCropMe != null) {
                    mNoCropMe.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Registered here and unregistered in onDetach, so events are received even while no view
        // exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is what makes rv and mNoCropMe null for late callbacks.
        mUnbinder.unbind();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.noCropMe:
                // Opens the camera only when checkMultiplePermissions returns true for the camera
                // and storage set.
                if (PermissionUtils.checkMultiplePermissions(getActivity(), PermissionUtils.camera_storage_permissions
                        , 10)) {
                    Intent i = new Intent(mContext, MyCameraActivity.class);
                    startActivity(i);
                }
                break;
        }
    }
}
