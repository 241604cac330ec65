/*
 * Pager for the three recents pages: position 0 shows stickers through EmojiAdapter, 1 GIFs
 * through GifResultAdapter and 2 generated patterns through PatternAdapter, each in a staggered
 * grid inside a freshly inflated page view. Pages whose data is null or empty show a per-page
 * message instead of the grid. setPageData swaps the whole data list, and notifyDataSetChanged,
 * together with getItemPosition returning POSITION_NONE, makes the pager rebuild every page while
 * also refreshing the sticker and pattern adapters kept from the latest build.
 */
package com.velronix.ui.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.theme.StickerThemeHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.R;
import com.velronix.model.ImageListSet;
import com.velronix.ui.layouts.CustomTextView;

import java.util.ArrayList;

public class RecentPagerAdapter extends PagerAdapter {

    /**
     * Positions in mPageData: pages 0 and 2 must hold an ImageListSet and page 1 a plain list, or
     * the casts in instantiateItem throw ClassCastException.
     */
    private static final int PAGE_STICKERS = 0;
    private static final int PAGE_GIFS = 1;
    private static final int PAGE_PATTERNS = 2;
    private ArrayList<ArrayList<?>> mPageData;
    private Context mContext;
    private SimpleDraweeView mShareView;
    private EmojiAdapter emojiAdapter;
    private PatternAdapter patternAdapter;

    /**
     * Type id handed to PatternAdapter; its onClick matches this value to share recent patterns
     * without recording them again.
     */
    static final int RECENT_ITEMS_TYPE = 1_459;

    public RecentPagerAdapter(ArrayList<ArrayList<?>> pageData, Context context, SimpleDraweeView shareView) {
        mPageData = pageData;
        mContext = context;
        mShareView = shareView;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        Object pageData = getItem(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recent_page, collection, false);
        RecyclerView recentRecycleView = (RecyclerView) view.findViewById(R.id.recentRecyclerView);
        final CustomTextView emptyView = (CustomTextView) view.findViewById(R.id.no_dataList);
        emptyView.setTextColor(ContextCompat.getColor(mContext, StickerThemeHelper.getInstance().getEmptyPageTextColor()));
        // Column counts by orientation: stickers 4 portrait and 7 landscape, GIFs 2 and 4,
        // patterns 5 and 7. Positions past 2 get the inflated page with no adapter and the default
        // visibilities.
        switch (position) {
            case PAGE_STICKERS:
                if (pageData == null || ((ImageListSet) pageData).getImageUris().isEmpty()) {
                    recentRecycleView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_recent_sticker);
                } else {
                    recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                    // Only the latest sticker and pattern adapters are kept in fields, for
                    // notifyDataSetChanged; the GIF adapter stays local.
                    emojiAdapter = new EmojiAdapter((ImageListSet) pageData, mContext, R.layout.item_emoji_list, true);
                    emojiAdapter.setShareView(mShareView);
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
                    }
                    recentRecycleView.setAdapter(emojiAdapter);
                }
                break;
            case PAGE_GIFS:
                if (pageData == null || ((ArrayList) pageData).isEmpty()) {
                    recentRecycleView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_recent_gifs);
                } else {
                    GifResultAdapter gifResultAdapter = new GifResultAdapter((ArrayList) pageData, mContext, R.layout.item_gif_result);
                    gifResultAdapter.setShareView(mShareView);
                    gifResultAdapter.setAutoPlayGifs(true);
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                    }
                    recentRecycleView.setAdapter(gifResultAdapter);
                }
                break;
            case PAGE_PATTERNS:
                if (pageData == null || ((ImageListSet) pageData).getImageUris().isEmpty()) {
                    recentRecycleView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(R.string.no_recent_face_emojis);
                } else {
                    patternAdapter = new PatternAdapter((ImageListSet) pageData, mContext, R.layout.item_pattern_list, RECENT_ITEMS_TYPE, mShareView);
                    if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        recentRecycleView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
                    }
                    recentRecycleView.setAdapter(patternAdapter);
                }
                break;
        }
        // The page view itself is the key object, matched by identity in isViewFromObject.
        collection.addView(view);
        return view;
    }

    public Object getItem(int position) {
        return mPageData.get(position);
    }

    @Override
    public int getCount() {
        return mPageData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page on each
        // notifyDataSetChanged, so replaced page data always shows.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // After the pager rebuild, also refreshes the sticker and pattern adapters saved by the
        // last instantiateItem; both are null until those pages have been built with data.
        super.notifyDataSetChanged();
        if (emojiAdapter != null) {
            emojiAdapter.notifyDataSetChanged();
        }

        if (patternAdapter != null) {
            patternAdapter.notifyDataSetChanged();
        }
    }

    public void setPageData(ArrayList<ArrayList<?>> pageData) {
        this.mPageData = pageData;
        notifyDataSetChanged();
    }
}
