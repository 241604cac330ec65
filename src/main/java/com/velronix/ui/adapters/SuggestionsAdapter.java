/*
 * Supplies autocomplete suggestions for the search field: a Filter matches typed text by
 * case-insensitive prefix against a private copy of the full suggestion list, and the matches
 * become the adapter's shown items. Tapping a row posts search events on the default EventBus,
 * writes the word into the search field and hides the suggestions background.
 * refreshSuggestionItems swaps the source list, and setLastQueredText records the query that
 * decides whether a tap also resets the search filter.
 */
package com.velronix.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.SearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends ArrayAdapter<String> {
    /**
     * Full source list kept apart from the shown items, so narrowing the visible rows never
     * shrinks what later filtering can match; it is locked on because filtering runs off the main
     * thread.
     */
    private List<String> mSuggestions;
    private LayoutInflater layoutInflater;
    private Activity mContext;
    private String mId;
    private String lastQueredText = "";


    public SuggestionsAdapter(Activity context, int textViewResourceId, List<String> suggestions, String id) {
        super(context, textViewResourceId, suggestions);
        mContext = context;
        mId = id;
        mSuggestions = new ArrayList<>(suggestions.size());
        mSuggestions.addAll(suggestions);
        layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A fresh view is inflated on every call without reusing convertView, so the
        // position-based layout choice always applies; with a single item, position 0 takes the
        // first-row layout.
        View view = null;
        if (position == 0)
            view = layoutInflater.inflate(R.layout.item_search_suggestion_first, parent, false);
        else if (position == (getCount() - 1)) {
            view = layoutInflater.inflate(R.layout.item_search_suggestion_last, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.item_search_suggestion, parent, false);
        }
        final String suggestionText = getItem(position);
        TextView name = (TextView) view.findViewById(R.id.searchWordTextView);
        // Looks these views up in the host activity, so that activity's layout must contain both
        // ids.
        final AutoCompleteTextView search = (AutoCompleteTextView) mContext.findViewById(R.id.autocompleteSearch);
        name.setText(suggestionText);
        final View suggestionBackground = mContext.findViewById(R.id.suggestionsBackground);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset event is posted only when the tapped word differs from the last query,
                // and it goes out before the search event.
                if (!suggestionText.equals(lastQueredText)) {
                    EventBus.getDefault().post(new Event((EventType.RESET_SEARCH_FILTER)));
                }
                EventBus.getDefault().post(new SearchEvent(suggestionText, ""));
                search.setText(suggestionText);
                search.clearFocus();
                suggestionBackground.setVisibility(View.GONE);

            }
        });
        return view;
    }

    public void refreshSuggestionItems(List<String> newSuggestions) {
        synchronized (mSuggestions) {
            mSuggestions.clear();
            mSuggestions.addAll(newSuggestions);
        }
        this.notifyDataSetChanged();

    }

    private Filter mFilter = new Filter() {

        @Override
        public String convertResultToString(Object resultValue) {
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null constraint leaves the results empty with count 0, which publishResults turns
            // into an empty list.
            if (constraint != null) {
                ArrayList<String> suggestions = new ArrayList<String>();
                synchronized (mSuggestions) {
                    for (String customer : mSuggestions) {
                        // Both sides are lowercased, so typing "ap" matches "Apple" but not
                        // "Snapple".
                        if (customer.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestions.add(customer);
                        }
                    }
                }
                results.values = suggestions;
                results.count = suggestions.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // The shown items are cleared even when nothing matches, leaving an empty dropdown.
            clear();
            if (results != null && results.count > 0) {
                addAll((ArrayList<String>) results.values);
            } else {
                addAll(new ArrayList<>());
            }
            notifyDataSetChanged();
        }
    };

    public Filter getFilter() {
        return mFilter;
    }

    public void setLastQueredText(String lastQueredText) {
        this.lastQueredText = lastQueredText;
    }

}
