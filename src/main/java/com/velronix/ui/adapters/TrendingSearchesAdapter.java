/*
 * Lists trending search words using a caller-chosen row layout. Tapping a word posts two EventBus
 * events in order: a CHECK_SEARCH_TEXT Event with the trimmed word, then a SearchEvent with the
 * untrimmed word and an empty second argument.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.events.Event;
import com.velronix.events.EventType;
import com.velronix.events.SearchEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class TrendingSearchesAdapter extends RecyclerView.Adapter<TrendingSearchesAdapter.ViewHolder> {

    /**
     * The layout must contain a TextView with id trendingWordTextView, or the ViewHolder
     * constructor fails on the null view.
     */
    private int mResourceId;
    private ArrayList<String> mTrendingWords;

    public TrendingSearchesAdapter(ArrayList<String> trendingWords, int resourceId, Context context) {
        mTrendingWords = trendingWords;
        mResourceId = resourceId;
    }

    @Override
    public TrendingSearchesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mResourceId, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.trendingWord.setText(getItem(position));
    }

    @Override
    public int getItemCount() {
        return mTrendingWords.size();
    }

    public String getItem(int position) {
        return mTrendingWords.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView trendingWord;

        public ViewHolder(View itemView) {
            super(itemView);
            trendingWord = (TextView) itemView.findViewById(R.id.trendingWordTextView);
            // Only the text view is clickable, so taps on other parts of the row do nothing.
            trendingWord.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Event event = new Event(EventType.CHECK_SEARCH_TEXT);
            // Only this copy is trimmed; for " cats ", the check event gets "cats" while the
            // SearchEvent below receives " cats ".
            event.setCurrentSearchText(trendingWord.getText().toString().trim());
            EventBus.getDefault().post(event);
            EventBus.getDefault().post(new SearchEvent(trendingWord.getText().toString(), ""));
        }
    }
}
