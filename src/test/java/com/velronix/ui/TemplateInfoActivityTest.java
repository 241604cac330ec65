/*
 * Robolectric tests of the template detail screen, together with static helpers that the other
 * template tests call to drive TemplateManager directly. Each helper turns an asynchronous
 * callback into a blocking call. The anonymous callback writes into a one-element array, and
 * TestApplication.waitFor polls until that slot is filled. The tests open the screen the way a
 * store row does. They then check which of the download, buy or use layouts is shown, and compare
 * both the server's id list and the app's cached list.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.TemplateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TemplateInfoActivityTest {

    /**
     * Runs before each test; the helpers below talk to the server as the signed-in user.
     */
    @Before
    public void signIn() {
        TestApplication.signIn();
    }

    /** The user's downloaded templates, as My Templates and the camera's pickers get them. */
    static List<TemplatesDownloadedListItem> downloaded() {
        // Lambdas and anonymous classes may only capture effectively final locals, so the array is
        // the mutable slot. A null entry means that no answer has arrived yet.
        final Object[] list = {null};
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
            @Override
            public void success(ArrayList<TemplatesDownloadedListItem> items) {
                list[0] = items;
            }

            @Override
            public void failure(Throwable t) {
                // Only success fills the slot. A failure becomes an AssertionError in the callback
                // instead of passing silently.
                throw new AssertionError("downloaded list failed", t);
            }
        });
        TestApplication.waitFor(() -> list[0] != null);
        // Unchecked cast from Object; the slot holds whatever list success stored.
        return (List<TemplatesDownloadedListItem>) list[0];
    }

    static List<String> downloadedIds() {
        List<String> ids = new ArrayList<>();
        for (TemplatesDownloadedListItem item : downloaded()) {
            // Ids come from each item's set info, in the order getDownloadedList returned the
            // items.
            ids.add(item.getSetInfo().getId());
        }
        return ids;
    }

    /** The ids of the user's templates in the server's order (not from the app's cache). */
    static List<String> serverIds() {
        final Object[] ids = {null};
        // Only success is overridden. A failed check leaves the slot null, so the wait below is
        // never met.
        TemplateManager.getInstance().checkTemplatesDownloaded(new CallbackAdapter<StickerMarketResponse<List<String>>>() {
            @Override
            public void success(StickerMarketResponse<List<String>> r) {
                ids[0] = r.getData();
            }
        });
        TestApplication.waitFor(() -> ids[0] != null);
        return (List<String>) ids[0];
    }

    static void remove(String id) {
        // The flag is set on success and on failure alike. A delete the server rejects still ends
        // the wait, which lets callers clear the list without checking each id first.
        final boolean[] done = {false};
        TemplateManager.getInstance().delete(id, new CallbackAdapter<Boolean>() {
            @Override
            public void success(Boolean b) {
                done[0] = true;
            }

            @Override
            public void failure(Throwable t) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
    }

    static void download(String id) {
        final boolean[] done = {false};
        // The download waits only for success. The finishRequests call below then drains the
        // follow-up refetch.
        TemplateManager.getInstance().downloadTemplateSet(id, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse r) {
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        // A download refetches the app's cached list; an answer to that left in flight could
        // overwrite the list that the next download's refetch brings.
        TestApplication.finishRequests();
    }

    /** Opens the detail screen the way a store row does, and waits until it has loaded. */
    static TemplateInfoActivity open(String id) {
        // The extras match a store row. The template_position of 2 comes back in the result
        // intent, as freeTemplateIsAddedToMyTemplates checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("template_position", 2);
        intent.putExtra("bought_template", false);
        TemplateInfoActivity activity = Robolectric.buildActivity(TemplateInfoActivity.class, intent).setup().get();
        // The screen counts as loaded once the content is visible and any one of the three action
        // layouts shows: download, buy or use.
        TestApplication.waitFor(() -> activity.findViewById(R.id.contentScroll).getVisibility() == View.VISIBLE
                && (activity.findViewById(R.id.stickerDownloadLayout).isShown()
                || activity.findViewById(R.id.stickerBuyLayout).isShown()
                || activity.findViewById(R.id.template_use_layout).isShown()));
        return activity;
    }

    static String text(Activity a, int id) {
        // Assumes the view with that id is a TextView; any other type throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void freeTemplateIsAddedToMyTemplates() {
        // Removing t1 first makes the screen offer the download button rather than the use layout.
        remove("t1");
        TemplateInfoActivity activity = open("t1");
        assertEquals("Birthday Hats", text(activity, R.id.brandName));
        assertEquals("Velronix Studio", text(activity, R.id.creator));
        assertEquals("\u00a9 Velronix Studio", text(activity, R.id.companyLTD));
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.stickerInfoItems)).getAdapter().getItemCount());

        activity.findViewById(R.id.stickerDownloadButton).performClick();
        // A successful download swaps the download layout for the use layout.
        TestApplication.waitFor(() -> activity.findViewById(R.id.template_use_layout).isShown());
        assertFalse(activity.findViewById(R.id.stickerDownloadLayout).isShown());
        // The result intent echoes the position passed in open(), so the calling list knows which
        // row changed.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("template_position", -1));
        // Checks both the server's list and the app's cached list.
        assertTrue(serverIds().contains("t1"));
        assertTrue(downloadedIds().contains("t1"));
    }

    @Test
    public void paidTemplateGoesToBillingAndStaysLocked() {
        TemplateInfoActivity activity = open("t2");
        assertTrue(activity.findViewById(R.id.stickerBuyLayout).isShown());
        assertEquals("1 Sticky", text(activity, R.id.stickerCost));

        // A tap on buy runs the main looper but grants nothing. The buy layout stays shown, the
        // use layout stays hidden, and the server still does not list t2.
        activity.findViewById(R.id.stickerBuyButton).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.stickerBuyLayout).isShown());
        assertFalse(activity.findViewById(R.id.template_use_layout).isShown());
        assertFalse(serverIds().contains("t2"));
    }

    @Test
    public void shareSendsTheTemplateLinkWithItsOwner() {
        TemplateInfoActivity activity = open("t2");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The started activity carries the actual share intent in EXTRA_INTENT, the way a chooser
        // intent wraps its target.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The expected text holds the owner's handle and the template's title in lowercase with
        // hyphens, followed by its id.
        assertEquals("https://share-site.example/#!/mia-draws/template/superhero-masks-t2",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
