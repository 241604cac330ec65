package com.velronix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velronix.R;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.managers.FiltersManager;

/**
 * The filter sheet as the search hint shows it: the four filter rows with the default values,
 * only to be looked at. StickerTemplateHintFilterDialog flashes it to point at the filter button.
 */
public class StickerTemplateHintFilterFragment extends Fragment {

    public static Fragment newInstance(String fragmentId) {
        StickerTemplateHintFilterFragment fragment = new StickerTemplateHintFilterFragment();
        Bundle args = new Bundle();
        args.putString("fragmentId", fragmentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_filter, container, false);
        FilterStickerTemplate filter = FiltersManager.getInstance(getContext()).generateFilter();
        ((Button) view.findViewById(R.id.creatorButton)).setText(filter.getCreatorType().second);
        ((Button) view.findViewById(R.id.pricingButton)).setText(filter.getPricing().second);
        ((Button) view.findViewById(R.id.animatedButton)).setText(filter.getAnimated().second);
        ((Button) view.findViewById(R.id.sortByButton)).setText(filter.getSortBy().second);
        return view;
    }
}
