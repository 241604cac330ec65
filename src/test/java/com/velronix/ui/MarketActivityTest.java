/*
 * Checks the market screen's sticker, template and GIF tabs: which pages exist, how their store
 * rows fill from the server, and what clicks on rows, items, tabs and see-all titles start. Static
 * helpers walk from the activity to a tab fragment, to that tab's child page, to the page's list
 * of store rows and to one row's horizontal item list. Views are measured and laid out at fixed
 * sizes by layout and shownRow so view holders exist, and filledRow polls until a row holds the
 * expected number of items. Offline cuts the network for the test of a store that fills once the
 * network returns.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.filters.FilterStickerTemplate;
import com.velronix.ui.fragments.GifsTrendingFragment;
import com.velronix.ui.fragments.StickersFragment;
import com.velronix.ui.fragments.TemplatesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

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
        // Each market tab hosts its page as a child fragment in fragmentContainer; if that page is
        // missing or has no view yet, this throws a NullPointerException.
        Fragment page = tab.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        return page.getView().findViewById(R.id.mainStoreList);
    }

    static Fragment tab(MarketActivity market, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type in the activity's fragment manager and
        // throws AssertionError when there is none, so calling it alone checks that a tab exists.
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
        // Null while row n has no bound view holder, as before data has arrived or before the rows
        // list was laid out.
        return holder == null ? null : holder.itemView.findViewById(R.id.categoryListerRecyclerView);
    }

    /** Store row n's item list laid out as the screen shows it, or null while the row is not bound. */
    static RecyclerView shownRow(RecyclerView rows, int n) {
        // Idling the main looper first runs tasks already posted to the main thread, so the layout
        // that follows sees their results; the inner row then gets its own 1080 by 600 layout so
        // its item holders exist.
        ShadowLooper.idleMainLooper();
        layout(rows);
        RecyclerView row = rowItems(rows, n);
        if (row != null) {
            row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
            row.layout(0, 0, 1080, 600);
        }
        return row;
    }

    /** Waits until store row n shows count items. */
    static RecyclerView filledRow(RecyclerView rows, int n, int count) {
        // A one-element array because the lambda may only capture effectively final locals; it
        // keeps the row seen on the last poll, so the caller gets the row that met the count.
        RecyclerView[] row = {null};
        TestApplication.waitFor(() -> {
            row[0] = shownRow(rows, n);
            return row[0] != null && row[0].getAdapter() != null && row[0].getAdapter().getItemCount() == count;
        });
        return row[0];
    }

    static View seeAll(RecyclerView rows, int n) {
        return rows.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.seeAllTitle);
    }

    /**
     * Lays any view out at a fixed 1080 by 4000 pixels so that rows inside that height get view
     * holders.
     */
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
        assertEquals(4, pager.getAdapter().getCount()); // the fourth: GIF categories
        assertEquals(0, pager.getCurrentItem());
        // Called only for tab's AssertionError, which fails the test if the templates or GIF tab
        // is missing.
        tab(market, TemplatesFragment.class);
        tab(market, GifsTrendingFragment.class);

        RecyclerView rows = storeRows(tab(market, StickersFragment.class));
        // Only row 2 reaching two items is waited on; rows 1 and 3 are read once it has, without a
        // wait of their own.
        TestApplication.waitFor(() -> {
            layout(rows);
            RecyclerView free = rowItems(rows, 2);
            return free != null && free.getAdapter() != null && free.getAdapter().getItemCount() == 2;
        });
        // trending holds all three sets, paid the one paid set
        assertEquals(3, rowItems(rows, 1).getAdapter().getItemCount());
        assertEquals(1, rowItems(rows, 3).getAdapter().getItemCount());
    }

    @Test
    public void stickerRowOpensTheSetAndAnAddedSetIsMarkedDownloaded() {
        TestApplication.signIn();
        // Runs before the market opens, on the id the first free item is expected to carry below.
        StickerInfoActivityTest.removeFromCloud("s1");
        MarketActivity market = openMarket();
        RecyclerView rows = storeRows(tab(market, StickersFragment.class));
        RecyclerView free = filledRow(rows, 2, 2);
        View first = free.findViewHolderForAdapterPosition(0).itemView;
        // The first free item's price button shows the app's free label from its string resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.string_free),
                ((TextView) first.findViewById(R.id.priceButton)).getText().toString());

        first.performClick();
        // The item is started for a result; the test expects request code 15476 and the set id in
        // the "id" extra.
        ShadowActivity.IntentForResult opened = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(15476, opened.requestCode);
        assertEquals("s1", opened.intent.getStringExtra("id"));

        // The detail screen is built from the very intent the market sent, so it receives the same
        // id.
        StickerInfoActivity detail = Robolectric.buildActivity(StickerInfoActivity.class, opened.intent).setup().get();
        TestApplication.waitFor(() -> detail.findViewById(R.id.stickerDownloadButton).isShown());
        detail.findViewById(R.id.stickerDownloadButton).performClick();
        // The show-in-keyboard layout appearing marks the download as done; the detail's result
        // code and intent are then handed to the market as if the detail had finished.
        TestApplication.waitFor(() -> detail.findViewById(R.id.stickerShowInKeyboardLayout).isShown());
        shadowOf(market).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        // shownRow lays the row out again on each poll, so the rebound first item and its
        // downloaded mark can be seen.
        TestApplication.waitFor(() -> {
            RecyclerView row = shownRow(rows, 2);
            RecyclerView.ViewHolder item = row == null ? null : row.findViewHolderForAdapterPosition(0);
            return item != null && item.itemView.findViewById(R.id.downloadedSticker).isShown();
        });
    }

    @Test
    public void seeAllOnAStickerRowSearchesWithItsPricingAndOrder() {
        TestApplication.signIn();
        MarketActivity market = openMarket();
        RecyclerView rows = storeRows(tab(market, StickersFragment.class));
        // The paid row is waited on first because seeAll reads its view holder without a null
        // check.
        filledRow(rows, 3, 1);
        seeAll(rows, 3).performClick();
        Intent search = shadowOf(market).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // Row 3's see-all asks the search screen for stickers with that row's pricing, Paid, and
        // sort order, Popularity.
        assertEquals("sticker", search.getStringExtra("type"));
        FilterStickerTemplate filter = (FilterStickerTemplate) search.getSerializableExtra("stickerFilter");
        assertEquals("Paid", filter.getPricing().first);
        assertEquals("Popularity", filter.getSortBy().first);
    }

    @Test
    public void creatorTabOfTheStickerStoreSearchesThatCreatorType() {
        TestApplication.signIn();
        MarketActivity market = openMarket();
        RecyclerView rows = storeRows(tab(market, StickersFragment.class));
        filledRow(rows, 1, 3);
        // Row 0 holds a nested list of tabs that needs its own 1080 by 200 layout before its
        // second tab, position 1, has a holder.
        RecyclerView tabs = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tabLayout);
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 1080, 200);
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = shadowOf(market).getNextStartedActivity();
        assertEquals("sticker", search.getStringExtra("type"));
        // Unlike see-all, a creator tab tells the search screen to run at once.
        assertTrue(search.getBooleanExtra("searchImmediately", false));
        FilterStickerTemplate filter = (FilterStickerTemplate) search.getSerializableExtra("stickerFilter");
        assertEquals("Creators", filter.getCreatorType().first);
        assertEquals("Creators", ((com.velronix.ui.fragments.Pair<String, String>) search.getSerializableExtra("stickerCategoryName")).first);
    }

    @Test
    public void templateStoreFillsItsRowsAndSeeAllSearchesTemplates() {
        TestApplication.signIn();
        MarketActivity market = openMarket();
        ((ViewPager) market.findViewById(R.id.mainFragmentPager)).setCurrentItem(1);
        RecyclerView rows = storeRows(tab(market, TemplatesFragment.class));
        // Template rows fill as 3, 2 and 1 items in rows 1, 2 and 3.
        filledRow(rows, 1, 3);
        assertEquals(2, filledRow(rows, 2, 2).getAdapter().getItemCount());
        assertEquals(1, filledRow(rows, 3, 1).getAdapter().getItemCount());

        seeAll(rows, 2).performClick();
        Intent search = shadowOf(market).getNextStartedActivity();
        assertEquals("template", search.getStringExtra("type"));
        // Template searches carry their filter under "templateFilter" rather than "stickerFilter".
        FilterStickerTemplate filter = (FilterStickerTemplate) search.getSerializableExtra("templateFilter");
        assertEquals("Free", filter.getPricing().first);

        // filledRow is called again to get row 2 freshly laid out after the see-all click; its
        // second item is template "t3", opened for a result with request code 15477.
        filledRow(rows, 2, 2).findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(market).getNextStartedActivityForResult();
        assertEquals(TemplateInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(15477, opened.requestCode);
        assertEquals("t3", opened.intent.getStringExtra("id"));
    }

    @Test
    public void storeOpenedOfflineFillsWhenTheNetworkReturns() {
        TestApplication.signIn();
        MarketActivity market;
        // end sits in finally, so the server property and network always come back even when an
        // assertion fails.
        Offline.start();
        try {
            market = openMarket();
            ShadowLooper.idleMainLooper();
            RecyclerView rows = storeRows(tab(market, StickersFragment.class));
            RecyclerView free = shownRow(rows, 2);
            // While offline, the free row may be unbound, have no adapter or be empty; any of
            // these counts as not filled.
            assertTrue(free == null || free.getAdapter() == null || free.getAdapter().getItemCount() == 0);
        } finally {
            Offline.end();
        }
        // After end broadcasts the connectivity change, both the sticker and template stores must
        // fill without reopening the market.
        filledRow(storeRows(tab(market, StickersFragment.class)), 2, 2);
        filledRow(storeRows(tab(market, TemplatesFragment.class)), 2, 2);
    }
}
