/*
 * Shows the user's "public" gifs in a two-column staggered grid with swipe refresh and endless
 * scrolling, in pages of ten sorted by "date" through GifManager.getUserGifs. onAttach keeps the
 * host context. onCreateView builds the views, colours part of a become-creator prompt and loads
 * page 1 through getOfficialData; swipes reload page 1, and scrolling appends later pages through
 * loadMore. An empty first page shows either the creator empty state or the become-creator prompt,
 * depending on the user held by CloudGifsActivity. Offline failures post a snackbar event and
 * queue the request with RequestManager under this class. Tapping the prompt opens
 * WebViewActivity, and tapping upload opens GifUploadActivity.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.listener.EndlessRecyclerViewScrollListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.CloudGifsActivity;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.WebViewActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Preferences;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CloudGifPublicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private SwipeRefreshLayout mRefreshLayout;
    private MaterialProgressBar mProgressBar;
    private GifResultAdapter mGifResultAdapter;
    private RecyclerView mTrendingList;
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup;
    private EndlessRecyclerViewScrollListener mEndlessScrollListener;
    private LinearLayout mGifWillDisplayHere;
    /**
     * Set in onAttach before onCreateView runs; it supplies colours and the layout check, and it
     * is cast to CloudGifsActivity to read the user.
     */
    private Context mContext;
    /**
     * Prompt shown when the first page is empty and the user is absent or not a creator; part of
     * its text is coloured and underlined.
     */
    private CustomTextView mBecomeCreator;
    /**
     * Heading that receives the public label only when a creator's list comes back empty.
     */
    private CustomTextView mYourGifs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        if (!Util.checkIsMareketctivity(mContext)) {
            v = inflater.inflate(R.layout.fragment_gifs_creator, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_gifs_trending, container, false);
        }
        // Reset so a recreated view builds a new adapter for its new RecyclerView instead of
        // refreshing one bound to the old list.
        mGifResultAdapter = null;
        mTrendingList = (RecyclerView) v.findViewById(R.id.recycler_view);
        mProgressBar = (MaterialProgressBar) v.findViewById(R.id.gifResultProgressBar);
        mGifWillDisplayHere = (LinearLayout) v.findViewById(R.id.noGifs);
        mBecomeCreator = (CustomTextView) v.findViewById(R.id.becomeCreator);
        mYourGifs = (CustomTextView) v.findViewById(R.id.yourGifsTxtView);
        CustomTextView uploadIcon = (CustomTextView)v.findViewById(R.id.uploadIcon);
        mRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);
        mRefreshLayout.setColorSchemeResources(R.color.color_velronix);

        // The highlighted range is set by fixed character offsets into the translated string.
        // Editing either translation means updating these numbers, and setSpan throws
        // IndexOutOfBoundsException if the string is shorter than the end offset used.
        Spannable spannable = new SpannableString(getString(R.string.in_order_to_upload_gifs));
        // getDisplayLanguage returns the language name as written in the default locale, so this
        // branch is taken only when system_language_ru holds exactly that name, ignoring case.
        if(getString(R.string.system_language_ru).equalsIgnoreCase(Locale.getDefault().getDisplayLanguage())) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_velronix)), 44, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // End offsets are exclusive, so 44 to 57 covers 13 characters here and 41 to 58 covers
            // 17 in the other branch.
            spannable.setSpan(new UnderlineSpan(),44,57,0);
        } else {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_velronix)), 41, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(),41,58,0);
        }
        mBecomeCreator.setText(spannable);

        mRefreshLayout.setOnRefreshListener(this);

        // Two columns with orientation 1, the vertical orientation constant.
        final StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        mEndlessScrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, final int totalItemsCount) {
                loadMore(page);
            }
        };

        mTrendingList.setLayoutManager(gridLayoutManager);
        mTrendingList.addOnScrollListener(mEndlessScrollListener);
        uploadIcon.setOnClickListener(this);
        // One click handler serves both the upload icon and the prompt, and onClick tells them
        // apart by view id.
        mBecomeCreator.setOnClickListener(this);

        getOfficialData();
        return v;
    }

    /**
     * Appends page number page of the public gifs. This relies on the adapter made by a first-page
     * success, and an empty page changes nothing.
     */
    private void loadMore(int page) {
        GifManager.getInstance().getUserGifs("public",page,10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                // Released on both outcomes so the scroll listener can request the following page.
                mEndlessScrollListener.setLoading(false);
                if (gifItems.size() > 0) {
                    mGifResultAdapter.addMore(gifItems);
                }
            }
            @Override
            public void failure(Throwable body) {
                mEndlessScrollListener.setLoading(false);
                if(!NetworkUtil.isNetworkAvailable()) {
                    mProgressBar.setVisibility(View.GONE);
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    // this is the anonymous callback, so a replayed request reports back into
                    // these same methods.
                    Request request = new Request(this, RequestMethod.GET_USER_GIFS, GifManager.class);
                    // The parameters are positional: visibility, page, limit and sort key, in the
                    // same order as the live call above.
                    List paramList = new ArrayList<>();
                    paramList.add("public");
                    paramList.add(page);
                    paramList.add(10);
                    paramList.add("date");
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(CloudGifPublicFragment.class, request);
                }
            }
        });
    }

    private void getOfficialData() {
        // Page 1 replaces the grid contents; this runs at startup and on each swipe refresh.
        GifManager.getInstance().getUserGifs("public",1,10, "date", new CallbackAdapter<ArrayList<GifItem>>() {
            @Override
            public void success(ArrayList<GifItem> gifItems) {
                mRefreshLayout.setRefreshing(false);
                // Page counting for endless scroll restarts after a fresh first page.
                mEndlessScrollListener.resetListener();
                mProgressBar.setVisibility(View.GONE);
                if (mGifResultAdapter == null) {
                    mGifResultAdapter = new GifResultAdapter(gifItems, getActivity(), R.layout.item_gif_result);
                    mTrendingList.setAdapter(mGifResultAdapter);
                } else {
                    mGifResultAdapter.refreshData(gifItems);
                }
                // A non-empty page hides both the placeholder and the prompt. With zero items, a
                // user who exists and is a creator sees the noGifs placeholder with the public
                // heading, while a missing user or a non-creator sees the become-creator prompt
                // instead.
                if(gifItems.size() > 0){
                    mGifWillDisplayHere.setVisibility(View.GONE);
                    mBecomeCreator.setVisibility(View.GONE);
                } else {
                    // The null check comes first, so a host with no user loaded falls through to
                    // the prompt branch instead of dereferencing null.
                    if(((CloudGifsActivity)mContext).getUser_2() != null && ((CloudGifsActivity)mContext).getUser_2().isCreator()) {
                        mGifWillDisplayHere.setVisibility(View.VISIBLE);
                        mYourGifs.setText(R.string.public_gifs_text_view);
                    } else {
                        mBecomeCreator.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void failure(Throwable body) {
                mRefreshLayout.setRefreshing(false);
                mProgressBar.setVisibility(View.GONE);
                mEndlessScrollListener.resetListener();
                if(!NetworkUtil.isNetworkAvailable()) {
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                    mProgressBar.setVisibility(View.GONE);
                    Request request = new Request(this, RequestMethod.GET_USER_GIFS, GifManager.class);
                    // Only the visibility is stored for this first-page retry.
                    List paramList = new ArrayList<>();
                    paramList.add("public");
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(CloudGifPublicFragment.class, request);

                }
            }
        });
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }
    @Override
    public void onRefresh() {
        // Triggered by the swipe gesture; both callbacks stop the refreshing spinner.
        getOfficialData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.becomeCreator:
                // When offline, the tap only posts the snackbar event. With a connection, the
                // INTENT_BECOME_CREATOR preference is set to true before WebViewActivity opens
                // with the "webView" extra set to "becomeCreator".
                if(NetworkUtil.isNetworkAvailable()) {
                    Preferences.INTENT_BECOME_CREATOR.set(true);
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("webView", "becomeCreator");
                    startActivity(intent);
                } else {
                    EventBus.getDefault().post(new Event(EventType.SHOW_SNACKBAR));
                }
                break;
            case R.id.uploadIcon:
                // Opens the upload screen without any extras, whatever the user's creator status.
                Intent intent = new Intent(getActivity(), GifUploadActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
