/*
 * Lets the user edit a sticker or template search filter on a working copy and then apply it. The
 * filter and a second instance built from it arrive through the arguments; the copy's labels are
 * shown on four buttons, and tapping a row pushes a list fragment over the event bus. The list
 * answers with a ListChosenEvent whose request ID says which field of the copy to set. Done
 * rebuilds the real filter from the copy, posts it with a search request and, when an external
 * fragment ID is present, also starts SearchActivity; Reset clears only the copy. Events reach
 * this fragment only between onAttach and onDetach.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronix.R;
import com.velronix.events.DismissFragmentDialogEvent;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.ListChosenEvent;
import com.velronix.events.PushFragmentEvent;
import com.velronix.events.SearchEvent;
import com.velronix.filters.FilterGifSearch;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.managers.FiltersManager;
import com.velronix.ui.SearchActivity;

import de.greenrobot.event.EventBus;

public class StickerTemplateFilterFragment extends Fragment {

    // Used for calling FilterContentFragment with proper parameters and values to display
    private final int FRAGMENT_CREATOR = 0;
    private final int FRAGMENT_PRICING = 1;
    private final int FRAGMENT_ANIMATED = 2;
    private final int FRAGMENT_SORT_BY = 3;

    /**
     * Static, so it is shared by every instance; newInstance and onCreateView both overwrite it
     * with the application context.
     */
    private static Context mContext;

    /**
     * Working copy that list choices and Reset change; mFilter is only replaced from it when Done
     * is pressed.
     */
    private FilterStickerTemplate mCopy;
    /**
     * On Done, receives the copy's creator type and sort order before it is handed to
     * SearchActivity.
     */
    private FilterGifSearch mGifFilter;
    /**
     * fragmentId picks the sticker or template setter on the update event; externalFragmentId is
     * read from arguments that newInstance does not fill, and the dialog's pushFragment adds that
     * key.
     */
    private String fragmentId, externalFragmentId;
    private FilterStickerTemplate mFilter;

    @BindView(R.id.creatorButton) Button mCreatorButton;
    @BindView(R.id.pricingButton) Button mPricingButton;
    @BindView(R.id.animatedButton) Button mAnimatedButton;
    @BindView(R.id.sortByButton) Button mSortByButton;

    /**
     * Stores the filter and a second FilterStickerTemplate built from it, so edits go to the copy
     * while the original stays as given.
     */
    public static StickerTemplateFilterFragment newInstance(String fragmentId, FilterStickerTemplate filter, Context context) {
        mContext = context.getApplicationContext();
        StickerTemplateFilterFragment fragment = new StickerTemplateFilterFragment();
        Bundle args = new Bundle();
        args.putString("fragmentId", fragmentId);
        args.putSerializable("filter", filter);
        args.putSerializable("filterCopy", new FilterStickerTemplate(filter, mContext));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the other factory, but also stores a GIF filter under "mGifFilter"; without it
     * onCreateView asks FiltersManager for one.
     */
    public static StickerTemplateFilterFragment newInstance(String fragmentId, FilterStickerTemplate filter, FilterGifSearch filterGifSearch, Context context) {
        mContext = context.getApplicationContext();
        StickerTemplateFilterFragment fragment = new StickerTemplateFilterFragment();
        Bundle args = new Bundle();
        args.putString("fragmentId", fragmentId);
        args.putSerializable("filter", filter);
        args.putSerializable("mGifFilter", filterGifSearch);
        args.putSerializable("filterCopy", new FilterStickerTemplate(filter, mContext));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_filter, container, false);
        ButterKnife.bind(this, view);
        mContext = getContext().getApplicationContext();

        fragmentId = getArguments().getString("fragmentId");
        externalFragmentId = getArguments().getString("externalFragmentId");
        mFilter = (FilterStickerTemplate) getArguments().getSerializable("filter");
        // Both filters are handed the current context again after being read back from the
        // argument bundle.
        mFilter.setContext(getContext());
        mCopy = (FilterStickerTemplate) getArguments().getSerializable("filterCopy");
        mCopy.setContext(getContext());

        mGifFilter = getArguments().containsKey("mGifFilter") ? (FilterGifSearch) getArguments().getSerializable("mGifFilter") : FiltersManager.getInstance(getContext()).generateGifFilter();
        setFilterParams();

        return view;
    }

    // Shows the current values of the filter copy on the buttons
    private void setFilterParams() {
        mCreatorButton.setText(mCopy.getCreatorType().second);
        mPricingButton.setText(mCopy.getPricing().second);
        mAnimatedButton.setText(mCopy.getAnimated().second);
        mSortByButton.setText(mCopy.getSortBy().second);
    }

    @OnClick({R.id.creatorTypeLayout, R.id.creatorButton, R.id.pricingLayout, R.id.pricingButton,
            R.id.animatedLayout, R.id.animatedButton, R.id.sortByLayout, R.id.sortByButton,
            R.id.doneButton, R.id.closeButton, R.id.resetButton})
    public void handleClick(View view) {
        // The first four cases pair key i with label i from two parallel string arrays; with three
        // keys, three pairs are built, so the label array must be at least as long as the key
        // array.
        switch (view.getId()) {
            case R.id.creatorTypeLayout:
            case R.id.creatorButton:
                String[] creatorValuesArray = getResources().getStringArray(R.array.array_creator_type);
                String[] creatorKeys = getResources().getStringArray(R.array.array_creator_type_keys);
                Pair<String, String>[] creatorTypeArray = new Pair[creatorKeys.length];
                for (int i = 0; i < creatorKeys.length; i++) {
                    creatorTypeArray[i] = new Pair<String, String>(creatorKeys[i], creatorValuesArray[i]);
                }
                // The button's current text is passed as the active value, and the request ID
                // tells onEvent which field to set on return.
                putExtrasToFragmentAndPush(creatorTypeArray, getString(R.string.creator_type), FRAGMENT_CREATOR, mCreatorButton.getText().toString());
                break;

            case R.id.pricingLayout:
            case R.id.pricingButton:
                String[] pricingValuesArray = getResources().getStringArray(R.array.array_pricing);
                String[] pricingKeys = getResources().getStringArray(R.array.array_pricing_keys);
                Pair<String, String>[] pricingArray = new Pair[pricingKeys.length];
                for (int i = 0; i < pricingKeys.length; i++) {
                    pricingArray[i] = new Pair<String, String>(pricingKeys[i], pricingValuesArray[i]);
                }
                putExtrasToFragmentAndPush(pricingArray, getString(R.string.pricing), FRAGMENT_PRICING, mPricingButton.getText().toString());
                break;

            case R.id.animatedLayout:
            case R.id.animatedButton:
                String[] animatedValueArray = getResources().getStringArray(R.array.array_animation);
                String[] animatedKeys = getResources().getStringArray(R.array.array_animation_keys);
                Pair<String, String>[] animatedArray = new Pair[animatedKeys.length];
                for (int i = 0; i < animatedKeys.length; i++) {
                    animatedArray[i] = new Pair<String, String>(animatedKeys[i], animatedValueArray[i]);
                }
                putExtrasToFragmentAndPush(animatedArray, getString(R.string.animated), FRAGMENT_ANIMATED, mAnimatedButton.getText().toString());
                break;

            case R.id.sortByLayout:
            case R.id.sortByButton:
                String[] sortbyValuesArray = getResources().getStringArray(R.array.array_sort_by);
                String[] sortbyKeys = getResources().getStringArray(R.array.array_sort_by_keys);
                Pair<String, String>[] sortArray = new Pair[sortbyKeys.length];
                for (int i = 0; i < sortbyKeys.length; i++) {
                    sortArray[i] = new Pair<String, String>(sortbyKeys[i], sortbyValuesArray[i]);
                }
                putExtrasToFragmentAndPush(sortArray, getString(R.string.sort_by), FRAGMENT_SORT_BY, mSortByButton.getText().toString());
                break;

            case R.id.doneButton:
                // Opening SearchActivity with the filter happens only when an external fragment ID
                // was given; the update and search events below are posted in both cases.
                if (!externalFragmentId.isEmpty()) {
                    mGifFilter.setCreatorType(mCopy.getCreatorType());
                    mGifFilter.setSortBy(mCopy.getSortBy());
                    mFilter = new FilterStickerTemplate(mCopy, getContext());
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The type and the extra's key are "sticker"/"stickerFilter" only when the
                    // external ID equals StickersFragment's simple name, and
                    // "template"/"templateFilter" for any other value.
                    intent.putExtra("type", externalFragmentId.equals(StickersFragment.class.getSimpleName()) ? "sticker" : "template");
                    intent.putExtra("inFilterMode", true);
                    intent.putExtra("searchImmediately", true);
                    intent.putExtra(externalFragmentId.equals(StickersFragment.class.getSimpleName()) ? "stickerFilter" : "templateFilter", mFilter);
                    intent.putExtra("gifFilter", mGifFilter);
                    getActivity().startActivity(intent);
                }
                // The applied filter is rebuilt from the copy, so later edits to the copy do not
                // change the filter already posted.
                mFilter = new FilterStickerTemplate(mCopy, getContext());
                Event event = new Event(EventType.UPDATE_SEARCH_FILTER);
                // Only StickerSearchResultFragment's simple name yields a sticker filter; any
                // other fragmentId sets the template filter.
                if (fragmentId.equals(StickerSearchResultFragment.class.getSimpleName())) {
                    event.setStickerFilter(mFilter);
                } else {
                    event.setTemplateFilter(mFilter);
                }
                EventBus.getDefault().post(event);
                // Posted after the filter update, so a subscriber running the search for this
                // fragmentId already has the new filter; the query text is empty.
                EventBus.getDefault().post(new SearchEvent("", fragmentId));
                break;

            case R.id.resetButton:
                // Resets only the copy and re-renders the buttons; mFilter keeps its last applied
                // value.
                mCopy.reset();
                setFilterParams();
                break;

            case R.id.closeButton:
                EventBus.getDefault().post(new DismissFragmentDialogEvent());
                break;
        }
    }

    // Handles the result of a chosen from a list Event
    public void onEvent(final ListChosenEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int requestid = event.getRequestId();
                switch (requestid) {
                    case FRAGMENT_CREATOR:
                        mCopy.setCreatorType(event.getChosenItems().get(0));
                        break;
                    case FRAGMENT_PRICING:
                        mCopy.setPricing(event.getChosenItems().get(0));
                        break;
                    case FRAGMENT_ANIMATED:
                        mCopy.setAnimated(event.getChosenItems().get(0));
                        break;
                    case FRAGMENT_SORT_BY:
                        mCopy.setSortBy(event.getChosenItems().get(0));
                        break;
                }
            }
        });
    }

    // Pass a generic array, a title of the incoming fragment, a request ID that is used to handle the proper value correctly when the fragment returns
    // and the current value of the button clicked
    private void putExtrasToFragmentAndPush(Pair<String, String>[] arrayResource, String title, int requestId, String activeValue) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("arrayExtra", arrayResource);
        bundle.putString("title", title);
        bundle.putInt("requestId", requestId);
        bundle.putString("activeItemValue", activeValue);

        FilterContentFragment fragment;
        fragment = FilterContentFragment.newInstance();
        fragment.setArguments(bundle);
        EventBus.getDefault().post(new PushFragmentEvent(fragment));
    }

    // Registered with the event bus while attached
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts from attach to detach, so ListChosenEvents posted while detached are
        // not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
