/*
 * Runs the screen for uploading a new GIF or editing an existing one's source and tags, choosing
 * the mode from the intent extras. In upload mode the user picks a GIF from the gallery, chooses
 * its privacy with the spinner and types tags, with server suggestions fetched after each edit;
 * the upload menu action sends the file, privacy, source and tag titles through GifManager.upload.
 * In edit mode the bundle fills the preview, source and tag list, and each tag add, removal or
 * rename is logged as a tag_name/status JSON entry that the save action sends through
 * GifManager.updateGif. Tags are committed either by the keyboard Done action or by a touch
 * outside the focused text field, and both paths read fields that the EventBus tag events set.
 * Results appear in a dialog whose panels are switched on, and after success the activity posts
 * events and finishes.
 */
package com.velronix.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velnenor.utils.PermissionUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.DeleteGifEvent;
import com.velronix.events.RemoveGifTagEvent;
import com.velronix.events.SetTagEditedEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.Request;
import com.velronix.model.network.data.gif.GifRequestTagItem;
import com.velronix.model.network.data.gif.GifUploadTagItem;
import com.velronix.model.network.data.gif.GifUploadedItem;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.manager.GifManager;
import com.velronix.model.network.manager.RequestManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.network.resources.RequestMethod;
import com.velronix.ui.adapters.GifTagSuggestionsAdapter;
import com.velronix.ui.adapters.GifUploadTagsAdapter;
import com.velronix.ui.layouts.CustomEditText;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.ImageHelper;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

import retrofit.mime.TypedFile;

/**
 * Acts as its own click, spinner, text-watcher and editor-action listener, so every handler below
 * reads and writes the same fields; onCreate attaches it to the views.
 */
public class GifUploadActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, TextWatcher, TextView.OnEditorActionListener {

    /**
     * Request code for the gallery pick; both gallery launches use it and onActivityResult ignores
     * any other code.
     */
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Adapter position of the tag row last removed or edited, set by the EventBus handlers and
     * read by the commit paths and by isWithinEditTextBounds.
     */
    private int mTagPosition = 0;
    private Bundle mBundle;
    /**
     * Copied from RemoveGifTagEvent; when set, the touch commit path hides the keyboard a second
     * time.
     */
    private boolean mRemoved = false;
    /**
     * Set by the tag events; once a rename has been logged as an add/delete pair it is cleared, so
     * the same edit is not logged again.
     */
    private boolean mEdited = false;
    /**
     * Status dialog built by gifUploadDialog; each call replaces it, and the 2-second timers
     * dismiss whichever one is current.
     */
    private AlertDialog mDialog;
    private GifUploadTagsAdapter mGifUploadTagsAdapter;
    /**
     * Tag titles for an upload; rebuilt on each upload action and reset when the upload callback
     * returns.
     */
    private JSONArray mTagsToSend = new JSONArray();
    /**
     * Change log sent as "tags" on save. Entries are only appended, and the array is replaced only
     * after a successful update, so renaming "cat" to "kitten" leaves {kitten, add} followed by
     * {cat, delete}.
     */
    private JsonArray mUpdatedTagItems = new JsonArray();
    /**
     * This and the next two objects are replaced with new instances before being filled, so
     * entries already added to mUpdatedTagItems keep their values.
     */
    private JsonObject mUpdatedTag = new JsonObject();
    private JsonObject mUpdatedEditAddTag = new JsonObject();
    private JsonObject mUpdatedEditDeleteTag = new JsonObject();
    /**
     * Request body for save; each save press sets "source" and "tags" again, and it is replaced
     * only after a successful update.
     */
    private JsonObject mUpdatedGif = new JsonObject();
    /**
     * Backing list of the tag adapter in both modes; whether it is empty decides if save and
     * upload proceed.
     */
    private ArrayList<GifUploadTagItem> mUploadTagItems = new ArrayList<>();
    /**
     * Last suggestion response. When it is null or empty, a newly committed tag gets the category
     * "Not found" instead of mCategoryItem's name.
     */
    private List<GifRequestTagItem> mTagsData;
    /**
     * Names shown in the dropdown; cleared on each text change and appended by every response that
     * arrives afterwards.
     */
    private List<String> mSuggestions = new ArrayList<>();
    /**
     * Category attached to the next typed tag. The suggestion loop leaves it at the last category
     * of a suggestion; for responses [A with categories x and y, B with none] it becomes y, and
     * then y's name is set to "Not found".
     */
    private GifRequestTagItem.CategoriesBean mCategoryItem = new GifRequestTagItem.CategoriesBean();
    private List<GifRequestTagItem.CategoriesBean> mCategoryData;
    private DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * Tag text before an edit, taken from SetTagEditedEvent and logged with status "delete" when
     * the rename is committed.
     */
    private String mOldTag;
    private LinearLayoutManager mLayoutManager;
    /**
     * One Toast is reused, so a new message replaces the shown text instead of stacking.
     */
    private Toast mToast;
    /**
     * True from the start of uploadGIF until its callback; while set it blocks gallery picks, new
     * uploads and tap-to-dismiss on the dialog.
     */
    private boolean mUploadInProgress;
    /**
     * These five panels live inside the current dialog; they are null until gifUploadDialog first
     * runs and are rebound on each call.
     */
    private LinearLayout mPersonalUploadedLayout;
    private LinearLayout mPendingApprovalLayout;
    private LinearLayout mApprovedLayout;
    private LinearLayout mIncorrectGifLayout;
    private LinearLayout mUploadingLayout;
    /**
     * "private" or "public", set by the spinner or by the "isNotCreator" extra, and passed
     * unchanged to the upload.
     */
    private String mPrivacy;
    /**
     * Set only when the picked item has the GIF MIME type; the upload action does nothing while it
     * is null.
     */
    private File mGifFile;
    /**
     * Holds only the most recent timer, which is the one onDestroy cancels.
     */
    private Timer mTimer;

