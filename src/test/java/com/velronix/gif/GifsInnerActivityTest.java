/*
 * Robolectric tests that open the GIF details screen for one GIF id against the signed-in test
 * backend, then check what it shows and what each action does. Every test goes through start(),
 * which builds the activity with an "id" extra and stores it in mActivity; open() also waits until
 * the creator name is filled in, which is how the tests know the details have loaded. Results are
 * read from the views, from the intents the activity started (through GifTestSupport.nextStarted),
 * from the clipboard and from the public Pictures folder. setUp signs in and makes windows visible
 * before any activity exists, and tearDown drains the main looper before hiding them again.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.ui.CreatorInfoActivity;
import com.velronix.ui.GifsInnerActivity;
import com.velronix.ui.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** GIF details: what the screen shows and its actions (download, copy link, share, tags). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GifsInnerActivityTest {

    /**
     * The activity under test, rebuilt by start() in each test and read by every helper and
     * assertion.
     */
    private GifsInnerActivity mActivity;

    @Before
    public void setUp() {
        // Sign-in has to be in place before start() runs, because the activity loads the GIF as
        // soon as it is created.
        GifTestSupport.signedIn();
        // Paired with windowsVisible(false) in tearDown, so each test starts and ends in the same
        // state.
        FrescoHost.windowsVisible(true);
    }

    /** The details of this GIF, once loaded. */
    private void open(String id) {
        // The creator name stays empty until the details response arrives, so a non-empty name
        // marks the end of loading.
        start(id);
        TextView creator = mActivity.findViewById(R.id.gifCreatorName);
        TestApplication.waitFor(() -> creator.getText().length() > 0);
    }

    private void start(String id) {
        // The "id" extra picks the GIF to load; ids such as "g2" belong to GIFs already on the
        // test server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifsInnerActivity.class).putExtra("id", id);
        // setup() runs the activity through create, start and resume, so loading has already begun
        // when this returns.
        mActivity = Robolectric.buildActivity(GifsInnerActivity.class, intent).setup().get();
    }

    @Test
    public void offlineTheDetailsWaitForTheNetwork() {
        // Going offline before start() makes the first load fail; the finally block brings the
        // network back even if an assertion throws, so later tests are not left offline.
        GifTestSupport.online(false);
        try {
            start("g3");
            // The result spinner going GONE shows the failed attempt is over, and only then is the
            // empty creator name a real result.
            TestApplication.waitFor(() -> mActivity.findViewById(R.id.gifResultProgressBar).getVisibility() == android.view.View.GONE);
            TextView creator = mActivity.findViewById(R.id.gifCreatorName);
            assertEquals("", creator.getText().toString());
        } finally {
            GifTestSupport.online(true);
        }
        // The same activity instance, never restarted, fills in its details once the network is
        // back; this is the behaviour under test.
        TextView creator = mActivity.findViewById(R.id.gifCreatorName);
        TestApplication.waitFor(() -> creator.getText().length() > 0);
        assertEquals("https://gifs.example/big-laugh", ((TextView) mActivity.findViewById(R.id.gifSourceName)).getText().toString());
    }

    @After
    public void tearDown() {
        // Pending draws of the visible window run before Robolectric takes the window down.
        ShadowLooper.idleMainLooper();
        FrescoHost.windowsVisible(false);
    }

    /** The full GIF has loaded once the loading spinner over it is gone. */
    private void waitForFullGif() {
        // The test waits for "not VISIBLE" rather than GONE, so either way of hiding the spinner
        // counts as loaded.
        TestApplication.waitFor(() -> mActivity.findViewById(R.id.gifProgressBar).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void showsCreatorSourceAndTags() {
        open("g2");
        assertEquals("Mia Draws", ((TextView) mActivity.findViewById(R.id.gifCreatorName)).getText().toString());
        assertEquals("https://gifs.example/dog-wave", ((TextView) mActivity.findViewById(R.id.gifSourceName)).getText().toString());
        ViewGroup tags = mActivity.findViewById(R.id.tagsFlowList);
        // GIF "g2" carries two tags, and each tag becomes one child of the flow list.
        assertEquals(2, tags.getChildCount());

        // The first tag opens search with the tag text as "title" and "gif" as "type".
        tags.getChildAt(0).performClick();
        Intent search = GifTestSupport.nextStarted(mActivity);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("dog", search.getStringExtra("title"));
        assertEquals("gif", search.getStringExtra("type"));

        mActivity.findViewById(R.id.gifCreatorName).performClick();
        Intent creator = GifTestSupport.nextStarted(mActivity);
        assertEquals(CreatorInfoActivity.class.getName(), creator.getComponent().getClassName());
        assertEquals("mia-draws", creator.getStringExtra("creatorSlug"));
    }

    @Test
    public void downloadCopiesTheUploadedGifToPictures() throws Exception {
        // nanoTime makes the upload's name unique; the returned id is what the details screen
        // opens and what is deleted at the end.
        String id = GifTestSupport.upload("public", "download" + System.nanoTime());
        open(id);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Sticker Market");
        // listFiles() returns null while the folder does not exist yet, which counts as 0 files.
        int before = dir.listFiles() == null ? 0 : dir.listFiles().length;
        // Tapped before the full GIF has loaded: the download waits for it.
        mActivity.findViewById(R.id.downloadGif).performClick();
        // The wait needs exactly one new file; two new files in the folder would make it time out.
        TestApplication.waitFor(() -> dir.listFiles() != null && dir.listFiles().length == before + 1);
        TestApplication.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage);
        assertEquals(mActivity.getString(R.string.text_gif_downloaded), message.getText().toString());
        // The file is the one uploaded, as the server stored it and served it back.
        File downloaded = dir.listFiles()[0];
        for (File file : dir.listFiles()) {
            downloaded = file.lastModified() > downloaded.lastModified() ? file : downloaded;
        }
        // A byte-for-byte match with the uploaded source shows the download went through the
        // server unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(GifTestSupport.gifFile().toPath()), Files.readAllBytes(downloaded.toPath())));
        // Cleanup runs only when every assertion above has passed.
        GifTestSupport.delete(id);
    }

    @Test
    public void copyLinkPutsTheGifLinkOnTheClipboard() {
        open("g2");
        mActivity.findViewById(R.id.linkGif).performClick();
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the path suffix is checked, so the test does not depend on the host name in the
        // link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("/gif/dog-wave"));
    }

    @Test
    public void shareOffersTheGifFileToOtherApps() {
        open("g2");
        // Share is tapped only after the full GIF has loaded, as the spinner check shows.
        waitForFullGif();
        mActivity.findViewById(R.id.shareButton).performClick();
        // peekNextStartedActivity() polls without consuming, so nextStarted() below still receives
        // the chooser intent.
        TestApplication.waitFor(() -> org.robolectric.Shadows.shadowOf(mActivity).peekNextStartedActivity() != null);
        Intent chooser = GifTestSupport.nextStarted(mActivity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT; type and stream are checked on
        // that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
