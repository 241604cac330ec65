/*
 * Exercises StickerInfoActivity against the test server's sticker sets "s1", "s2" and "s3" with a
 * signed-in user. Static helpers remove a set from the user's cloud, read the cloud's set ids and
 * open the detail screen the way a store row does. The open helper waits until the content has
 * loaded and one of the download, buy or show-in-keyboard layouts is shown. The tests then cover
 * adding a free set, the tag list after a reload, the buy path of a paid set, and the share link
 * with its deep-link return.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.StickerDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.sticker.StickerNameAndMainImage;
import com.velronix.model.network.manager.StickerManager;
import com.velronix.services.firebase.FirebaseIndexHelper;
import com.velronix.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class StickerInfoActivityTest {

    @Before
    public void signIn() {
        // Each test starts from a signed-in user.
        TestApplication.signIn();
    }

    /** Removes a set from the user's cloud on the server (the server keeps state between tests). */
    static void removeFromCloud(String id) {
        final boolean[] done = {false};
        StickerManager.getInstance().deleteStickerSet(id, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse r) {
                // The helper completes on success as well as on failure, so waitFor also returns
                // when the set was not in the cloud to begin with.
                done[0] = true;
            }

            @Override
            public void failure(Throwable t) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    static List<String> cloudIds() {
        // Holds the server's list of set ids that the user has downloaded. The cast on return is
        // unchecked.
        final Object[] ids = {null};
        StickerManager.getInstance().checkStickerDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> r) {
                ids[0] = r.getData();
            }
        });
        TestApplication.waitFor(() -> ids[0] != null);
        return (List<String>) ids[0];
    }

    /** Opens the detail screen the way a store row does, and waits until the set has loaded. */
    static ActivityController<StickerInfoActivity> open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerInfoActivity.class);
        intent.putExtra("id", id);
        // "sticker_position" is 1, which is the value the screen is expected to echo back in its
        // result.
        intent.putExtra("sticker_position", 1);
        intent.putExtra("bought_sticker", false);
        ActivityController<StickerInfoActivity> controller =
                Robolectric.buildActivity(StickerInfoActivity.class, intent).setup();
        StickerInfoActivity activity = controller.get();
        // Loading is done only when the content is visible and one of the three action layouts is
        // shown.
        TestApplication.waitFor(() -> activity.findViewById(R.id.contentScroll).getVisibility() == View.VISIBLE
                && (activity.findViewById(R.id.stickerDownloadLayout).isShown()
                || activity.findViewById(R.id.stickerBuyLayout).isShown()
                || activity.findViewById(R.id.stickerShowInKeyboardLayout).isShown()));
        return controller;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void freeSetIsAddedToTheKeyboard() {
        // Removes "s1" first, so the download button shows even if an earlier test already added
        // it.
        removeFromCloud("s1");
        StickerInfoActivity activity = open("s1").get();
        assertEquals("Happy Cats", text(activity, R.id.brandName));
        assertEquals("Velronix Studio", text(activity, R.id.creator));
        assertEquals("© Velronix Studio", text(activity, R.id.companyLTD));
        // The set's detail list holds three stickers.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.stickerInfoItems)).getAdapter().getItemCount());
        assertTrue(activity.findViewById(R.id.stickerDownloadButton).isShown());

        activity.findViewById(R.id.stickerDownloadButton).performClick();
        TestApplication.waitFor(() -> activity.findViewById(R.id.stickerShowInKeyboardLayout).isShown());
        assertFalse(activity.findViewById(R.id.stickerDownloadLayout).isShown());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result passes back the position the screen was opened with.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("sticker_position", -1));
        // After the download the server lists "s1" in the user's cloud.
        assertTrue(cloudIds().contains("s1"));

        AddToKeyboardItem tab = null;
        for (AddToKeyboardItem item : StickerDbManager.getInstance().getTabList()) {
            if ("Happy Cats".equals(item.getName())) {
                tab = item;
            }
        }
        // The local database's tab for the new set is marked "New".
        assertEquals("New", tab.getStatus());
        // the keyboard's sticker pages now hold the set
        final Object[] pages = {null};
        KeyboardManager.getInstance().getStickerList(new CallbackAdapter<List<Map<StickerNameAndMainImage, List<com.velronix.model.network.data.sticker.ImagesBean>>>>() {
            @Override
            public void success(List<Map<StickerNameAndMainImage, List<com.velronix.model.network.data.sticker.ImagesBean>>> list) {
                pages[0] = list;
            }
        });
        TestApplication.waitFor(() -> pages[0] != null);
        boolean found = false;
        for (Map<StickerNameAndMainImage, List<com.velronix.model.network.data.sticker.ImagesBean>> page
                : (List<Map<StickerNameAndMainImage, List<com.velronix.model.network.data.sticker.ImagesBean>>>) pages[0]) {
            for (Map.Entry<StickerNameAndMainImage, List<com.velronix.model.network.data.sticker.ImagesBean>> e : page.entrySet()) {
                if ("Happy Cats".equals(e.getKey().getStickerName())) {
                    found = true;
                    // The set's keyboard page holds the same three stickers as the detail list.
                    assertEquals(3, e.getValue().size());
                }
            }
        }
        assertTrue(found);
    }

    @Test
    public void backFromASimilarSetThatWasDownloadedShowsEachTagOnce() {
        StickerInfoActivity activity = open("s1").get();
        ViewGroup tags = activity.findViewById(R.id.tagsFlowList);
        // "s1" shows two tags.
        assertEquals(2, tags.getChildCount());

        // A similar set opened from here (request 15476) answers OK once it was downloaded
        // there; this screen then loads its set again.
        shadowOf(activity).callOnActivityResult(15476, Activity.RESULT_OK, new Intent().putExtra("sticker_position", 0));
        // Lets the reload started by the result finish. The count is still two, so the reload did
        // not add the tags a second time.
        TestApplication.finishRequests();
        assertEquals(2, tags.getChildCount());
    }

    @Test
    public void paidSetGoesToBillingAndStaysLocked() {
        StickerInfoActivity activity = open("s3").get();
        assertTrue(activity.findViewById(R.id.stickerBuyLayout).isShown());
        // The price text shown for "s3".
        assertEquals("1 Sticky", text(activity, R.id.stickerCost));
        assertFalse(activity.findViewById(R.id.stickerDownloadLayout).isShown());

        activity.findViewById(R.id.stickerBuyButton).performClick();
        // Runs the work queued by the click. The set stays locked afterwards, and the server has
        // not added it to the cloud.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.stickerBuyLayout).isShown());
        assertFalse(activity.findViewById(R.id.stickerShowInKeyboardLayout).isShown());
        assertFalse(cloudIds().contains("s3"));
    }

    @Test
    public void shareSendsTheSetLinkWithItsOwner() {
        StickerInfoActivity activity = open("s2").get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser, and the share intent it offers is stored in its
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://shop.example/#!/mia-draws/sticker/dog-days-s2", share.getStringExtra(Intent.EXTRA_TEXT));

        // the link, opened where this keyboard is set up, opens this set's screen
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_INPUT_METHODS, "com.velronix/.SoftKeyboard");
        // The keyboard is set as both enabled and default, so the deep link is routed to the set's
        // screen.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.velronix/.SoftKeyboard");
        // The shared text is stored as the pending deep link that navigateDeepLinkingUri then
        // reads.
        Preferences.DEEP_LINKING_URI.set(share.getStringExtra(Intent.EXTRA_TEXT));
        FirebaseIndexHelper.navigateDeepLinkingUri(activity);
        assertEquals("s2", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
    }
}