    @BindView(R.id.mainToolbar)
    Toolbar mToolbar;
    @BindView(R.id.activityTitle)
    CustomTextView mTitle;
    @BindView(R.id.gif_type_spinner)
    Spinner mGifTypeSpinner;
    @BindView(R.id.upload_gif_edit_text_source)
    CustomEditText mUploadGifEditTextSource;
    @BindView(R.id.gifImage)
    SimpleDraweeView mGifImage;
    @BindView(R.id.gif_tags_list_layout)
    RelativeLayout mGifTagsListLayout;
    @BindView(R.id.gif_tags_list)
    RecyclerView mGifTagsList;
    @BindView(R.id.gifImageTapToSelect)
    LinearLayout mGifImageTapToSelect;
    @BindView(R.id.upload_gif_layout_add_tags)
    RelativeLayout mUploadGifLayoutAddTags;
    @BindView(R.id.upload_gif_layout_source)
    RelativeLayout mUploadGifLayoutSource;
    @BindView(R.id.upload_gif_layout_type)
    RelativeLayout mUploadGifLayoutType;
    @BindView(R.id.upload_gif_layout_tags)
    RelativeLayout mUploadGifLayoutTags;
    /**
     * Field the tags are typed into; its text drives suggestion requests and is committed as a tag
     * by Done or by an outside touch.
     */
    @BindView(R.id.upload_gif_layout_add_tags_edit_text)
    AutoCompleteTextView mWriteTag;
    @BindView(R.id.btn_add_tag)
    CustomTextView mBtnAddTag;
    @BindView(R.id.snackBarView)
    View mSnackBarView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gifs_upload);
        ButterKnife.bind(this);
        // Registration lasts until onDestroy, so the onEvent handlers receive tag events only
        // while this activity exists.
        EventBus.getDefault().register(this);

        // The order of these titles matters: onItemSelected maps position 0 to "private" and
        // position 1 to "public".
        String[] spinner_titles = getResources().getStringArray(R.array.cloud_gif_spinner_titles);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(GifUploadActivity.this,
                R.layout.gif_type_spinner_item, spinner_titles);
        spinnerAdapter.setDropDownViewResource(R.layout.gif_type_spinner_dropdown_item);

        mGifImage.setOnClickListener(this);
        mGifImageTapToSelect.setOnClickListener(this);
        mBtnAddTag.setOnClickListener(this);
        mGifTypeSpinner.setAdapter(spinnerAdapter);
        mGifTypeSpinner.setOnItemSelectedListener(this);
        // The spinner and the add-tag button stay inert until onActivityResult accepts a pick;
        // edit mode makes the button clickable below.
        mGifTypeSpinner.setEnabled(false);
        mBtnAddTag.setClickable(false);

        GifUploadActivity.this.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int width = mDisplayMetrics.widthPixels;

        // The dropdown spans the screen width minus 36 dp; for example, if 36 dp converts to 108
        // px, a 1080 px wide screen gets a 972 px dropdown.
        mWriteTag.setDropDownWidth(width - ViewUtils.dpToPx(GifUploadActivity.this, 36));
        // Turns off the keyboard's own suggestions, leaving the server-driven dropdown as the only
        // list of suggestions.
        mWriteTag.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mWriteTag.addTextChangedListener(this);
        mWriteTag.setOnEditorActionListener(this);

        mLayoutManager = new LinearLayoutManager(this);
        // With a reversed layout, position 0 sits at the bottom and newly appended tags appear at
        // the top.
        mLayoutManager.setReverseLayout(true);
        mGifTagsList.setLayoutManager(mLayoutManager);
        // The adapter wraps mUploadTagItems directly, so later adds show up after
        // notifyDataSetChanged without handing over a new list.
        mGifUploadTagsAdapter = new GifUploadTagsAdapter(mUploadTagItems, R.layout.item_gif_upload_tag, this);
        mGifTagsList.setAdapter(mGifUploadTagsAdapter);
        configureToolBar();
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);

        // The "isNotCreator" value hides the privacy row and fixes privacy to "private", since the
        // spinner can no longer change it.
        if (getIntent().hasExtra("creator") && getIntent().getStringExtra("creator").equals("isNotCreator")) {
            mUploadGifLayoutType.setVisibility(View.GONE);
            mPrivacy = "private";
        }

        // Edit mode means any extras except "creator"; onCreateOptionsMenu uses the same test to
        // choose the save menu over the upload menu.
        if (getIntent().getExtras() != null && !getIntent().hasExtra("creator")) {
            mBundle = getIntent().getExtras();
            mGifImageTapToSelect.setVisibility(View.GONE);
            mGifImage.setVisibility(View.VISIBLE);

            // The bundle has to hold "gifPrivacy"; the source row is shown only for public GIFs.
            if (mBundle.getString("gifPrivacy").equals("public")) {
                mUploadGifLayoutSource.setVisibility(View.VISIBLE);
            }

            mUploadGifLayoutType.setVisibility(View.GONE);
            mUploadGifLayoutTags.setAlpha((float) 1);
            mBtnAddTag.setClickable(true);
            mTitle.setText(R.string.toolbar_title_edit_gif);


            // Loads the existing GIF from the "gifImage" string with autoplay on and tap-to-retry
            // off, the same setup used for a fresh gallery pick.
            DraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                    .setUri(mBundle.getString("gifImage"))
                    .setTapToRetryEnabled(false)
                    .setAutoPlayAnimations(true))
                    .setControllerListener(ImageHelper.globalControllerListener)
                    .build();
            mGifImage.setController(draweeController);

            mGifTagsListLayout.setVisibility(View.VISIBLE);
            mUploadGifEditTextSource.setText(mBundle.getString("gifSource"));
            // Puts the caret after the prefilled source text.
            mUploadGifEditTextSource.setSelection(mUploadGifEditTextSource.getText().length());

            ArrayList<String> tagsList = new ArrayList<>();
            ArrayList<String> categoriesList = new ArrayList<>();

            // Tags and categories can come from either pair of keys; if both pairs are present,
            // their entries are concatenated in this order.
            if (mBundle.containsKey("gifTags")) {
                for (int i = 0; i < mBundle.getStringArrayList("gifTags").size(); i++) {
                    tagsList.add(mBundle.getStringArrayList("gifTags").get(i));
                }
                for (int i = 0; i < mBundle.getStringArrayList("gifCategories").size(); i++) {
                    categoriesList.add(mBundle.getStringArrayList("gifCategories").get(i));
                }
            }

            if (mBundle.containsKey("gifTagNames")) {
                for (int i = 0; i < mBundle.getStringArrayList("gifTagNames").size(); i++) {
                    tagsList.add(mBundle.getStringArrayList("gifTagNames").get(i));
                }
                for (int i = 0; i < mBundle.getStringArrayList("gifCategoriesNames").size(); i++) {
                    categoriesList.add(mBundle.getStringArrayList("gifCategoriesNames").get(i));
                }
            }

            // Pairs tags with categories by index, so the category list must be at least as long
            // as the tag list; tags [a, b] with categories [x, y] give items (a, x) and (b, y).
            for (int i = 0; i < tagsList.size(); i++) {
                mUploadTagItems.add(new GifUploadTagItem(tagsList.get(i), categoriesList.get(i)));
            }

            // A single refresh after all the items are added.
            mGifUploadTagsAdapter.notifyDataSetChanged();

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name on every resume, not only on first creation.
        StickerMarketApplication.getInstance().sendScreenName("Gif Upload");

    }


    /**
     * Handles a tag removal: logs a "delete" entry for the removed title, records its position and
     * copies the event's removed and edited flags.
     */
    public void onEvent(RemoveGifTagEvent event) {
        mTagPosition = event.getPosition();
        mUpdatedTag = new JsonObject();
        mUpdatedTag.addProperty("tag_name", event.getGifUploadTagItem().getTitle());
        mUpdatedTag.addProperty("status", "delete");
        mUpdatedTagItems.add(mUpdatedTag);
        mRemoved = event.isRemoved();
        mEdited = event.isEdited();
        if (event.getGifUploadTagItem() != null) {
            // Hides the remove button on each row among the first getSize positions that is
            // currently laid out; findViewByPosition returns null for rows off screen, and those
            // are skipped.
            for (int i = 0; i < event.getSize(); i++) {


                if (mLayoutManager.findViewByPosition(i) != null) {
                    mLayoutManager.findViewByPosition(i)
                            .findViewById(R.id.btn_remove_tag)
                            .setVisibility(View.GONE);
                }
            }
        }


    }

    /**
     * Stores the pre-edit text and position so that a later blank commit, by touch or Done, can
     * log the rename as an add/delete pair.
     */
    public void onEvent(SetTagEditedEvent event) {
        mEdited = event.isEdited();
        mOldTag = event.getOldTag();
        mTagPosition = event.getPosition();
    }

    /**
     * Tests a raw screen point against the remove button of the row at mTagPosition, with edges
     * included: a 40x40 button at (100, 200) contains x 100 to 140 and y 200 to 240. It returns
     * false when that row is not laid out or any step throws.
     */
    public boolean isWithinEditTextBounds(int xPoint, int yPoint) {
        int[] location = new int[2];
        int x, y, w, h;
        try {
            if (mLayoutManager.findViewByPosition(mTagPosition) != null) {
                View btnRemove = mLayoutManager.findViewByPosition(mTagPosition)
                        .findViewById(R.id.btn_remove_tag);
                btnRemove.getLocationOnScreen(location);

                x = location[0];
                y = location[1];
                w = btnRemove.getWidth();
                h = btnRemove.getHeight();

                return xPoint >= x && xPoint <= x + w && yPoint >= y && yPoint <= y + h;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on the first press of a gesture, and only while the focused view is an
        // AutoCompleteTextView; every other touch passes straight through.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = GifUploadActivity.this.getCurrentFocus();
            if (v instanceof AutoCompleteTextView) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // A press on the tracked remove button skips the commit logic, so only presses
                // elsewhere close the tag field.
                if (!isWithinEditTextBounds((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    // With no extras the tag is only added to the list; in every other case the
                    // branch below also writes the change log.
                    if (getIntent().getExtras() == null) {
                        // The four tests together amount to: the text is null or only whitespace.
                        if (mWriteTag.getText() == null || "".equals(mWriteTag.getText().toString().trim()) ||
                                mWriteTag.getText().toString().isEmpty() || mWriteTag.getText().toString().trim().length() == 0) {

                            // A blank field just closes the add-tag row, hides the keyboard and
                            // resets the text.
                            mUploadGifLayoutAddTags.setVisibility(View.GONE);
                            mWriteTag.clearFocus();
                            hideKeyboard(v);
                            mWriteTag.setText("");
                        } else {
                            hideKeyboard(v);
                            mUploadGifLayoutAddTags.setVisibility(View.GONE);
                            mGifTagsListLayout.setVisibility(View.VISIBLE);
                            // Focus goes back to the tag field even though its row has just been
                            // hidden.
                            mWriteTag.requestFocus();
                            // The category comes from the last suggestion response; typing "dog"
                            // after a response whose last category was "Animals" adds the item
                            // (dog, Animals), while no response or an empty one gives (dog, Not
                            // found).
                            if (mTagsData == null || mTagsData.size() == 0) {
                                mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                        .toString().trim(), "Not found"));
                            } else {
                                mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                        .toString().trim(), mCategoryItem.getName()));
                            }
                            mWriteTag.setText("");
                            mGifUploadTagsAdapter.notifyDataSetChanged();
                        }
                    } else {

                        // In edit mode a blank field also ends any in-progress rename of a tag
                        // row.
                        if (mWriteTag.getText() == null ||  "".equals(mWriteTag.getText().toString().trim()) ||
                                mWriteTag.getText().toString().isEmpty() || mWriteTag.getText().toString().trim().length() == 0) {

                            mUploadGifLayoutAddTags.setVisibility(View.GONE);
                            mWriteTag.clearFocus();
                            hideKeyboard(v);
                            mWriteTag.setText("");
                            if (mEdited) {
                                if (mLayoutManager.findViewByPosition(mTagPosition) != null) {
                                    mLayoutManager.findViewByPosition(mTagPosition)
                                            .findViewById(R.id.item_gif_upload_tag_auto_title)
                                            .clearFocus();
                                }
                                // Reads the row's current title from the adapter; paired with
                                // mOldTag it logs, for example, {kitten, add} then {cat, delete}.
                                String title = mGifUploadTagsAdapter.getItem(mTagPosition).getTitle();
                                mUpdatedEditAddTag = new JsonObject();
                                mUpdatedEditDeleteTag = new JsonObject();
                                mUpdatedEditAddTag.addProperty("tag_name", title);
                                mUpdatedEditAddTag.addProperty("status", "add");
                                mUpdatedEditDeleteTag.addProperty("tag_name", mOldTag);
                                mUpdatedEditDeleteTag.addProperty("status", "delete");
                                mUpdatedTagItems.add(mUpdatedEditAddTag);
                                mUpdatedTagItems.add(mUpdatedEditDeleteTag);

                                if (mRemoved) {
                                    hideKeyboard(v);
                                }
                                mEdited = false;
                            }
                        } else {
                            hideKeyboard(v);
                            mUploadGifLayoutAddTags.setVisibility(View.GONE);
                            mGifTagsListLayout.setVisibility(View.VISIBLE);


                            // A non-blank commit in edit mode logs an "add" for the typed text
                            // before appending the new row.
                            mUpdatedTag = new JsonObject();
                            mUpdatedTag.addProperty("tag_name", mWriteTag.getText().toString().trim());
                            mUpdatedTag.addProperty("status", "add");
                            mUpdatedTagItems.add(mUpdatedTag);

                            if (mTagsData != null && mTagsData.size() != 0) {
                                mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                        .toString().trim(), mCategoryItem.getName()));
                            } else {
                                mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                        .toString().trim(), "Not found"));

                            }


                            mWriteTag.setText("");
                            mGifUploadTagsAdapter.notifyDataSetChanged();
                        }

                    }


                }
            }

        }
        // Every event still reaches the normal dispatch, so the touched view handles the press
        // after the commit above.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; does nothing if the input
     * service is unavailable.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_add_tag:
                // Opens the add-tag row only while it is hidden, then focuses the field and asks
                // for the keyboard with SHOW_IMPLICIT.
                if (mUploadGifLayoutAddTags.getVisibility() == View.GONE) {
                    mUploadGifLayoutAddTags.setVisibility(View.VISIBLE);
                    mWriteTag.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(mWriteTag, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
                break;

            case R.id.gifImageTapToSelect:
                // Request code 3 matches the case in onRequestPermissionsResult, which opens the
                // gallery itself once permission is granted.
                if (PermissionUtils.ensurePermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 3)) {

                    if (!mUploadInProgress){
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // This launch filters for GIFs; onActivityResult still checks the MIME
                        // type of whatever comes back.
                        galleryIntent.setType("image/gif");
                        startActivityForResult(galleryIntent, PICK_IMAGE_ID);
                    }

                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled picks and other request codes leave the screen untouched.
        if (requestCode == PICK_IMAGE_ID && resultCode == Activity.RESULT_OK) {
            // The UI is enabled before the pick is checked, so the invalid branch below hides the
            // image again and brings back tap-to-select.
            mGifImageTapToSelect.setVisibility(View.GONE);
            mGifTypeSpinner.setEnabled(true);
            mBtnAddTag.setClickable(true);
            mUploadGifLayoutType.setAlpha((float) 1);
            mUploadGifLayoutTags.setAlpha((float) 1);
            mGifImage.setVisibility(View.VISIBLE);


            Uri selectedImageURI = null;

            if (data != null) {
                selectedImageURI = data.getData();
            }

            // Only a URI whose MIME type is "image/gif" is accepted and turned into a file for
            // upload.
            if (selectedImageURI != null
                    && "image/gif".equals(ImageHelper.getMimeType(this, selectedImageURI))) {

                String path = ImageHelper.getRealPathFromURI(GifUploadActivity.this, selectedImageURI);
                mGifFile = new File(path);

                DraweeController draweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setUri(selectedImageURI)
                        .setTapToRetryEnabled(false)
                        .setAutoPlayAnimations(true))
                        .setControllerListener(ImageHelper.globalControllerListener)
                        .build();
                mGifImage.setController(draweeController);

            } else {
                // gifUploadDialog has to run first because it assigns mIncorrectGifLayout, which
                // the next line shows.
                gifUploadDialog();
                mIncorrectGifLayout.setVisibility(View.VISIBLE);
                mGifImageTapToSelect.setVisibility(View.VISIBLE);
                mGifImage.setVisibility(View.GONE);
                // Dismisses the error dialog after 2000 ms; keeping the timer in mTimer lets
                // onDestroy cancel it.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 2000);
            }

        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 hides the source and add-tag rows and sets "private"; position 1 shows the
        // source row and sets "public"; other positions leave privacy as it was.
        switch (position) {
            case 0:
                mUploadGifLayoutSource.setVisibility(View.GONE);
                mUploadGifLayoutAddTags.setVisibility(View.GONE);
                mPrivacy = "private";
                break;

            case 1:
                mUploadGifLayoutSource.setVisibility(View.VISIBLE);
                mPrivacy = "public";
                break;

            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fetches suggestions for the typed word; the callback replaces mTagsData, sizes the dropdown,
     * appends names and category and then opens the dropdown.
     */
    public void requestGifSuggestionItems(String word) {
        GifManager.getInstance().getGifSuggestions(word, new CallbackAdapter<List<GifRequestTagItem>>() {
            @Override
            public void success(List<GifRequestTagItem> gifTagResponse) {

                mTagsData = gifTagResponse;
                // The height follows the number of results: 90 dp for three or more, 60 for two,
                // 30 for one. It is 0 when there are none, or when the only result equals the
                // trimmed text, so typing "cat" and getting back only "cat" shows nothing.
                if (gifTagResponse.size() > 2) {
                    mWriteTag.setDropDownHeight(ViewUtils.dpToPx(GifUploadActivity.this, 90));
                } else if (gifTagResponse.size() == 2) {
                    mWriteTag.setDropDownHeight(ViewUtils.dpToPx(GifUploadActivity.this, 60));
                } else if (gifTagResponse.size() == 1) {
                    if (mWriteTag.getText() != null) {

                        if (mWriteTag.getText().toString().trim().equals(gifTagResponse.get(0).getName())) {
                            mWriteTag.setDropDownHeight(ViewUtils.dpToPx(GifUploadActivity.this, 0));
                        } else {
                            mWriteTag.setDropDownHeight(ViewUtils.dpToPx(GifUploadActivity.this, 30));
                        }
                    }
                } else if (gifTagResponse.size() == 0) {
                    mWriteTag.setDropDownHeight(ViewUtils.dpToPx(GifUploadActivity.this, 0));
                }

                // Every name is appended to mSuggestions, which is cleared only in
                // afterTextChanged, so responses to several pending requests add up in one list.
                for (int i = 0; i < gifTagResponse.size(); i++) {
                    mSuggestions.add(gifTagResponse.get(i).getName());

                    if (gifTagResponse.get(i).getCategories() != null && !gifTagResponse.get(i).getCategories().isEmpty()) {
                        mCategoryData = gifTagResponse.get(i).getCategories();

                        for (int j = 0; j < mCategoryData.size(); j++) {
                            mCategoryItem = mCategoryData.get(j);
                        }
                    } else {
                        mCategoryItem.setName("Not found");
                    }


                }
                // A new adapter is built on every response from the accumulated names.
                mWriteTag.setAdapter(new GifTagSuggestionsAdapter(GifUploadActivity.this, 1, mSuggestions));
                mWriteTag.showDropDown();
            }

            // Failures are ignored: mTagsData keeps the previous response and the dropdown stays
            // closed after the last keystroke.
            @Override
            public void failure(Throwable error) {

            }
        });
    }


    /**
     * Builds a new status dialog on every call and rebinds the five panel fields to its views;
     * callers then make one panel visible.
     */
    public void gifUploadDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_upload_gif, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        mDialog = new AlertDialog.Builder(GifUploadActivity.this, R.style.MoreInfoDialogCustom).create();
        mDialog.setView(dialogView);
        // The dialog is styled and shown only when it has a window, while the panel lookups below
        // run either way.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // A negative vertical margin moves the dialog up by 15 percent of the container
            // height.
            mDialog.getWindow().getAttributes().verticalMargin = (float) -0.15;
            // Back and outside touches cannot close it; only a tap on the dialog area or a timer
            // can.
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }
        final View area = dialogView.findViewById(R.id.dialog_area);
        mPersonalUploadedLayout = (LinearLayout) dialogView.findViewById(R.id.personalUploadedLayout);
        mPendingApprovalLayout = (LinearLayout) dialogView.findViewById(R.id.pendingApprovalLayout);
        mApprovedLayout = (LinearLayout) dialogView.findViewById(R.id.approvedLayout);
        mIncorrectGifLayout = (LinearLayout) dialogView.findViewById(R.id.incorrectGifLayout);
        mUploadingLayout = (LinearLayout) dialogView.findViewById(R.id.uploadingLayout);


        // uploadGIF sets the flag before calling here, so the uploading panel is visible from the
        // start.
        if (mUploadInProgress) {
            mUploadingLayout.setVisibility(View.VISIBLE);
        }

        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentID = v.getId();
                switch (currentID) {
                    case R.id.dialog_area:
                        // The tap is ignored while an upload runs, so the result panel can still
                        // appear in this dialog.
                        if (!mUploadInProgress && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        break;

                    default:
                        break;
                }
            }

        });

    }

    /**
     * Sends the change log. On success it resets the edit state, posts DeleteGifEvent with 0 for
     * private or 1 for public and finishes; any other "gifPrivacy" value leaves the activity open.
     */
    public void updateGif(String id, JsonObject gif) {
        GifManager.getInstance().updateGif(id, gif, new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse stickerMarketResponse) {
                mUpdatedGif = new JsonObject();
                mUpdatedTag = new JsonObject();
                mUpdatedTagItems = new JsonArray();
                if (mBundle.getString("gifPrivacy").equals("private")) {
                    EventBus.getDefault().post(new DeleteGifEvent("", 0));
                    GifUploadActivity.this.finish();
                } else if (mBundle.getString("gifPrivacy").equals("public")) {
                    EventBus.getDefault().post(new DeleteGifEvent("", 1));
                    GifUploadActivity.this.finish();
                }
            }

            @Override
            public void failure(Throwable error) {
                // A failure is handled only when the device is offline: a snackbar is shown and
                // the call is queued with RequestManager under this class, with parameters [id,
                // gif] in argument order. Online failures show nothing.
                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG)
                            .show();
                    Request request = new Request(this, RequestMethod.UPDATE_USER_GIF, GifManager.class);
                    ArrayList paramList = new ArrayList();
                    paramList.add(id);
                    paramList.add(gif);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifUploadActivity.class, request);
                }

            }
        });

    }

    /**
     * Sets the in-progress flag and opens the dialog before the request so the uploading panel
     * shows while the file is sent.
     */
    public void uploadGIF(File gif, final String privacy, String source, final JSONArray tagNames) {
        TypedFile gifFile = new TypedFile("image/gif", gif);
        mUploadInProgress = true;
        gifUploadDialog();
        GifManager.getInstance().upload(gifFile, privacy, source, tagNames, new CallbackAdapter<GifUploadedItem>() {
            @Override
            public void success(GifUploadedItem gifUploadedItem) {
                mUploadInProgress = false;
                mUploadingLayout.setVisibility(View.GONE);

                // The result panel depends on the returned privacy and status: private shows the
                // personal panel, public "pending" the pending panel and public "moderated" the
                // approved panel. Each of these posts DeleteGifEvent (0 private, 1 public) and
                // finishes after 2 seconds.
                if (gifUploadedItem.getData().getPrivacy().equals("private")) {
                    mPersonalUploadedLayout.setVisibility(View.VISIBLE);
                    UserManager.getInstance().setUserUpdated(true);
                    EventBus.getDefault().post(new DeleteGifEvent("", 0));
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                            GifUploadActivity.this.finish();
                        }
                    }, 2000);

                } else if (gifUploadedItem.getData().getPrivacy().equals("public")) {
                    if (gifUploadedItem.getData().getStatus().equals("pending")) {
                        mPendingApprovalLayout.setVisibility(View.VISIBLE);
                        UserManager.getInstance().setUserUpdated(true);
                        EventBus.getDefault().post(new DeleteGifEvent("", 1));
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                GifUploadActivity.this.finish();
                            }
                        }, 2000);

                    } else if (gifUploadedItem.getData().getStatus().equals("moderated")) {
                        mApprovedLayout.setVisibility(View.VISIBLE);
                        UserManager.getInstance().setUserUpdated(true);
                        EventBus.getDefault().post(new DeleteGifEvent("", 1));
                        mTimer = new Timer();
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                                GifUploadActivity.this.finish();
                            }
                        }, 2000);

                    }
                }
                // Runs for every success, including a status with no matching panel; in that case
                // the dialog stays open but can be tapped away, since the flag is already false.
                mTagsToSend = new JSONArray();
                EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.GIF));
            }

            @Override
            public void failure(Throwable error) {
                // Clears the flag and hides the uploading panel so the dialog can be dismissed by
                // a tap.
                mUploadInProgress = false;
                mUploadingLayout.setVisibility(View.GONE);
                mTagsToSend = new JSONArray();

                if (!NetworkUtil.isNetworkAvailable()) {
                    Snackbar.make(mSnackBarView, R.string.text_snack_bar_no_connection, Snackbar.LENGTH_LONG)
                            .show();
                    // Offline uploads are queued with parameters [gifFile, privacy, source,
                    // tagNames] for RequestManager to send later.
                    Request request = new Request(this, RequestMethod.UPLOAD_GIF, GifManager.class);
                    ArrayList paramList = new ArrayList();
                    paramList.add(gifFile);
                    paramList.add(privacy);
                    paramList.add(source);
                    paramList.add(tagNames);
                    request.setRequestParameterList(paramList);
                    RequestManager.getInstance().addRequest(GifUploadActivity.class, request);
                }

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Cancels the pending 2-second task so it cannot dismiss the dialog or finish the activity
        // after destruction; the dialog is dismissed here because an open dialog would outlive its
        // window.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 3 is the one sent from the gallery click in onClick.
            case 3:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                    if (!mUploadInProgress) {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        galleryIntent.setType("image/*");
                        startActivityForResult(galleryIntent, PICK_IMAGE_ID);
                    }


                } else {
                    // On denial, the first denied permission shows one snackbar whose action opens
                    // this app's details page in system settings; the break stops further
                    // snackbars.
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Snackbar.make(mSnackBarView,
                                    getString(R.string.please_activate_permissions),
                                    Snackbar.LENGTH_LONG)
                                    .setAction(getString(R.string.settings), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setData(Uri.fromParts("package",
                                                    getPackageName(), null));
                                            startActivity(intent);
                                        }
                                    }).show();
                            break;
                        }

                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Closes the dropdown on every keystroke; the next suggestion response opens it again.
        mWriteTag.dismissDropDown();
    }

    @Override
    public void afterTextChanged(Editable s) {

        // Skips changes caused by picking a dropdown item, so a selection does not trigger another
        // request.
        if (mWriteTag.isPerformingCompletion()) {
            return;
        }
        mSuggestions.clear();
        if (s != null) {
            final String tags = s.toString().trim();
            // Captures the trimmed text now and requests it 200 ms later; nothing is cancelled, so
            // quickly typing "cat" sends requests for "c", "ca" and "cat".
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!tags.isEmpty()) {
                        requestGifSuggestionItems(tags);
                    }
                }
            }, 200);

        }
    }

    @Override
    public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        // The keyboard is hidden for any editor action, but only Done commits the tag and returns
        // true; other actions return false and keep their default handling.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (actionId == EditorInfo.IME_ACTION_DONE) {

            mWriteTag.clearFocus();
            // Mirrors the commit logic in dispatchTouchEvent, using mWriteTag as the view, except
            // that the edit-mode blank path has no extra keyboard hide for mRemoved.
            if (getIntent().getExtras() == null) {
                if (mWriteTag.getText() == null || "".equals(mWriteTag.getText().toString().trim()) ||
                        mWriteTag.getText().toString().isEmpty() || mWriteTag.getText().toString().trim().length() == 0) {

                    mUploadGifLayoutAddTags.setVisibility(View.GONE);
                    mWriteTag.clearFocus();
                    hideKeyboard(mWriteTag);
                    mWriteTag.setText("");
                } else {
                    hideKeyboard(mWriteTag);
                    mUploadGifLayoutAddTags.setVisibility(View.GONE);
                    mGifTagsListLayout.setVisibility(View.VISIBLE);
                    mWriteTag.requestFocus();
                    if (mTagsData == null || mTagsData.size() == 0) {
                        mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                .toString().trim(), "Not found"));
                    } else {
                        mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                .toString().trim(), mCategoryItem.getName()));
                    }
                    mWriteTag.setText("");
                    mGifUploadTagsAdapter.notifyDataSetChanged();
                }
            } else {
                if (mWriteTag.getText() == null || "".equals(mWriteTag.getText().toString().trim()) ||
                        mWriteTag.getText().toString().isEmpty() || mWriteTag.getText().toString().trim().length() == 0) {

                    mUploadGifLayoutAddTags.setVisibility(View.GONE);
                    mWriteTag.clearFocus();
                    hideKeyboard(mWriteTag);
                    mWriteTag.setText("");
                    // A blank Done during a row edit logs the rename as {new title, add} then
                    // {mOldTag, delete}, and resets mEdited.
                    if (mEdited) {
                        if (mLayoutManager.findViewByPosition(mTagPosition) != null) {
                            mLayoutManager.findViewByPosition(mTagPosition)
                                    .findViewById(R.id.item_gif_upload_tag_auto_title)
                                    .clearFocus();
                        }

                        String title = mGifUploadTagsAdapter.getItem(mTagPosition).getTitle();
                        mUpdatedEditAddTag = new JsonObject();
                        mUpdatedEditDeleteTag = new JsonObject();
                        mUpdatedEditAddTag.addProperty("tag_name", title);
                        mUpdatedEditAddTag.addProperty("status", "add");
                        mUpdatedEditDeleteTag.addProperty("tag_name", mOldTag);
                        mUpdatedEditDeleteTag.addProperty("status", "delete");
                        mUpdatedTagItems.add(mUpdatedEditAddTag);
                        mUpdatedTagItems.add(mUpdatedEditDeleteTag);
                        mEdited = false;
                    }
                } else {
                    hideKeyboard(mWriteTag);
                    mUploadGifLayoutAddTags.setVisibility(View.GONE);
                    mGifTagsListLayout.setVisibility(View.VISIBLE);

                    // Like the touch path, the Done path records the "add" even when no
                    // suggestion response has arrived yet. In that case it stores the category
                    // "Not found".
                    if (mTagsData != null && mTagsData.size() != 0) {
                        mUpdatedTag = new JsonObject();
                        mUpdatedTag.addProperty("tag_name", mWriteTag.getText().toString().trim());
                        mUpdatedTag.addProperty("status", "add");
                        mUpdatedTagItems.add(mUpdatedTag);

                        mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                .toString().trim(), mCategoryItem.getName()));
                    } else {
                        mUpdatedTag = new JsonObject();
                        mUpdatedTag.addProperty("tag_name", mWriteTag.getText().toString().trim());
                        mUpdatedTag.addProperty("status", "add");
                        mUpdatedTagItems.add(mUpdatedTag);

                        mUploadTagItems.add(new GifUploadTagItem(mWriteTag.getText()
                                .toString().trim(), "Not found"));

                    }


                    mWriteTag.setText("");
                    mGifUploadTagsAdapter.notifyDataSetChanged();
                }

            }
            handled = true;
        }
        return handled;
    }

    private void configureToolBar() {

        // Zero insets let the toolbar content start at the edges; the built-in title is hidden
        // because the activityTitle view shows the title.
        mToolbar.setContentInsetsAbsolute(0, 0);

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                try {
                    // Exceptions from the back action are dropped, so Up never crashes the screen.
                    super.onBackPressed();
                } catch (Exception ignored) {

                }
                break;

            case R.id.action_save_txt: {
                // Save exists only in edit mode, where mBundle is set; the request is sent only
                // when at least one tag row remains.
                String gifID = mBundle.getString("gifID");
                String source = mUploadGifEditTextSource.getText().toString().trim();
                if (!mUploadTagItems.isEmpty()) {
                    // Repeated presses replace "source" and "tags" in the same object rather than
                    // adding duplicates.
                    mUpdatedGif.addProperty("source", source);
                    mUpdatedGif.add("tags", mUpdatedTagItems);
                    updateGif(gifID, mUpdatedGif);
                }
                break;
            }

            case R.id.action_upload_txt:
                // Upload needs no upload running and at least one tag; titles are sent in list
                // order, and nothing is sent if no GIF file has been accepted.
                if (!mUploadInProgress && !mUploadTagItems.isEmpty()) {
                    mTagsToSend = new JSONArray();
                    for (int i = 0; i < mUploadTagItems.size(); i++) {
                        mTagsToSend.put(mUploadTagItems.get(i).getTitle());
                    }
                    String source;
                    if (mUploadGifEditTextSource.getText() != null) {
                        source = mUploadGifEditTextSource.getText().toString().trim();
                    } else {
                        source = "";
                    }
                    if (mGifFile != null) {
                        uploadGIF(mGifFile, mPrivacy, source, mTagsToSend);
                    }
                } else if (mGifImage.getVisibility() != View.VISIBLE) {
                    mToast.setText(R.string.please_add_gif);
                    mToast.show();
                } else if (mUploadTagItems.isEmpty()) {
                    mToast.setText(R.string.please_add_tags);
                    mToast.show();
                }
                break;

            default:
                break;
        }
        // Returns true for every item, including unhandled ones.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the same edit-mode test as onCreate, so the save menu always goes with the
        // bundle-filled screen.
        if (getIntent().getExtras() != null && !getIntent().hasExtra("creator")) {
            getMenuInflater().inflate(R.menu.menu_cloud_gif_save_edit, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_cloud_gif_upload, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }
}
