/*
 * Robolectric tests that open three GIF category screens, check what their lists show, and check
 * which activity a tap starts, with names and slugs that the data of TestApplication's server must
 * hold. Each test waits for the list's items to arrive, lays the RecyclerView out so that its view
 * holders exist, and clicks one. It then reads the started intent from the activity's shadow.
 * setUp installs the Fresco host and signs in before every test, so the screens' fetches run as a
 * signed-in user.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.GifCategoriesInnerActivity;
import com.velronix.ui.GifCategoryTabsActivity;
import com.velronix.ui.MarketActivity;
import com.velronix.ui.SearchActivity;
import com.velronix.ui.fragments.GifCategoriesListsFragment;
import com.velronix.ui.fragments.GifCategoriesTilesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The GIF category page in the market (tiles and list), the category tabs screen and one category's tags. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GifCategoriesTest {

    /**
     * Runs before every test, because each test starts activities that load images and fetch as
     * the signed-in user.
     */
    @Before
    public void setUp() {
        GifTestSupport.signedIn();
    }

    /**
     * A RecyclerView creates and binds view holders only during layout, so without this
     * findViewHolderForAdapterPosition returns null.
     */
    private static void layout(RecyclerView list) {
        // A measure spec of 0 is UNSPECIFIED with size 0, which lets the list measure itself
        // without constraints before the fixed layout below.
        list.measure(0, 0);
        // 480 by 1600 pixels is tall enough to bind the first rows that the tests click.
        list.layout(0, 0, 480, 1600);
    }

    /**
     * Looks only one level deep, at the child fragments of each top-level fragment of the
     * activity.
     */
    private static Fragment child(MarketActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                // A fragment whose view is null has no views to search yet, so it is skipped and a
                // later match with a view is taken instead.
                if (type.isInstance(c) && c.getView() != null) {
                    return c;
                }
            }
        }
        // Fails the test with the missing fragment's simple name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void marketCategoryPageShowsTilesAndList() {
        // The test depends on the "type" extra set to "gif" to get the GIF pages of the market.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class).putExtra("type", "gif");
        MarketActivity activity = Robolectric.buildActivity(MarketActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.mainFragmentPager)).setCurrentItem(3);

        // Page 3 of the main pager must put a tiles fragment with a view among the child
        // fragments, or child() fails the test.
        RecyclerView rows = child(activity, GifCategoriesTilesFragment.class).getView().findViewById(R.id.mainStoreList);
        // Rows arrive asynchronously, so the test waits for at least two before laying out.
        GifTestSupport.waitForItems(rows, 2);
        layout(rows);
        // Row 0 must be the "Animals" category.
        RecyclerView.ViewHolder animals = rows.findViewHolderForAdapterPosition(0);
        assertEquals("Animals", ((TextView) animals.itemView.findViewById(R.id.similarTitle)).getText().toString());
        // Each row holds its own horizontal list of tiles, which needs its own layout before its
        // holders exist.
        RecyclerView tiles = animals.itemView.findViewById(R.id.categoryListerRecyclerView);
        assertEquals(2, tiles.getAdapter().getItemCount());

        // A tile searches GIFs of its tag in its category.
        tiles.measure(0, 0);
        // Only this nested list is laid out here, because its holders are needed for the click
        // below.
        tiles.layout(0, 0, 480, 200);
        // Tile 1 of "Animals" carries the tag "dog".
        tiles.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Each call takes the oldest intent not yet read, so the intents are checked in the order
        // the clicks started them.
        Intent search = GifTestSupport.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dog", search.getStringExtra("tag"));
        assertEquals("Animals", search.getStringExtra("category"));

        // "See all" of the second row opens that row's category.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.seeAllTitle).performClick();
        // Row 1 is the "reactions" category, whose slug the inner screen receives.
        Intent inner = GifTestSupport.nextStarted(activity);
        assertEquals(GifCategoriesInnerActivity.class.getName(), inner.getComponent().getClassName());
        assertEquals("reactions", inner.getStringExtra("slug"));

        // The list page holds one row per category.
        activity.findViewById(R.id.categories_list_tab).performClick();
        // The tab click shows the list fragment, and child() finds it once its view exists.
        RecyclerView list = child(activity, GifCategoriesListsFragment.class).getView().findViewById(R.id.recycler_view);
        GifTestSupport.waitForItems(list, 2);
        layout(list);
        // Row 0 of the list is "animals", the same first category as in the tiles.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent fromList = GifTestSupport.nextStarted(activity);
        assertEquals(GifCategoriesInnerActivity.class.getName(), fromList.getComponent().getClassName());
        assertEquals("animals", fromList.getStringExtra("slug"));
    }

    @Test
    public void categoryTabsScreenHasOneTabPerCategoryWithItsTags() {
        // The tabs screen needs no extras and loads its categories itself.
        GifCategoryTabsActivity activity = Robolectric.buildActivity(GifCategoryTabsActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        // Tabs are added after the fetch returns, so their count is polled until it is 2.
        TestApplication.waitFor(() -> tabs.getTabCount() == 2);
        // Lowercasing makes the check independent of how the tab text is cased.
        assertEquals("reactions", tabs.getTabAt(1).getText().toString().toLowerCase());

        ViewPager pager = activity.findViewById(R.id.categoryPager);
        // Selecting tab 1 makes the pager create that category's fragment, which the wait below
        // counts.
        pager.setCurrentItem(1);
        TestApplication.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() == 2);
        RecyclerView tiles = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Each fragment's arguments are read for "categoryName", so every fragment here must
            // have arguments set.
            if ("Reactions".equals(f.getArguments().getString("categoryName"))) {
                tiles = f.getView().findViewById(R.id.categoryItemList);
            }
        }
        // Both tags of the category; a further page, asked for as the list is laid out, adds none.
        RecyclerView reactions = tiles;
        TestApplication.waitFor(() -> reactions.getAdapter().getItemCount() == 2);
        layout(tiles);
        // Tile 0 of "Reactions" is the tag "wow".
        tiles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent search = GifTestSupport.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("wow", search.getStringExtra("tag"));
        assertEquals("Reactions", search.getStringExtra("category"));
    }

    @Test
    public void innerScreenShowsTheCategorysTags() {
        // The inner screen gets its category from the slug, name and tag extras rather than
        // fetching a list of categories.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifCategoriesInnerActivity.class)
                .putExtra("slug", "reactions").putExtra("name", "Reactions").putExtra("tag", "reactions");
        GifCategoriesInnerActivity activity = Robolectric.buildActivity(GifCategoriesInnerActivity.class, intent).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        GifTestSupport.waitForItems(grid, 2);
        layout(grid);
        // Position 1 of the grid is the tag "laugh".
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent search = GifTestSupport.nextStarted(activity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("laugh", search.getStringExtra("tag"));
        assertEquals("Reactions", search.getStringExtra("category"));
    }
}
