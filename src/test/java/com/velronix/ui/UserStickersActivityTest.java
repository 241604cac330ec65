/*
 * Robolectric tests of the My Stickers list. Before each test, the user's cloud is cleared through
 * the StickerInfoActivityTest helpers and s2 then s1 are downloaded, so the cloud order is s2, s1.
 * UserStickersActivity is then opened, its first-use hint is closed if shown, and the list is laid
 * out. The tests cover order, reorder and delete through edit mode, and the enable switch. For the
 * switch, the server's answer is polled, an UpdateKeyboardDataEvent is caught on the default
 * EventBus, and a switch made offline must be replayed once the network returns. The last two
 * tests cover the empty view.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerDownloadedItem;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.ui.adapters.StickerDownloadedAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UserStickersActivityTest {

    private UserStickersActivity activity;
    private RecyclerView list;

    /**
     * Waits only for the download's success; a failed download leaves the flag false and the wait
     * unmet.
     */
    static void download(String id) {
        final boolean[] done = {false};
        StickerManager.getInstance().downloadStickerSet(id, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse r) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    /** The user's cloud holds "Dog Days" then "Happy Cats"; My Stickers opens with both rows. */
    @Before
    public void openWithTwoSets() {
        TestApplication.signIn();
        for (String id : StickerInfoActivityTest.cloudIds()) {
            StickerInfoActivityTest.removeFromCloud(id);
        }
        // Download order decides the cloud order: s2 (Dog Days) first, then s1 (Happy Cats).
        download("s2");
        download("s1");
        activity = Robolectric.buildActivity(UserStickersActivity.class).setup().get();
        list = activity.findViewById(R.id.stickersDownloadedList);
        // Waits for exactly 2 rows, so both downloads are already in the list.
        TestApplication.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // the first-use hint covers the list; a tap on it closes it
        if (activity.findViewById(R.id.hint_transparent_view).isShown()) {
            // The hint is tapped only when shown, so setup works whether or not it was already
            // closed.
            activity.findViewById(R.id.hint_transparent_view).performClick();
        }
        layout();
    }

    private void layout() {
        // Idling first applies pending adapter changes. The fixed 1080 x 1920 layout then binds
        // rows for findViewHolderForAdapterPosition.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private String title(int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.stickerDownloadedItemTitle)).getText().toString();
    }

    @Test
    public void showsTheDownloadedSetsInTheServersOrder() {
        assertEquals("Dog Days", title(0));
        assertEquals("Happy Cats", title(1));
    }

    @Test
    public void reorderIsKeptOnTheServer() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        layout();
        // In edit mode, each row shows its drag handle.
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draggableButton).isShown());
        // the drag helper moves row 0 below row 1
        ((StickerDownloadedAdapter) list.getAdapter()).onItemMove(0, 1);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        TestApplication.waitFor(() -> activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
        // Moving s2 below s1 must leave the cloud order s1, s2.
        assertEquals(Arrays.asList("s1", "s2"), StickerInfoActivityTest.cloudIds());
    }

    @Test
    public void deleteRemovesTheSetFromTheListAndTheServer() {
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        layout();
        // Deletes row 0, which is s2, leaving only s1.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stickerDownloadedDeleteButton).performClick();
        TestApplication.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("s1"), StickerInfoActivityTest.cloudIds());
        assertFalse(activity.findViewById(R.id.progressLayout).isShown());
    }

    private List<StickerDownloadedItem> serverSetsOnceFirstIs(String status) {
        final Object[] sets = {null};
        TestApplication.waitFor(() -> {
            // Each poll sends a fresh getStickersDownloaded(false, ...) request and idles the main
            // looper so its callback can run. The slot keeps the latest answer.
            StickerManager.getInstance().getStickersDownloaded(false, new CallbackAdapter<ArrayList<StickerDownloadedItem>>() {
                @Override
                public void success(ArrayList<StickerDownloadedItem> items) {
                    sets[0] = items;
                }
            });
            ShadowLooper.idleMainLooper();
            // The first item must exist; an empty answer throws IndexOutOfBoundsException from
            // get(0).
            return sets[0] != null && status.equals(((List<StickerDownloadedItem>) sets[0]).get(0).getStatus());
        });
        return (List<StickerDownloadedItem>) sets[0];
    }

    /** A switch the server took tells the keyboard to reload its stickers. */
    public static class KeyboardReloads {
        /**
         * Set when the default EventBus delivers an UpdateKeyboardDataEvent. The EventBus version
         * imported here finds handlers by the method name onEvent.
         */
        boolean asked;

        public void onEvent(UpdateKeyboardDataEvent event) {
            asked = true;
        }
    }

    @Test
    public void switchingASetOffIsKeptOnTheServerAndASwitchOfflineIsReplayed() {
        KeyboardReloads reloads = new KeyboardReloads();
        EventBus.getDefault().register(reloads);
        // Toggles row 0, which is s2, off; s1 must stay enabled.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchHolder).performClick();
        List<StickerDownloadedItem> items = serverSetsOnceFirstIs("disabled");
        assertEquals("s2", items.get(0).getSetInfo().getId());
        assertEquals("enabled", items.get(1).getStatus());
        // The app has its answer before the network goes: a success arriving after the offline
        // failure would clear the flag that makes the failed switch be replayed.
        TestApplication.waitFor(() -> reloads.asked);

        Offline.start();
        try {
            // The second toggle, made offline, turns s2 back on. The snackbar text appearing marks
            // the failed request.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchHolder).performClick();
            TestApplication.waitFor(() -> activity.findViewById(android.support.design.R.id.snackbar_text) != null);
        } finally {
            Offline.end();
        }
        // Once the network returns, the replayed switch must make the server report s2 as enabled
        // again.
        serverSetsOnceFirstIs("enabled");
    }

    @Test
    public void withoutSetsTheEmptyViewOpensTheMarket() {
        // Clearing the cloud here leaves the activity opened next with nothing to list.
        for (String id : StickerInfoActivityTest.cloudIds()) {
            StickerInfoActivityTest.removeFromCloud(id);
        }
        UserStickersActivity empty = Robolectric.buildActivity(UserStickersActivity.class).setup().get();
        TestApplication.waitFor(() -> empty.findViewById(R.id.no_stickers).isShown());
        empty.findViewById(R.id.no_stickers).performClick();
        // The tap on the empty view must start MarketActivity.
        assertEquals(MarketActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void setsFoundByARefreshReplaceTheEmptyView() {
        for (String id : StickerInfoActivityTest.cloudIds()) {
            StickerInfoActivityTest.removeFromCloud(id);
        }
        UserStickersActivity empty = Robolectric.buildActivity(UserStickersActivity.class).setup().get();
        TestApplication.waitFor(() -> empty.findViewById(R.id.no_stickers).isShown());
        download("s1");
        SwipeRefreshLayout refresh = empty.findViewById(R.id.refreshLayout);
        // Set by hand to match a pull, so the test can check that onRefresh clears it once sets
        // arrive.
        refresh.setRefreshing(true);   // the user pulls the list down
        empty.onRefresh();

        RecyclerView sets = empty.findViewById(R.id.stickersDownloadedList);
        // The new activity had an empty list, so this waits for the adapter to show the one set
        // found by the refresh.
        TestApplication.waitFor(() -> sets.getAdapter() != null && sets.getAdapter().getItemCount() == 1);
        assertFalse(empty.findViewById(R.id.no_stickers).isShown());
        assertFalse(refresh.isRefreshing());
    }
}
