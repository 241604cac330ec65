/*
 * Hosts the templates page: a horizontal strip of creator-type tabs above a child container that
 * is filled with MainTemplateStoreFragment once the view exists. The tabs come from two parallel
 * string arrays. Tapping one sets that creator type on a filter and opens SearchActivity to search
 * templates with it straight away.
 */
package com.velronix.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronix.R;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.model.managers.FiltersManager;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.adapters.MainTabsAdapter;
import com.velronix.ui.layouts.DividerItemDecoration;

public class TemplatesFragment extends Fragment {
    private RecyclerView mTabLayout;
    private FilterStickerTemplate mFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mFragmentView = inflater.inflate(R.layout.fragment_templates, container, false);
        mTabLayout = (RecyclerView) mFragmentView.findViewById(R.id.tabLayout);
        mFilter = FiltersManager.getInstance(getContext()).generateFilter();


        String[] list = getResources().getStringArray(R.array.array_creator_type);
        String[] keys = getResources().getStringArray(R.array.array_creator_type_keys);

        // Each pair is (key, label) taken from the same index. The loop runs over keys, so the
        // label array needs at least as many entries as the keys array.
        Pair<String, String>[] mFragmentTitles = new Pair[keys.length];

        for (int i = 0; i < keys.length; i++) {
            mFragmentTitles[i] = new Pair<>(keys[i], list[i]);
        }
        mTabLayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mTabLayout.setAdapter(new MainTabsAdapter(mFragmentTitles, R.layout.item_tab_layout_main, new MainTabsAdapter.TabItemClickListener() {
            @Override
            public void onItemClick(int position, Pair<String, String> item) {
                // The filter and the tapped pair travel to SearchActivity as extras, with flags
                // asking it to start in filter mode and search at once.
                mFilter.setCreatorType(item);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("type", "template");
                intent.putExtra("inFilterMode", true);
                intent.putExtra("searchImmediately", true);
                intent.putExtra("templateFilter", mFilter);
                intent.putExtra("templateCategoryName", item);
                startActivity(intent);
            }
        }, getActivity()));

        mTabLayout.addItemDecoration(new DividerItemDecoration(ResourcesCompat.getDrawable(getResources(), R.drawable.divider_tab_layout, null)));
        return mFragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation; because pushFragment uses replace, the container holds only
        // one child.
        pushFragment(new MainTemplateStoreFragment());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Replaces the child without adding it to the back stack, so Back does not return to an
     * earlier child; commit applies the transaction asynchronously.
     */
    private void pushFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //Navigation for entering fragment
        transaction.replace(R.id.fragmentContainer, fragment);

        transaction.commit();
    }

}
