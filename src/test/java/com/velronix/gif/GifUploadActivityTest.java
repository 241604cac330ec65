/*
 * Robolectric tests of GifUploadActivity that drive it the way a user does: pick a file through a
 * gallery entry and the picker result, add tags, choose privacy, and press the upload menu item.
 * They then check the dialog that reports the outcome and what the server stored. Each upload gets
 * a tag with a System.nanoTime() suffix, so that GifTestSupport.findMine finds the GIF of this
 * run. mUploaded holds its id so that tearDown deletes it from the server. setUp signs in and
 * builds a fresh activity before each test.
 */
package com.velronix.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.manager.GifManager;
import com.velronix.ui.GifUploadActivity;
import com.velronix.ui.adapters.GifTagSuggestionsAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Uploading a GIF: picking the file, tags with suggestions, privacy, the screen's own checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GifUploadActivityTest {

    /**
     * Built in setUp, and replaced by a test that needs different extras.
     */
    private GifUploadActivity mActivity;
    /**
     * Id of the GIF a test uploaded; null when nothing was uploaded, and then nothing is deleted.
     */
    private String mUploaded;

    @Before
    public void setUp() {
        GifTestSupport.signedIn();
        mActivity = Robolectric.buildActivity(GifUploadActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Pending draws run before Robolectric takes the windows down.
        ShadowLooper.idleMainLooper();
        // A test that fails before it sets mUploaded leaves its GIF on the server.
        if (mUploaded != null) {
            GifTestSupport.delete(mUploaded);
        }
    }

    /** A file in the gallery, as the picker returns it. */
    private static Uri inGallery(File file, String name, String type) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, type);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            out.write(Files.readAllBytes(file.toPath()));
        }
        return uri;
    }

    /** Taps "tap to select" and picks the file in the gallery. */
    private void pick(Uri uri) {
        mActivity.findViewById(R.id.gifImageTapToSelect).performClick();
        Intent picker = Shadows.shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals("image/gif", picker.getType());
        Shadows.shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Types a tag and presses Done. */
    private AutoCompleteTextView typeTag(String text) {
        mActivity.findViewById(R.id.btn_add_tag).performClick();
        AutoCompleteTextView tag = mActivity.findViewById(R.id.upload_gif_layout_add_tags_edit_text);
        tag.setText(text);
        return tag;
    }

    private void upload() {
        // Triggers the same handling as tapping the upload item in the options menu.
        Shadows.shadowOf(mActivity).clickMenuItem(R.id.action_upload_txt);
    }

    @Test
    public void publicUploadWithSuggestedTagReachesTheUsersCloud() throws Exception {
        // The nanoTime suffix makes the tag unique across runs, so findMine and suggested see only
        // this upload.
        String tag = "catnap" + System.nanoTime();
        pick(inGallery(GifTestSupport.gifFile(), "picked.gif", "image/gif"));
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.gifImage).getVisibility());

        // Privacy: public shows the source field.
        ((Spinner) mActivity.findViewById(R.id.gif_type_spinner)).setSelection(1);
        // The source field appears only after the spinner's selection is handled, so the test
        // waits for it.
        TestApplication.waitFor(() -> mActivity.findViewById(R.id.upload_gif_layout_source).getVisibility() == View.VISIBLE);
        ((EditText) mActivity.findViewById(R.id.upload_gif_edit_text_source)).setText("https://my.example/cat");

        // Suggestions for what is typed come from the server's tags.
        AutoCompleteTextView field = typeTag("ca");
        // Runs main-thread work due within the next 200 ms, so that work the typing queued can run
        // before the wait.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        TestApplication.waitFor(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // The first suggestion for "ca" must be "cat", taken from the server's tags.
        assertEquals("cat", field.getAdapter().getItem(0));
        // The typed prefix is replaced by the unique tag before Done adds it.
        field.setText(tag);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);

        upload();
        // The user is no creator: the GIF waits for approval.
        TestApplication.waitFor(() -> dialogShows(R.id.pendingApprovalLayout));
        GifItem gif = GifTestSupport.findMine(tag);
        assertNotNull(gif);
        mUploaded = gif.getId();
        assertEquals("public", gif.getPrivacy());
        assertEquals("pending", gif.getStatus());
        assertEquals("https://my.example/cat", gif.getSource());
        // Until it is moderated, no other user finds it: its tag is suggested to nobody.
        assertTrue(suggested(tag).isEmpty());
        // After a successful upload the screen closes itself.
        TestApplication.waitFor(mActivity::isFinishing);
    }

    /**
     * True when the newest dialog exists and this layout in it is visible; a dialog without the
     * layout makes findViewById return null and the check throws.
     */
    private static boolean dialogShows(int layout) {
        return ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(layout).getVisibility() == View.VISIBLE;
    }

    @Test
    public void suggestionsLeftOutByOnePrefixAreShownForTheNext() {
        // The adapter is built directly with two tags, so filtering is tested without the server.
        GifTagSuggestionsAdapter adapter = new GifTagSuggestionsAdapter(mActivity, 1, new ArrayList<>(Arrays.asList("cat", "dog")));
        // -1 marks "no result yet", since the filter reports its count later on another thread.
        int[] count = {-1};
        adapter.getFilter().filter("c", c -> count[0] = c);
        TestApplication.waitFor(() -> count[0] == 1);
        count[0] = -1;
        // "dog" was left out by the "c" filter, so a count of 1 here shows that each filter starts
        // again from the full list.
        adapter.getFilter().filter("d", c -> count[0] = c);
        TestApplication.waitFor(() -> count[0] != -1);
        assertEquals(1, count[0]);
        // After the second filter, row 0 must show "dog".
        View row = adapter.getView(0, null, new FrameLayout(mActivity));
        assertEquals("dog", ((TextView) row.findViewById(R.id.item_gif_upload_tag_title)).getText().toString());
    }

    @Test
    public void publicUploadOfACreatorIsApprovedAtOnce() throws Exception {
        // Signs in as a second account that the server treats as a creator.
        TestApplication.signIn("mia@velronix.example", "secret3");
        String tag = "approved" + System.nanoTime();
        pick(inGallery(GifTestSupport.gifFile(), "mine.gif", "image/gif"));
        ((Spinner) mActivity.findViewById(R.id.gif_type_spinner)).setSelection(1);
        TestApplication.waitFor(() -> mActivity.findViewById(R.id.upload_gif_layout_source).getVisibility() == View.VISIBLE);
        ((EditText) mActivity.findViewById(R.id.upload_gif_edit_text_source)).setText("https://my.example/mine");
        typeTag(tag).onEditorAction(EditorInfo.IME_ACTION_DONE);
        upload();
        TestApplication.waitFor(() -> dialogShows(R.id.approvedLayout));
        mUploaded = GifTestSupport.findMine(tag).getId();
        // A creator's public GIF is approved at once, so its tag is suggested straight away, and
        // only that tag is.
        assertEquals(java.util.Collections.singletonList(tag), suggested(tag));
    }

    /** The tags that the server suggests for this start. */
    private static java.util.List<String> suggested(String start) {
        java.util.List<String> names = new java.util.ArrayList<>();
        boolean[] done = {false};
        GifManager.getInstance().getGifSuggestions(start, new CallbackAdapter<java.util.List<GifRequestTagItem>>() {
            @Override
            public void success(java.util.List<GifRequestTagItem> tags) {
                for (GifRequestTagItem tag : tags) {
                    names.add(tag.getName());
                }
                done[0] = true;
            }
        });
        TestApplication.waitFor(() -> done[0]);
        return names;
    }

    @Test
    public void privateUploadAfterTheSessionExpiredRenewsItAndSends() throws Exception {
        // The spinner is left at its default, so the upload is expected to be private.
        String tag = "later" + System.nanoTime();
        pick(inGallery(GifTestSupport.gifFile(), "later.gif", "image/gif"));
        typeTag(tag).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The upload is sent with an expired session, so the GIF reaches the server only after the
        // session is renewed.
        TestApplication.server().expireTokens();
        upload();
        TestApplication.waitFor(() -> dialogShows(R.id.personalUploadedLayout));
        GifItem gif = GifTestSupport.findMine(tag);
        mUploaded = gif.getId();
        assertEquals("private", gif.getPrivacy());
        // A private GIF skips moderation, so its status is "private-uploaded".
        assertEquals("private-uploaded", gif.getStatus());
    }

    @Test
    public void aTagTypedByANonCreatorAndLeftByTappingElsewhereIsUploaded() throws Exception {
        // Replaces the activity from setUp with one whose "creator" extra is "isNotCreator".
        mActivity = Robolectric.buildActivity(GifUploadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GifUploadActivity.class)
                        .putExtra("creator", "isNotCreator")).setup().get();
        String tag = "tapped" + System.nanoTime();
        pick(inGallery(GifTestSupport.gifFile(), "tapped.gif", "image/gif"));
        // The field has the focus, as after the tap on "add tag"; Robolectric is told so.
        Shadows.shadowOf(mActivity).setCurrentFocus(typeTag(tag));
        // A tap outside the field, before any suggestions came back, ends the typing.
        long now = SystemClock.uptimeMillis();
        mActivity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        mActivity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // The tap alone must add the typed tag to the tag list, without Done being pressed.
        assertEquals(1, ((RecyclerView) mActivity.findViewById(R.id.gif_tags_list)).getAdapter().getItemCount());
        upload();
        TestApplication.waitFor(() -> dialogShows(R.id.personalUploadedLayout));
        GifItem gif = GifTestSupport.findMine(tag);
        assertNotNull(gif);
        mUploaded = gif.getId();
    }

    @Test
    public void uploadWithoutAFileAsksForOne() {
        upload();
        assertEquals(mActivity.getString(R.string.please_add_gif), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadWithoutATagAsksForTags() throws Exception {
        pick(inGallery(GifTestSupport.gifFile(), "notag.gif", "image/gif"));
        upload();
        assertEquals(mActivity.getString(R.string.please_add_tags), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileThatIsNoGifIsRefused() throws Exception {
        File png = File.createTempFile("still", ".png");
        // A 4 by 4 image written as PNG, picked with the image/png type.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        pick(inGallery(png, "still.png", "image/png"));
        // The picked file is refused with the incorrect-GIF dialog, and the "tap to select" prompt
        // stays visible, as it was before any file was picked.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.incorrectGifLayout).getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.gifImageTapToSelect).getVisibility());
    }
}
