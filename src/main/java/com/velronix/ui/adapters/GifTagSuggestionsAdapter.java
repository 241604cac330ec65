/*
 * Supplies auto-complete suggestions for tag fields. A private filter matches the typed text
 * against a stored list of strings by case-insensitive prefix. It then replaces the adapter's
 * displayed items with the matches, and getView draws each match into a freshly inflated tag row.
 * The filter reads mSuggestions, which the constructor copies and refreshSuggestionItems replaces.
 * The displayed items are the ArrayAdapter's own list, which publishResults clears and refills.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;

import com.velronix.R;
import com.velronix.ui.layouts.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class GifTagSuggestionsAdapter extends ArrayAdapter<String> {
    /**
     * Source list for filtering only; the rows shown come from the superclass list instead.
     */
    private List<String> mSuggestions = new ArrayList<>();
    /**
     * Also passed to super as the layout resource; getView compares it with 1 and 2 to pick which
     * activity field gets an item-click listener.
     */
    private int mResourceID;
    private LayoutInflater layoutInflater;
    private Activity context;

    private Filter mFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Items are plain strings, so a picked suggestion goes into the text field unchanged.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves count at 0, so publishResults empties the list.
            if (constraint != null) {
                ArrayList<String> suggest = new ArrayList<>();
                for (String addported : mSuggestions) {
                    // Example: constraint "Ca" keeps "cats" and "CAR" but drops "scat".
                    if (addported.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggest.add(addported);
                    }
                }
                filterResults.values = suggest;
                filterResults.count = suggest.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence contraint, FilterResults results) {
            // The displayed list is cleared before refilling, so an empty result leaves no rows at
            // all.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<String>) results.values);
            } else {
                addAll(new ArrayList<String>());
            }
            notifyDataSetChanged();
        }
    };

    public GifTagSuggestionsAdapter(Activity context, int resourceID, List<String> suggestions) {
        super(context, resourceID, suggestions);
        this.context = context;
        // A copy is kept because ArrayAdapter clear() empties the very list given to super, and
        // without the copy the filter source would be wiped on the first publish.
        this.mSuggestions = new ArrayList<>(suggestions);
        this.mResourceID = resourceID;
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        AnimationUtils.loadAnimation(context, R.anim.fade_out);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call, so convertView is never reused.
        View view = layoutInflater.inflate(R.layout.item_gif_suggestion_tag, parent, false);
        String item = getItem(position);
        CustomTextView txtTitle = (CustomTextView) view.findViewById(R.id.item_gif_upload_tag_title);
        // These fields are looked up in the hosting activity, not in the row.
        AutoCompleteTextView mEditText = (AutoCompleteTextView) context.findViewById(R.id.upload_gif_layout_add_tags_edit_text);
        AutoCompleteTextView mTagEditText = (AutoCompleteTextView) context.findViewById(R.id.item_gif_upload_tag_auto_title);
        txtTitle.setText(item);

        if (mResourceID == 1) {
            mEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                }
            });
        } else if (mResourceID == 2) {
            mTagEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
        }


        return view;
    }


    /**
     * Filtering reads the new list from the next call on.
     */
    public void refreshSuggestionItems(List<String> suggestions) {
        // The list is stored by reference, not copied, and the rows shown stay the same until the
        // filter runs again.
        this.mSuggestions = suggestions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return mFilter;
    }
}
