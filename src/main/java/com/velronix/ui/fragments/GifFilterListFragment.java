/*
 * A filter screen for GIF search with four rows (creator type, category, tags, sort by), each
 * showing its current choice as a button label. Tapping a row builds a Bundle of options and posts
 * a PushFragmentEvent carrying a FilterContentFragment. The pick comes back as a ListChosenEvent,
 * and its request id selects which field of the working copy to change. Done builds a new filter
 * from that copy and posts an update event and a search event. Reset calls reset on the copy and
 * redraws the labels. Close posts a dismiss event. Both onEvent methods are reached only while the
 * fragment is registered on the default EventBus, from onAttach to onDetach.
 */
package com.velronix.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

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
import com.velronix.model.network.data.gif.GifCategory;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.utils.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class GifFilterListFragment extends Fragment{

    private static final String TAG = GifFilterListFragment.class.getSimpleName();
    private Context context;
    /**
     * Category names offered when the category row is tapped; each name serves as both key and
     * label of its list entry.
     */
    String[] mStringCategories;
    /**
     * Categories with names and ids; getCategoryIdByName searches this list to turn a chosen name
     * into an id.
     */
    List<GifCategory<GifItem<String>>> mGifCategoryItems;

    @BindView(R.id.sortByLayout) View mSortBylayout;
    @BindView(R.id.tagsLayout) View mTagsLayout;
    @BindView(R.id.creatorTypeLayout) View creatorTypeLayout;
    @BindView(R.id.categoriesLayout)View mCategoriesLayout;
    @BindView(R.id.creatorButton) Button mCreatorButton;
    @BindView(R.id.categoryButton) Button mCategoryButton;
    @BindView(R.id.sortByButton) Button mSortByButton;
    @BindView(R.id.tagsButton) Button mTagsButton;

    /**
     * Request ids sent to the option list under "requestId" and read back from ListChosenEvent, so
     * the four values must stay distinct.
     */
    private final int FRAGMENT_CREATOR = 0;
    private final int FRAGMENT_CATEGORIES = 1;
    private final int FRAGMENT_TAGS = 2;
    private final int FRAGMENT_SORT_BY = 3;

    /**
     * Tag keys of the working copy, reread each time setFilterParams runs.
     */
    String[] chosenTags;

    /**
     * Gif search filter that is posted when the user clicks {@link R.id.doneButton}
     */
    private FilterGifSearch filter;
    /**
     * Working copy that every selection edits; no setter is called on filter here, and Done
     * replaces that field with a new object built from this copy.
     */
    private FilterGifSearch copy;

    /**
     * No-argument constructor for framework re-creation; it sets none of the argument fields.
     */
    public GifFilterListFragment() {
    }

    /**
     * Constructor
     *
     * @param gifCategories  {@link String[]}  get list of categories from caller
     */
    @SuppressLint("ValidFragment")
    public GifFilterListFragment(String[] gifCategories, List<GifCategory<GifItem<String>>> categoriesObject, FilterGifSearch filter) {
        // The arguments live only in fields, not in a Bundle, so only instances built through this
        // constructor have them. copy must be non-null before onCreateView, so the instance is
        // kept when the screen is recreated, e.g. on rotation.
        this.mStringCategories = gifCategories;
        this.mGifCategoryItems = categoriesObject;
        this.filter = filter;
        copy = new FilterGifSearch(filter);
        setRetainInstance(true);
    }

    /**
     * Only delegates to the argument constructor; nothing is put in a Bundle.
     */
    public static GifFilterListFragment newInstance(String[] gifCategories, List<GifCategory<GifItem<String>>> categoriesObject, FilterGifSearch filter){
        GifFilterListFragment mGifFilterListFragment = new GifFilterListFragment(gifCategories,categoriesObject,filter);
        return mGifFilterListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(TAG, "Fragment Created");
        View fragmentView = inflater.inflate(R.layout.fragment_filter_list, container, false);
        // Binding must come before setFilterParams, which writes to the bound buttons.
        ButterKnife.bind(this, fragmentView);
        setFilterParams();
        return fragmentView;
    }

    /**
     * Shows the label half (second) of each key/label pair held by the copy; it runs on view
     * creation and after reset.
     */
    private void setFilterParams(){
        mCreatorButton.setText(copy.getCreatorType().second);
        mCategoryButton.setText(copy.getCategory().second);
        mSortByButton.setText(copy.getSortBy().second);
        mTagsButton.setText(copy.getTag().second);
        chosenTags = copy.getTags();
    }

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "First Level Fragment Attached");
        super.onAttach(context);
        this.context = context;
        // Registering here lets the bus call both onEvent methods; the matching unregister in
        // onDetach stops delivery once the fragment is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "First Level Fragment Detached");
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Fragment resume");
    }

    /**
     * Only the first chosen item is used, so an empty list makes get(0) throw. The switch runs on
     * the UI thread through runOnUiThread, and an unknown request id changes nothing.
     */
    public void onEvent(final ListChosenEvent event){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int requestid = event.getRequestId();
                switch (requestid){
                    case FRAGMENT_CREATOR:
                        copy.setCreatorType(event.getChosenItems().get(0));
                        break;
                    case FRAGMENT_CATEGORIES:
                        copy.setCategory(event.getChosenItems().get(0));
                        // The chosen key is compared case-insensitively with the localized "all"
                        // text; when it matches, no id is looked up and the copy keeps whatever
                        // categoryId it had.
                        if (!copy.getCategory().first.equalsIgnoreCase(getContext().getString(R.string.title_search_filter_button_all))) {
                            copy.setCategoryId(getCategoryIdByName(event.getChosenItems().get(0).first));
                        }
                        // Choosing any category resets the tag to the pair ("All", localized "all"
                        // label), and the tags row stays blocked while the category key is "All".
                        copy.setTag(new Pair<String, String>("All",getString(R.string.title_search_filter_button_all)));
                        break;
                    case FRAGMENT_TAGS:
                        copy.setTag(event.getChosenItems().get(0));
                        // The tag key becomes the only element of the tag array.
                        copy.setTags(new String[]{event.getChosenItems().get(0).first});
                        break;
                    case FRAGMENT_SORT_BY:
                        copy.setSortBy(event.getChosenItems().get(0));
                        break;
                }
            }
        });
    }

    /**
     * Only NETWORK_CHANGE is handled: when a network is available again, RequestManager reloads by
     * this class. Every other event type falls through the switch.
     */
    public void onEvent(Event event){
        switch (event.getEventType()){

            case NETWORK_CHANGE:
                if (NetworkUtil.isNetworkAvailable())
                    RequestManager.getInstance().reload(GifFilterListFragment.class);
                break;

        }
    }

    /**
     * Linear scan with a case-insensitive name match that returns the id of the first hit, so
     * "funny" finds "Funny". Returns null when nothing matches, and a null name throws.
     */
    private String getCategoryIdByName(String name){
        String id;
        for (int i=0; i<mGifCategoryItems.size(); i++)
            if (name.equalsIgnoreCase(mGifCategoryItems.get(i).getName())) {
                id = mGifCategoryItems.get(i).getId();
                return id;
            }
        return null;
    }

    /**
     * Each row layout and its button share one handler, so tapping either does the same thing.
     */
    @OnClick({ R.id.creatorButton, R.id.categoryButton, R.id.sortByButton, R.id.tagsButton, R.id.closeButton, R.id.doneButton, R.id.resetButton, R.id.creatorTypeLayout, R.id.categoriesLayout, R.id.sortByLayout, R.id.tagsLayout})
    public void handleClick(View view) {
        switch (view.getId()) {
            case R.id.closeButton:
                EventBus.getDefault().post(new DismissFragmentDialogEvent());
                break;
            case R.id.tagsLayout:
            case R.id.tagsButton:
                // Tags depend on a category, so a toast is shown while the category key is "All".
                // Otherwise a null array is passed, which leaves "arrayExtra" out of the bundle.
                if (!copy.getCategory().first.equalsIgnoreCase("All"))
                putExtrasToFragmentAndPush(null, getString(R.string.tags), FRAGMENT_TAGS, mTagsButton.getText().toString());
                else Toast.makeText(getActivity(), getString(R.string.choose_category), Toast.LENGTH_SHORT).show();
                break;
            case R.id.sortByLayout:
            case R.id.sortByButton:
                String[] sortBy = getResources().getStringArray(R.array.array_sort_by);
                String[] sortByKeys = getResources().getStringArray(R.array.array_sort_by_keys);
                // Keys and labels are paired by index, so the label array must be at least as long
                // as the key array or the loop throws.
                Pair<String,String>[] sortByArray = new Pair[sortByKeys.length];
                for (int i=0; i<sortByKeys.length; i++)
                    sortByArray[i] = new Pair<>(sortByKeys[i], sortBy[i]);
                putExtrasToFragmentAndPush(sortByArray,getString(R.string.sort_by), FRAGMENT_SORT_BY, mSortByButton.getText().toString());
                break;
            case R.id.categoriesLayout:
            case R.id.categoryButton:
                // Category names are used as both key and label.
                Pair<String,String>[] mFragmentTitles = new Pair[mStringCategories.length];
                for (int i=0; i<mStringCategories.length; i++)
                    mFragmentTitles[i] = new Pair<>(mStringCategories[i], mStringCategories[i]);
                putExtrasToFragmentAndPush(mFragmentTitles, getString(R.string.title_categories), FRAGMENT_CATEGORIES, mCategoryButton.getText().toString());
                break;
            case R.id.creatorTypeLayout:
            case R.id.creatorButton:
                String[] creatorTypes = getResources().getStringArray(R.array.array_gif_creator_type);
                String [] creatorTypesKeys = getResources().getStringArray(R.array.array_gif_creator_type_keys);
                Pair<String,String>[] creatorTypePairs = new Pair[creatorTypesKeys.length];
                for (int i=0; i<creatorTypesKeys.length; i++)
                    creatorTypePairs[i] = new Pair<>(creatorTypesKeys[i], creatorTypes[i]);
                putExtrasToFragmentAndPush(creatorTypePairs, getString(R.string.creator_type), FRAGMENT_CREATOR, mCreatorButton.getText().toString());
                break;
            case R.id.resetButton:
                // Reset changes only the copy; setFilterParams then redraws the labels from it.
                copy.reset(getContext());
                setFilterParams();
                break;
            case R.id.doneButton:
                // A fresh object means later edits to copy cannot change the filter already
                // posted.
                filter = new FilterGifSearch(copy);
                Event event = new Event(EventType.UPDATE_SEARCH_FILTER);
                event.setGifFilter(filter);
                EventBus.getDefault().post(event);
                // Addressed by GifSearchResultFragment's simple name, so the search is asked of
                // that screen.
                EventBus.getDefault().post(new SearchEvent(new String(),GifSearchResultFragment.class.getSimpleName()));
                break;
        }
    }

    /**
     * The bundle carries the options ("arrayExtra", only when non-empty), "title", "requestId" and
     * "activeItemValue" (the button's current text). It also carries "categoryId" unless the
     * category key is "All". The list is shown by whoever handles PushFragmentEvent.
     */
    private void putExtrasToFragmentAndPush(Pair<String,String>[] arrayResource, String title, int fragmentId, String activeValue){
        Bundle bundle = new Bundle();
        if (arrayResource != null && arrayResource.length > 0)
            bundle.putSerializable("arrayExtra",arrayResource);
        bundle.putString("title",title);
        bundle.putInt("requestId", fragmentId);
        bundle.putString("activeItemValue", activeValue);
        if (!copy.getCategory().first.equalsIgnoreCase("All"))
        bundle.putString("categoryId", getCategoryIdByName(copy.getCategory().first));
        FilterContentFragment mFilterContentFragment = FilterContentFragment.newInstance();
        mFilterContentFragment.setArguments(bundle);
        EventBus.getDefault().post(new PushFragmentEvent(mFilterContentFragment));
    }

}
