/*
 * Drives the search activity under Robolectric with a signed-in user. Each test builds an intent
 * with extras through search, opens it through start, which records its controller, and then waits
 * on a tab's result list through expect and shown; shown reads names from whichever result adapter
 * the tab's recycler holds. Filter sheets are opened with a tab's settings button, read through
 * sheet, which idles the main looper before taking the dialog's top page, and changed with
 * clickRow. When TestApplication.waitFor throws an AssertionError, expect and pageThrough assert
 * again so the failure reports the list actually shown. After each test, closeScreens taps the
 * hint overlay and destroys every recorded controller.
 */
package com.velronix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.TestApplication;
import com.velronix.filters.FilterGifSearch;
import com.velronix.model.managers.FiltersManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.StickerSearchResultAdapter;
import com.velronix.ui.adapters.TemplateSearchResultAdapter;
import com.velronix.ui.fragments.GifSearchResultFragment;
import com.velronix.ui.fragments.Pair;
import com.velronix.ui.fragments.StickerSearchResultFragment;
import com.velronix.ui.fragments.TemplateSearchResultFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.gif.GifItem;
import com.velronix.model.network.data.gif.GifUploadedItem;
import com.velronix.model.network.manager.GifManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import retrofit.mime.TypedFile;
import server.ReplacementServer;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search screen as the app opens it, against the replacement server: results per tab,
 * suggestions, trending searches, filters, the hint sheet, and the empty and no-result cases.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SearchActivityTest {

    /**
     * Controllers of the screens opened through start, in opening order. closeScreens tears all of
     * them down, and the rotation test takes the last one so it can recreate its activity.
     */
    private final List<ActivityController<SearchActivity>> started = new ArrayList<>();

    /**
     * Runs before every test, so each screen opens signed in. The paging test signs in again as a
     * creator account.
     */
    @Before
    public void signIn() {
        TestApplication.signIn();
    }

    @Test
    public void tagOfASetSearchesEveryTab() {
        // As StickerInfoActivity opens it from a tag chip.
        SearchActivity activity = start(search().putExtra("title", "party").putExtra("type", "sticker"));
        // One intent of type sticker fills both the sticker and the template tab, so the title is
        // searched outside the opening tab as well.
        expect(tab(activity, StickerSearchResultFragment.class), "Space Party");
        expect(tab(activity, TemplateSearchResultFragment.class), "Birthday Hats");
        // The searched word is shown wrapped in double quotes.
        assertEquals("\"party\"", text(tab(activity, StickerSearchResultFragment.class), R.id.search_word_textView));
    }

    @Test
    public void typingAsksForSuggestionsAfterAPause() {
        // As the sticker store's category rows open it (CategoryListAdapterStickers.goToSearch).
        SearchActivity activity = start(search().putExtra("type", "sticker").putExtra("inFilterMode", true)
                .putExtra("searchImmediately", true)
                .putExtra("stickerFilter", FiltersManager.getInstance(RuntimeEnvironment.getApplication()).generateFilter()));
        // With the generated default filter and searchImmediately, the tab lists three sets
        // without any search word. expect compares the exact list in order.
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        expect(stickers, "Space Party", "Happy Cats", "Dog Days");

        AutoCompleteTextView field = activity.findViewById(R.id.autocompleteSearch);
        field.requestFocus();
        field.setText("ca");
        // After 450 ms of idle time there is still no suggestion adapter, but 50 ms later the
        // popup shows. This pins the typing delay to between 450 and 500 ms.
        ShadowLooper.idleMainLooper(450, TimeUnit.MILLISECONDS);
        assertTrue(field.getAdapter() == null);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        TestApplication.waitFor(field::isPopupShowing);
        // The two letters ca yield exactly one suggestion, cat.
        assertEquals(1, field.getAdapter().getCount());
        assertEquals("cat", field.getAdapter().getItem(0));
    }

    @Test
    public void gifCategorySearchShowsItsGifsAndSuggestsGifTags() {
        // As a GIF category screen's search button opens it (GifCategoriesInnerActivity).
        SearchActivity activity = start(search().putExtra("type", "gif").putExtra("fromInnerCategory", true)
                .putExtra("title", "reactions").putExtra("searchImmediately", false).putExtra("category", "Reactions"));
        // Even with searchImmediately false, a screen opened from an inner category lists that
        // category's GIFs, here g2 and g3.
        expect(tab(activity, GifSearchResultFragment.class), "g2", "g3");
        dismissHint(activity);
        AutoCompleteTextView field = activity.findViewById(R.id.autocompleteSearch);
        field.requestFocus();
        field.setText("w");
        // A single 500 ms idle covers the typing delay. On the GIF screen the suggestion for w is
        // the GIF tag wow.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestApplication.waitFor(field::isPopupShowing);
        assertEquals("wow", field.getAdapter().getItem(0));
    }

    @Test
    public void emptyFieldShowsTrendingSearchesAndATapSearches() {
        SearchActivity activity = start(search().putExtra("title", "cat").putExtra("type", "sticker"));
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        expect(stickers, "Happy Cats");

        // Clearing the field leaves no search word, and the sticker tab then shows its trending
        // list in place of results.
        activity.findViewById(R.id.clearImageView).performClick();
        View trending = stickers.getView().findViewById(R.id.trendingSearchesLayout);
        assertTrue(trending.isShown());
        RecyclerView words = stickers.getView().findViewById(R.id.trendingItems);
        // Trending rows arrive asynchronously, so the test waits for at least one child before it
        // reads the first.
        TestApplication.waitFor(() -> words.getChildCount() > 0);
        TextView first = words.getChildAt(0).findViewById(R.id.trendingWordTextView);
        assertEquals("party", first.getText().toString());

        // An empty search is not sent: the trending list stays.
        AutoCompleteTextView field = activity.findViewById(R.id.autocompleteSearch);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // 600 ms is longer than the typing delay, so any delayed search would have run by now.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(trending.isShown());

        // Tapping a trending word searches that word. Its results replace the trending list.
        first.performClick();
        expect(stickers, "Space Party");
        assertFalse(trending.isShown());
    }

    @Test
    public void aWordWithNoResultsSaysSoInEveryTab() {
        SearchActivity activity = start(search().putExtra("title", "cat").putExtra("type", "sticker"));
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        expect(stickers, "Happy Cats");

        AutoCompleteTextView field = activity.findViewById(R.id.autocompleteSearch);
        // Setting the text does not search by itself. The IME search action sends the word.
        field.setText("zebra");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String none = activity.getString(R.string.no_results_found_for);
        for (Fragment tab : Arrays.asList(stickers, tab(activity, TemplateSearchResultFragment.class),
                tab(activity, GifSearchResultFragment.class))) {
            View empty = tab.getView().findViewById(R.id.noItemsLayout);
            // Each tab loads on its own, so the wait is per tab. It needs both the empty layout
            // and the no-results text, and shown then returns an empty list because the recycler
            // is hidden or has no items.
            TestApplication.waitFor(() -> empty.getVisibility() == View.VISIBLE && none.equals(text(tab, R.id.result_found_textView)));
            assertEquals("\"zebra\"", text(tab, R.id.search_word_textView));
            assertEquals(0, shown(tab).size());
        }
    }

    @Test
    public void stickerAndTemplateFiltersChangeOnlyTheirOwnTab() {
        SearchActivity activity = start(search().putExtra("title", "party").putExtra("type", "sticker"));
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        TemplateSearchResultFragment templates = tab(activity, TemplateSearchResultFragment.class);
        expect(stickers, "Space Party");
        expect(templates, "Birthday Hats");
        dismissHint(activity);

        // The settings button opens the StickerTemplateFilterDialog in the tab's child fragment
        // manager, and sheet returns its top page.
        stickers.getView().findViewById(R.id.button_result_setting).performClick();
        View sheet = sheet(stickers, "StickerTemplateFilterDialog");
        // Pricing replaces the top page with a list of choices. Each step therefore reads the
        // sheet again rather than reusing the old view.
        sheet.findViewById(R.id.pricingButton).performClick();
        ShadowLooper.idleMainLooper();
        clickRow(sheet(stickers, "StickerTemplateFilterDialog").findViewById(R.id.filterList), "Free");
        ShadowLooper.idleMainLooper();
        sheet = sheet(stickers, "StickerTemplateFilterDialog");
        // Before Done is pressed, the pricing button already shows the picked value.
        assertEquals("Free", ((TextView) sheet.findViewById(R.id.pricingButton)).getText().toString());
        // Done applies the filter to the sticker tab alone. Its list empties, while the template
        // tab keeps Birthday Hats.
        sheet.findViewById(R.id.doneButton).performClick();

        View empty = stickers.getView().findViewById(R.id.noItemsLayout);
        TestApplication.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, shown(stickers).size());
        expect(templates, "Birthday Hats");

        // The same sheet on the template tab, with Paid chosen, empties the template list just as
        // Free emptied the sticker list.
        templates.getView().findViewById(R.id.button_result_setting).performClick();
        sheet(templates, "StickerTemplateFilterDialog").findViewById(R.id.pricingButton).performClick();
        clickRow(sheet(templates, "StickerTemplateFilterDialog").findViewById(R.id.filterList), "Paid");
        sheet(templates, "StickerTemplateFilterDialog").findViewById(R.id.doneButton).performClick();
        View noTemplates = templates.getView().findViewById(R.id.noItemsLayout);
        TestApplication.waitFor(() -> noTemplates.getVisibility() == View.VISIBLE);
        assertEquals(0, shown(templates).size());
    }

    @Test
    public void gifFilterChangesOnlyTheGifTab() {
        // As a tag tile of a GIF category opens it (GifCategoryTilesAdapter).
        FilterGifSearch gifFilter = FiltersManager.getInstance(RuntimeEnvironment.getApplication()).generateGifFilter();
        // The GIF filter carries the tag dog as a pair and travels in the intent along with the
        // tag and category extras.
        gifFilter.setTag(new Pair<>("dog", "dog"));
        SearchActivity activity = start(search().putExtra("searchImmediately", true).putExtra("inFilterMode", true)
                .putExtra("tag", "dog").putExtra("category", "Animals").putExtra("gifFilter", gifFilter)
                .putExtra("type", "gif"));
        GifSearchResultFragment gifs = tab(activity, GifSearchResultFragment.class);
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        // Under the dog filter the GIF tab shows only g2. The sticker tab lists Dog Days.
        expect(gifs, "g2");
        expect(stickers, "Dog Days");
        dismissHint(activity);

        gifs.getView().findViewById(R.id.button_result_setting).performClick();
        // The GIF filter sheet is registered under the tag TAG, not under the sticker and template
        // sheet's tag.
        View sheet = sheet(gifs, "TAG");
        sheet.findViewById(R.id.categoryButton).performClick();
        clickRow(sheet(gifs, "TAG").findViewById(R.id.filterList), "Reactions");
        sheet = sheet(gifs, "TAG");
        assertEquals("Reactions", ((TextView) sheet.findViewById(R.id.categoryButton)).getText().toString());
        // The tags page is opened after the category is set, and it offers laugh once Reactions is
        // chosen.
        sheet.findViewById(R.id.tagsButton).performClick();
        clickRow(sheet(gifs, "TAG").findViewById(R.id.filterList), "laugh");
        sheet = sheet(gifs, "TAG");
        sheet.findViewById(R.id.doneButton).performClick();

        // Reactions with laugh narrows the GIF tab to g3, and the sticker tab is untouched.
        expect(gifs, "g3");
        expect(stickers, "Dog Days");

        // Creator type: the seeded GIFs are by a creator, none by users.
        gifs.getView().findViewById(R.id.button_result_setting).performClick();
        sheet(gifs, "TAG").findViewById(R.id.creatorButton).performClick();
        // Users as creator type leaves no GIF, so the empty layout shows while stickers still list
        // Dog Days.
        clickRow(sheet(gifs, "TAG").findViewById(R.id.filterList), "Users");
        sheet(gifs, "TAG").findViewById(R.id.doneButton).performClick();
        View empty = gifs.getView().findViewById(R.id.noItemsLayout);
        TestApplication.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        expect(stickers, "Dog Days");
    }

    @Test
    public void theGifFilterSheetKeepsItsChoicesOnRotation() {
        SearchActivity activity = start(search().putExtra("title", "cat").putExtra("type", "gif"));
        // The controller of the screen just opened, kept so its activity can be recreated.
        ActivityController<SearchActivity> controller = started.get(started.size() - 1);
        GifSearchResultFragment gifs = tab(activity, GifSearchResultFragment.class);
        expect(gifs, "g1");
        dismissHint(activity);
        gifs.getView().findViewById(R.id.button_result_setting).performClick();
        sheet(gifs, "TAG").findViewById(R.id.categoryButton).performClick();
        // A category is picked but Done is not pressed, so only the sheet's pending choice is
        // tested across rotation.
        clickRow(sheet(gifs, "TAG").findViewById(R.id.filterList), "Reactions");

        // recreate destroys and rebuilds the activity. The tab and its sheet must be looked up
        // again on the new activity, where the category button must still read Reactions.
        controller.recreate();
        View sheet = sheet(tab(controller.get(), GifSearchResultFragment.class), "TAG");
        assertEquals("Reactions", ((TextView) sheet.findViewById(R.id.categoryButton)).getText().toString());
    }

    @Test
    public void firstResultsFlashTheFilterHintUntilTapped() {
        // The search_hint user setting is set to true before the screen opens, and with it the
        // first results bring up the overlay.
        UserManager.getInstance().updateUserSettings("search_hint", true, Boolean.class);
        SearchActivity activity = start(search().putExtra("title", "cat").putExtra("type", "sticker"));
        expect(tab(activity, StickerSearchResultFragment.class), "Happy Cats");
        View overlay = activity.findViewById(R.id.hint_transparent_view);
        TestApplication.waitFor(() -> overlay.getVisibility() == View.VISIBLE);
        assertTrue(activity.findViewById(R.id.hint_filter_layout).isShown());

        // The sheet shows the filter rows with their defaults for 1 s, every 2 s.
        ShadowLooper.idleMainLooper();
        DialogFragment hint = hintSheet(activity);
        assertTrue(hint.isVisible());
        View page = hint.getChildFragmentManager().findFragmentById(R.id.filterFragmentContainer).getView();
        // The pricing row shows the string for All, the default choice.
        assertEquals(activity.getString(R.string.title_search_filter_button_all),
                ((TextView) page.findViewById(R.id.pricingButton)).getText().toString());
        // Stepping 1000 ms at a time lands on the hide and then on the next show.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(hintSheet(activity) == null);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(hintSheet(activity).isVisible());

        // Tapping the overlay ends the cycle. 3000 ms covers more than one 2 s period, yet the
        // sheet never returns and the hint layout is hidden.
        overlay.performClick();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        assertTrue(hintSheet(activity) == null);
        assertFalse(activity.findViewById(R.id.hint_filter_layout).isShown());

        // It shows once: the next search screen has no hint.
        SearchActivity again = start(search().putExtra("title", "dog").putExtra("type", "sticker"));
        expect(tab(again, StickerSearchResultFragment.class), "Dog Days");
        // The second screen's results are in and 500 ms have passed, still without the overlay.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertFalse(again.findViewById(R.id.hint_transparent_view).isShown());
    }

    /**
     * findFragmentByTag returns null when no fragment has the tag. The cycle checks read that null
     * as the sheet being hidden.
     */
    private static DialogFragment hintSheet(SearchActivity activity) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("StickerTemplateHintFilterDialog");
    }

    @Test
    public void everyTabLoadsTheNextPageAsItScrolls() throws Exception {
        // More sets and GIFs tagged "cat" than one page holds (the server's 20 when no limit is sent,
        // the GIF tab's own 20): sets are added to the server's seed, GIFs uploaded as the app does,
        // by a creator so that they are public at once.
        TestApplication.signIn("mia@velronix.example", "secret3");
        // seeded hands back the server's own arrays, so appended sets are served like seed data
        // and must be removed again in finally.
        JsonArray stickerSets = seeded("stickers");
        JsonArray templateSets = seeded("templates");
        // Each pass appends a retagged copy of the first set, with ids sp0 to sp23 and tp0 to
        // tp23.
        for (int i = 0; i < 24; i++) {
            stickerSets.add(copy(stickerSets.get(0).getAsJsonObject(), "sp" + i));
            templateSets.add(copy(templateSets.get(0).getAsJsonObject(), "tp" + i));
        }
        // The temp file holds only three bytes and serves as the upload body.
        File gif = File.createTempFile("cat", ".gif");
        Files.write(gif.toPath(), new byte[]{'G', 'I', 'F'});
        // A one-element array lets the anonymous callbacks count successes. The wait blocks until
        // all 20 uploads have answered.
        int[] uploaded = {0};
        for (int i = 0; i < 20; i++) {
            GifManager.getInstance().upload(new TypedFile("image/gif", gif), "public", "", new JSONArray().put("cat"),
                    new CallbackAdapter<GifUploadedItem>() {
                        @Override
                        public void success(GifUploadedItem item) {
                            uploaded[0]++;
                        }
                    });
        }
        TestApplication.waitFor(() -> uploaded[0] == 20);
        try {
            // Expected totals, in line with the other tests where cat alone shows Happy Cats and
            // g1: 25 stickers are the 24 copies plus Happy Cats, 24 templates are the copies
            // alone, and 21 GIFs are the 20 uploads plus g1.
            SearchActivity activity = start(search().putExtra("title", "cat").putExtra("type", "sticker"));
            pageThrough(tab(activity, StickerSearchResultFragment.class), 20, 25);
            pageThrough(tab(activity, TemplateSearchResultFragment.class), 20, 24);
            pageThrough(tab(activity, GifSearchResultFragment.class), 20, 21);
        } finally {
            // Runs even when an assertion fails. It drops the 48 appended sets from the ends of
            // the arrays and then deletes the uploaded GIFs.
            for (int i = 0; i < 24; i++) {
                stickerSets.remove(stickerSets.size() - 1);
                templateSets.remove(templateSets.size() - 1);
            }
            List<String> mine = new ArrayList<>();
            // The creator's 20 newest GIFs are this test's; the seeded ones stay.
            GifManager.getInstance().getUserGifs("public", 1, 20, "date", new CallbackAdapter<ArrayList<GifItem>>() {
                @Override
                public void success(ArrayList<GifItem> items) {
                    items.forEach(item -> mine.add(item.getId()));
                }
            });
            // All 20 ids must be collected before any delete is sent.
            TestApplication.waitFor(() -> mine.size() == 20);
            int[] deleted = {0};
            for (String id : mine) {
                GifManager.getInstance().delete(id, new CallbackAdapter<Boolean>() {
                    @Override
                    public void success(Boolean done) {
                        deleted[0]++;
                    }
                });
            }
            TestApplication.waitFor(() -> deleted[0] == 20);
        }
    }

    /**
     * Waits for the first page, scrolls to its last row so the tab asks for the next page, and
     * then waits for the full count. For stickers that means 20, then 25.
     */
    private static void pageThrough(Fragment tab, int first, int all) {
        TestApplication.waitFor(() -> shown(tab).size() == first);
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        list.scrollToPosition(first - 1);
        try {
            TestApplication.waitFor(() -> shown(tab).size() == all);
        } catch (AssertionError e) {
            assertEquals(all, shown(tab).size());
        }
    }

    /**
     * Reads the private data field of ReplacementServer by reflection and returns its array for
     * kind. Gson returns the stored array itself, so additions reach what the server answers.
     */
    private static JsonArray seeded(String kind) throws Exception {
        Field data = ReplacementServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JsonObject) data.get(TestApplication.server())).getAsJsonArray(kind);
    }

    /**
     * A shallow copy: every other property is shared with the original, while _id, slug, name and
     * tags are replaced so the copy counts as its own set tagged cat. For id sp3 the name becomes
     * Cat sp3.
     */
    private static JsonObject copy(JsonObject set, String id) {
        JsonObject copy = new JsonObject();
        set.entrySet().forEach(e -> copy.add(e.getKey(), e.getValue()));
        copy.addProperty("_id", id);
        copy.addProperty("slug", id);
        copy.addProperty("name", "Cat " + id);
        JsonArray tags = new JsonArray();
        JsonObject tag = new JsonObject();
        tag.addProperty("name", "cat");
        tags.add(tag);
        copy.add("tags", tags);
        return copy;
    }

    @Test
    public void closingTheFilterSheetDropsItsChanges() {
        SearchActivity activity = start(search().putExtra("title", "party").putExtra("type", "sticker"));
        StickerSearchResultFragment stickers = tab(activity, StickerSearchResultFragment.class);
        expect(stickers, "Space Party");
        dismissHint(activity);

        stickers.getView().findViewById(R.id.button_result_setting).performClick();
        sheet(stickers, "StickerTemplateFilterDialog").findViewById(R.id.pricingButton).performClick();
        clickRow(sheet(stickers, "StickerTemplateFilterDialog").findViewById(R.id.filterList), "Free");
        // Close is used instead of Done. 500 ms later the dialog is gone and the list is
        // unchanged.
        sheet(stickers, "StickerTemplateFilterDialog").findViewById(R.id.closeButton).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(stickers.getChildFragmentManager().findFragmentByTag("StickerTemplateFilterDialog") == null);
        expect(stickers, "Space Party");

        stickers.getView().findViewById(R.id.button_result_setting).performClick();
        // On reopening, the sheet starts from the applied filter, so pricing reads All again
        // instead of Free.
        assertEquals(activity.getString(R.string.title_search_filter_button_all), ((TextView) sheet(stickers,
                "StickerTemplateFilterDialog").findViewById(R.id.pricingButton)).getText().toString());
    }

    private static Intent search() {
        return new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
    }

    /**
     * setup runs create, start, postCreate and resume, and visible makes the window visible, which
     * the isShown checks need.
     */
    private SearchActivity start(Intent intent) {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent);
        started.add(controller);
        return controller.setup().visible().get();
    }

    /** Screens left open would stay on the EventBus and answer the next test's events. */
    @After
    public void closeScreens() {
        // Tapping the overlay on every screen ends any hint cycle. The 3000 ms idle then lets
        // pending delayed work run out before the next test starts.
        for (ActivityController<SearchActivity> controller : started) {
            controller.get().findViewById(R.id.hint_transparent_view).performClick();
            controller.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the first fragment of the given type in the activity's fragment manager. If none is
     * there, the test fails with the type's name.
     */
    private static <T extends Fragment> T tab(SearchActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The names (GIFs: ids) the tab's result list shows, without the loading row. */
    private static List<String> shown(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // A hidden list counts as empty, which the no-results checks rely on.
        if (list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
            return names;
        }
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        // Sticker and template rows give their names, and the GIF tab gives ids.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter instanceof StickerSearchResultAdapter) {
                names.add(((StickerSearchResultAdapter) adapter).getItem(i).getName());
            } else if (adapter instanceof TemplateSearchResultAdapter) {
                names.add(((TemplateSearchResultAdapter) adapter).getItem(i).getName());
            } else {
                names.add(((GifResultAdapter) adapter).getItem(i).getId());
            }
        }
        // List.remove(Object) drops only the first null, the one left by the loading row.
        names.remove(null);
        return names;
    }

    /**
     * The match is exact and in order. Extra, missing or reordered names fail the test.
     */
    private static void expect(Fragment tab, String... names) {
        List<String> want = Arrays.asList(names);
        try {
            // A timeout from waitFor is turned into an equality failure that shows the expected
            // and the actual list.
            TestApplication.waitFor(() -> shown(tab).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, shown(tab));
        }
    }

    /**
     * Taps the overlay only when it is visible, then idles so the hint is gone before the test
     * continues.
     */
    private static void dismissHint(SearchActivity activity) {
        View hint = activity.findViewById(R.id.hint_transparent_view);
        if (hint.getVisibility() == View.VISIBLE) {
            hint.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** The page on top in the bottom sheet that the tab shows under the given tag. */
    private static View sheet(Fragment tab, String tag) {
        // Idles 200 ms first so that a just-opened sheet or a page switch has taken place. The top
        // page is the fragment in filterFragmentContainer.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag(tag);
        Fragment page = dialog.getChildFragmentManager().findFragmentById(R.id.filterFragmentContainer);
        return page.getView();
    }

    /**
     * Waits for the rows and then clicks the first one whose filter_text equals the label exactly.
     * Only children already laid out are searched.
     */
    private static void clickRow(RecyclerView list, String label) {
        TestApplication.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.filter_text)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /**
     * Reads the text of a view in the tab's own layout, such as the quoted search word or the
     * result message.
     */
    private static String text(Fragment tab, int id) {
        return ((TextView) tab.getView().findViewById(id)).getText().toString();
    }
}
