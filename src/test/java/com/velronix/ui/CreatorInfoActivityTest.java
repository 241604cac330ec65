/*
 * Opens CreatorInfoActivity with the extras a detail screen would pass, then checks the creator
 * name, tab count, selected tab, the sticker list filled from the server, and the Share action's
 * chooser link. open() adds a key named by its from argument plus three exist flags, and
 * selectedTab reads the selected tab's text for comparison with the fragment_titles array. Each
 * test signs in first, since the lists load from the server.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.ui.layouts.ModifiedTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class CreatorInfoActivityTest {

    @Before
    public void signedIn() {
        TestApplication.signIn();
    }

    /** The extras the sticker and template info screens put for the seeded creator. */
    private static CreatorInfoActivity open(String from, boolean stickers, boolean templates, boolean gifs) {
        // The origin is passed as a key named by from, with value 0; the tests show the selected
        // tab follows which key is present.
        Bundle bundle = new Bundle();
        bundle.putInt("noFilters", 1);
        bundle.putString("creatorName", "Mia Draws");
        bundle.putString("creatorSlug", "mia-draws");
        bundle.putInt(from, 0);
        bundle.putBoolean("stickersExist", stickers);
        bundle.putBoolean("templatesExist", templates);
        bundle.putBoolean("gifsExist", gifs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatorInfoActivity.class).putExtras(bundle);
        // visible() attaches the activity's window so its views can be laid out.
        return Robolectric.buildActivity(CreatorInfoActivity.class, intent).setup().visible().get();
    }

    private static String selectedTab(CreatorInfoActivity creator) {
        ModifiedTabLayout tabs = creator.findViewById(R.id.tabs);
        return tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString();
    }

    @Test
    public void stickersTabListsTheCreatorsSetsFromTheServer() {
        CreatorInfoActivity creator = open("fromStickers", false, false, true);
        assertEquals("Mia Draws", ((TextView) creator.findViewById(R.id.creatorName)).getText().toString());
        String[] titles = creator.getResources().getStringArray(R.array.fragment_titles);
        // With only gifsExist true, two tabs appear and the first title is selected.
        assertEquals(2, ((ModifiedTabLayout) creator.findViewById(R.id.tabs)).getTabCount());
        assertEquals(titles[0], selectedTab(creator));
        TestApplication.waitFor(() -> {
            // The pager's first child is used as the list page; it needs at least two items, so
            // extra sets on the server still pass.
            RecyclerView list = ((CustomViewPager) creator.findViewById(R.id.fragmentPager))
                    .getChildAt(0).findViewById(R.id.recycler_view);
            return list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
    }

    @Test
    public void openedFromTemplatesSelectsTheTemplatesTab() {
        CreatorInfoActivity creator = open("fromTemplates", false, true, true);
        String[] titles = creator.getResources().getStringArray(R.array.fragment_titles);
        assertEquals(titles[1], selectedTab(creator));
        // A second screen with the same flags but fromGifs selects the third title.
        creator = open("fromGifs", false, true, true);
        assertEquals(titles[2], selectedTab(creator));
    }

    @Test
    public void shareSendsTheCreatorLink() {
        CreatorInfoActivity creator = open("fromStickers", true, false, false);
        // clickMenuItem calls the options-item handler for action_share without inflating a real
        // menu.
        shadowOf(creator).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(creator).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the ending is checked, so any host in front of the path passes.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("/#!/creator/mia-draws"));
    }
}
