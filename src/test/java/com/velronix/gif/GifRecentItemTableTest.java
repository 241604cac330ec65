/*
 * Tests of the keyboard's recent-GIF store that add through KeyboardManager and read back through
 * RecentItemDBManager for the user signed in by setUp. add() moves Robolectric's clock 5 ms on
 * after each insert so that every entry has its own time, which is what the newest-first order is
 * checked against. Tags go in as a single '#'-separated string and come back as separate GifTag
 * objects. The tests check order, length limit, and separation by the active user id.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velronix.TestApplication;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentItemDBManager;
import com.velronix.model.managers.RecentItemDBManager.RecentItemType;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifTag;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recent GIFs the keyboard stores (GifRecentItemTable), per user, newest first, kept short. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GifRecentItemTableTest {

    @Before
    public void setUp() {
        TestApplication.signIn();
    }

    /**
     * Builds the GIF and first-frame URLs from the id and always stores a width of 200 and a
     * height of 100.
     */
    private static void add(String id, String tags) {
        KeyboardManager.getInstance().addGifRecentItem(RecentItemType.GIF, id, "http://gif/" + id + ".gif",
                "http://gif/" + id + ".png", tags, 200, 100);
        // Without this step the entries would share one timestamp on the frozen clock, and their
        // order would not be fixed.
        ShadowSystemClock.advanceBy(Duration.ofMillis(5));
    }

    /**
     * Ids come back in the store's order, newest first.
     */
    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (GifItem gif : RecentItemDBManager.getInstance().getGifRecentItems(RecentItemType.GIF)) {
            ids.add(gif.getId());
        }
        return ids;
    }

    @Test
    public void storesTheGifWithItsTagsNewestFirst() {
        add("r1", "cat#dog");
        add("r2", "wow");
        List<GifItem> recents = RecentItemDBManager.getInstance().getGifRecentItems(RecentItemType.GIF);
        // "r2" was added 5 ms after "r1", so it comes first.
        assertEquals("r2", recents.get(0).getId());
        GifItem first = recents.get(1);
        assertEquals("r1", first.getId());
        assertEquals("http://gif/r1.gif", first.getGifSmall().getImage());
        assertEquals(200, first.getGifSmall().getWidth());
        assertEquals(100, first.getGifSmall().getHeight());
        assertEquals("http://gif/r1.png", first.getFirstFrameSmall().getImage());
        // "cat#dog" is split at '#' into two tags, in their written order.
        assertEquals("cat", ((GifTag) first.getTags().get(0)).getName());
        assertEquals("dog", ((GifTag) first.getTags().get(1)).getName());
    }

    @Test
    public void oldestGifsAreDroppedAsNewOnesCome() {
        // 25 GIFs are added, more than the store keeps.
        for (int i = 0; i < 25; i++) {
            add("old" + i, "t");
        }
        List<String> ids = ids();
        // The store keeps at most 21 entries.
        assertTrue(ids.size() <= 21);
        // "old24" is the newest, so it comes first, while "old0", the oldest, must be dropped.
        assertEquals("old24", ids.get(0));
        assertFalse(ids.contains("old0"));
    }

    @Test
    public void eachUserHasTheirOwnRecents() {
        add("mine", "t");
        // Sign-in must have set the active user id, otherwise the switch below would prove
        // nothing.
        String user = Preferences.ACTIVE_USER_ID.get("");
        assertFalse(user.isEmpty());
        Preferences.ACTIVE_USER_ID.set("someone-else");
        // Entries are stored under the active user id, so another id sees none of them.
        assertTrue(ids().isEmpty());
        // Restoring the id brings back the same entries.
        Preferences.ACTIVE_USER_ID.set(user);
        assertEquals("mine", ids().get(0));
    }
}
