package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.fragments.GifsTrendingFragment;
import com.velronix.ui.fragments.MainStickerStoreFragment;
import com.velronix.ui.fragments.StickersFragment;
import com.velronix.ui.fragments.TemplatesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class MarketActivityTest {

    /** Opens the market with the Intent HomeActivity's market button sends. */
    static MarketActivity openMarket() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class);
        intent.putExtra("market", true);
        return Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
    }

    /** The store list (rows) of the page inside a market tab. */
    static RecyclerView storeRows(Fragment tab) {
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        return page.getView().findViewById(R.id.mainStoreList);
    }

    static Fragment tab(MarketActivity market, Class<? extends Fragment> type) {
        for (Fragment f : market.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /** The horizontal item list of store row n (1 = trending … 4 = new releases), once laid out. */
    static RecyclerView rowItems(RecyclerView rows, int n) {
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(n);
        return holder == null ? null : holder.itemView.findViewById(R.id.categoryListerRecyclerView);
    }

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    @Test
    public void marketHasStickerTemplateAndGifTabsAndFillsTheStickerStore() {
        TestApplication.signIn();
        MarketActivity market = openMarket();
        ViewPager pager = market.findViewById(R.id.mainFragmentPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        tab(market, TemplatesFragment.class);
        tab(market, GifsTrendingFragment.class);

        RecyclerView rows = storeRows(tab(market, StickersFragment.class));
        TestApplication.waitFor(() -> {
            layout(rows);
            RecyclerView free = rowItems(rows, 2);
            return free != null && free.getAdapter() != null && free.getAdapter().getItemCount() == 2;
        });
        // trending holds all three sets, paid the one paid set
        assertEquals(3, rowItems(rows, 1).getAdapter().getItemCount());
        assertEquals(1, rowItems(rows, 3).getAdapter().getItemCount());
    }
}
