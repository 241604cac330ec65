/*
 * Robolectric tests for the paged GIF list of GifsTrendingFragment, hosted both by the GIF market
 * and by a creator's page. Tests that need more than one page sign in as the creator and upload
 * public GIFs, whose ids go into mUploaded, and tearDown deletes them. list() finds the fragment's
 * recycler view, scrollToEnd() lays it out at its last row, and GifTestSupport.waitForItems polls
 * until the adapter holds a given count. Assertions read ids from the adapter, not from on-screen
 * views, so rows that are scrolled away still count.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.CreatorInfoActivity;
import com.velronix.ui.GifCategoryTabsActivity;
import com.velronix.ui.GifsInnerActivity;
import com.velronix.ui.MarketActivity;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.fragments.GifsTrendingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Trending GIFs in the market and a creator's GIF tab, both paging as they scroll. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GifsTrendingFragmentTest {

    private final List<String> mUploaded = new ArrayList<>();

    @Before
    public void setUp() {
        GifTestSupport.signedIn();
    }

    @After
    public void tearDown() {
        for (String id : mUploaded) {
            GifTestSupport.delete(id);
        }
    }

    /** Enough public GIFs of a creator, approved at once, for more than one page of trending and of the creator's tab. */
    private void uploadPublicGifs(int count) throws Exception {
        // Signing in as the creator replaces the account from setUp, so every upload below belongs
        // to that creator and shows up on the creator's tab.
        TestApplication.signIn("mia@velronix.example", "secret3");
        for (int i = 0; i < count; i++) {
            // Ids are added in upload order, with names "paging0", "paging1" and so on.
            mUploaded.add(GifTestSupport.upload("public", "paging" + i));
        }
    }

    private static RecyclerView list(FragmentActivity activity) {
        // The first GIF fragment that has a view wins; if there is none, an AssertionError names
        // the problem instead of a null pointer later on.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifsTrendingFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no GIF tab");
    }

    private static List<String> ids(RecyclerView list) {
        GifResultAdapter adapter = (GifResultAdapter) list.getAdapter();
        List<String> ids = new ArrayList<>();
        // Reads every item in the adapter, including rows not laid out, so the list covers all
        // pages loaded so far.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ids.add(adapter.getItem(i).getId());
        }
        return ids;
    }

    private static void scrollToEnd(RecyclerView list) {
        // scrollToPosition only records the target; the measure and layout at a fixed 480 by 800
        // then lay the list out at its last row before the test waits for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    private MarketActivity market() {
        // The "type" extra "gif" opens the market on its GIF content, which holds this fragment.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", "gif");
        return Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
    }

    @Test
    public void trendingPagesAsItScrolls() throws Exception {
        // 21 uploads make the list longer than the first page of 20 that the test waits for.
        uploadPublicGifs(21);
        MarketActivity activity = market();
        RecyclerView list = list(activity);
        GifTestSupport.waitForItems(list, 20);
        // The 21 uploads plus the 3 GIFs already on the server give 24 items.
        int total = mUploaded.size() + 3;
        scrollToEnd(list);
        GifTestSupport.waitForItems(list, total);
        assertEquals(total, list.getAdapter().getItemCount());
        // A set the same size as the list shows that no GIF appears on both pages.
        assertEquals(total, new HashSet<>(ids(list)).size());
    }

    @Test
    public void tappingAGifOpensItsDetails() {
        MarketActivity activity = market();
        RecyclerView list = list(activity);
        GifTestSupport.waitForItems(list, 1);
        // Without a layout the list has no view holders, and findViewHolderForAdapterPosition
        // would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        String id = ((GifResultAdapter) list.getAdapter()).getItem(0).getId();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = GifTestSupport.nextStarted(activity);
        assertEquals(GifsInnerActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("id"));
    }

    @Test
    public void tabStripOpensCategoriesAndSortedSearch() {
        MarketActivity activity = market();
        RecyclerView tabs = null;
        // When more than one GIF fragment is present, the loop keeps the last one's tab strip.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifsTrendingFragment) {
                tabs = f.getView().findViewById(R.id.tabLayout);
            }
        }
        tabs.measure(0, 0);
        tabs.layout(0, 0, 480, 100);
        // Tab 0 of the strip opens the category screen and tab 1 opens search for GIFs.
        tabs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(GifCategoryTabsActivity.class.getName(), GifTestSupport.nextStarted(activity).getComponent().getClassName());
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = GifTestSupport.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("gif", search.getStringExtra("type"));
    }

    @Test
    public void creatorTabShowsAndPagesTheCreatorsGifsOnly() throws Exception {
        // 9 uploads plus the creator's 3 GIFs already on the server give 12, which spans page one
        // (10) and page two (2).
        uploadPublicGifs(9);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorInfoActivity.class)
                .putExtra("creatorName", "Mia Draws").putExtra("creatorSlug", "mia-draws")
                .putExtra("fromGifs", 0).putExtra("noFilters", 1);
        CreatorInfoActivity activity = Robolectric.buildActivity(CreatorInfoActivity.class, intent).setup().get();
        RecyclerView list = list(activity);
        // 11 is the placeholder cell at position 0 plus the first page of 10.
        GifTestSupport.waitForItems(list, 11);
        scrollToEnd(list);
        // Every GIF of the creator, the three seeded and the nine new, once: page 1 (10), then
        // page 2 (2), after the placeholder cell.
        GifTestSupport.waitForItems(list, 13);
        List<String> ids = ids(list);
        // Dropping position 0 removes the placeholder cell, so only GIF ids are left.
        ids.remove(0);
        List<String> creators = new ArrayList<>(mUploaded);
        creators.addAll(java.util.Arrays.asList("g1", "g2", "g3"));
        // Equal sets show exactly the creator's GIFs are listed; equal sizes also rule out
        // duplicates.
        assertEquals(new HashSet<>(creators), new HashSet<>(ids));
        assertEquals(creators.size(), ids.size());
    }
}
