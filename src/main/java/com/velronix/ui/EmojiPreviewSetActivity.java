/*
 * Shows the images of one template set as swipeable preview pages, with a horizontal strip of
 * thumbnails kept in step with the pager, and lets the user select images and save them as a new
 * user set. Pressing Save posts a GenerateBitmapEvent whose callback shows a blurred progress
 * overlay, asks EmojiManager for a new user set, then uploads each generated JPEG from the app's
 * folder under public Pictures. Each upload reply goes through checkFinished, and when the reply
 * count reaches the selection size it opens GeneratedActivity and finishes. EventBus events,
 * received only between onStart and onStop, carry adapter clicks, selection changes, per-page
 * overlay transforms and network changes. Leaving through Back or being destroyed deletes the
 * generated files and recycles the shared camera bitmap.
 */
package com.velronix.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.events.ButtonStateEvent;
import com.velronix.events.Event;
import com.velronix.events.GenerateBitmapEvent;
import com.velronix.events.OverlayViewUpdateEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.db.data.AddToKeyboardItem;
import com.velronix.model.managers.EmojiFaceDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.model.response.EmojiAddToUserSetResp;
import com.velronix.model.response.EmojiGenerateSetResp;
import com.velronix.ui.adapters.TemplatesRectangleMainImageAdapter;
import com.velronix.ui.fragments.EmojiFaceTipsFragment;
import com.velronix.ui.fragments.PreviewSetFragment;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.view.ViewUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Needs a "setInfo" extra, because onCreate reads the template from it without a null check. The
 * public onEvent methods are called by the default EventBus by event type while the activity is
 * registered.
 */
public class EmojiPreviewSetActivity extends FragmentActivity implements View.OnClickListener {
    static final String TAG = "myLogs";
    /**
     * The blur runs on a bitmap shrunk to a tenth on each side. For example, a 1080x1920 camera
     * bitmap becomes 108x192 before blurring, and FIT_XY stretches the result back over the
     * screen.
     */
    private static final float BITMAP_SCALE = 0.1f;
    /**
     * Passed to ScriptIntrinsicBlur, which accepts radii above 0 up to 25. Because it acts on the
     * shrunken bitmap, the blur looks about ten times wider on screen.
     */
    private static final float BLUR_RADIUS = 20f;
    private Button mSelectAllButton;
    private ImageButton backButton;
    private CustomButton mDoneButton;
    private AlertDialog mNotSelectedAlertDialog;
    private PagerAdapter mPagerAdapter;
    private TemplatesDownloadedListItem mTemplate;
    private CustomViewPager mViewPager;
    /**
     * Last position reported by an AdapterClickedItemEvent, used only to move the pager to that
     * page.
     */
    private int mChoosedTemplatePos;
    private ProgressDialog mProgressDialog;
    private RecyclerView mTemplatesRecyclerView;
    private TemplatesRectangleMainImageAdapter mTemplatesRectangleImageAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mNoConnectionText;
    private ViewGroup mNoConnectionHint;
    private ViewGroup mTipsInfoButton;
    private View mProgressContainer;
    private TextView mProgressText;
    private ImageView mProgressImage;
    /**
     * Gates the Save path: while false, Save shows the alert instead of generating. It is set both
     * by ButtonStateEvent and by the select-all button.
     */
    private boolean hasSelectedTemplate = false;
    private ImageView mBluredImage;
    private Toolbar mToolbar;
    /**
     * Run on the UI thread by checkFinished once every upload has answered. CLEAR_TOP closes any
     * activities above an existing GeneratedActivity in the task. Posting UpdateKeyboardDataEvent
     * for the PATTERN page lets listeners reload keyboard data before this screen finishes.
     */
    private final UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(int failCount) {
            Intent intent = new Intent(EmojiPreviewSetActivity.this, GeneratedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("emojiFace_position", 1);

            startActivity(intent);
            EventBus.getDefault().post(new UpdateKeyboardDataEvent(KeyboardPageType.PATTERN));
            EmojiPreviewSetActivity.this.finish();
        }
    };

    /**
     * Called once per upload reply, success or failure, and counts replies in reqeustCount and
     * failures in uploadFailedCount. It posts the "n of total" text on every reply. With 3
     * selected images, the third reply makes reqeustCount 3 and triggers the hand-off. The count
     * must start at 0 for each save; onStart resets it when no save is showing.
     */
    public void checkFinished(boolean success, int totalCount) {
        reqeustCount++;
        if (!success) {
            uploadFailedCount++;
        }
        updateProgressDialogMessage(String.format(getString(R.string.saving_face_emojis), reqeustCount, totalCount));
        // Equality rather than a range check, so the hand-off fires on exactly the reply that
        // brings the count to the total.
        if (reqeustCount == totalCount) {
            // runOnUiThread runs the block at once when already on the main thread, and otherwise
            // posts it there, so the views and startActivity are touched only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadCallback.onSuccess(uploadFailedCount);
                    closeProgressDialog();
                }
            });


        }
    }

    /**
     * Hides the backdrop, the overlay and the spinner only when the overlay is visible, so extra
     * calls do nothing. It stops the frame animation and clears the background so the next show
     * starts a fresh drawable. It is synchronized on the activity together with showProgressDialog
     * and updateProgressDialogMessage.
     */
    private synchronized void closeProgressDialog() {
            if (mProgressContainer.getVisibility() == View.VISIBLE) {
                mBluredImage.setVisibility(View.GONE);
                mProgressContainer.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                mProgressImage.setVisibility(View.GONE);
                // The background is the animation-list set in showProgressDialog. After a clear it
                // is null, which the check below covers.
                AnimationDrawable anim =(AnimationDrawable) mProgressImage.getBackground();
                if (anim != null) {
                    anim.stop();
                }
                mProgressImage.setBackground(null);
                // The camera bitmap stays: the pages still show it. Leaving the screen recycles it.
            }
    }

    /**
     * Closing first resets an overlay that is already visible, so the new message and animation
     * replace the old ones. progressImage must be an animation-list drawable, because its
     * background is cast to AnimationDrawable.
     */
    private synchronized void showProgressDialog(String message, @DrawableRes int progressImage) {

            closeProgressDialog();
            if (mProgressContainer.getVisibility() == View.GONE) {
                mBluredImage.setVisibility(View.VISIBLE);
                mProgressContainer.setVisibility(View.VISIBLE);
                mProgressText.setVisibility(View.VISIBLE);
                mProgressText.setVisibility(View.VISIBLE);
                mProgressImage.setVisibility(View.VISIBLE);


                        // Requires EmojiManager to hold a camera bitmap, because blur reads its
                        // width and height directly.
                        blurBackground(EmojiManager.getInstance().getCameraBitmap(), mBluredImage);

                mProgressText.setText(message);
                mProgressImage.setBackgroundResource(progressImage);
                AnimationDrawable frameAnimation = (AnimationDrawable) mProgressImage.getBackground();
                frameAnimation.start();
            }

    }

    /**
     * Safe to call from any thread: only the setText is posted to the UI thread. The null check
     * skips the update before the views are bound in onCreate.
     */
    private synchronized void updateProgressDialogMessage(final String message) {
        try {
            if (mProgressText != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mProgressText.setText(message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared between the upload callbacks and the UI. reqeustCount counts the replies of the
     * current save, and uploadFailedCount counts failed uploads.
     */
    public volatile int reqeustCount = 0;
    public volatile int uploadFailedCount = 0;

    /**
     * Holds one entry per template image, indexed by pager position.
     * onEvent(OverlayViewUpdateEvent) copies the latest transforms of a page into its entry, and
     * getMaskOverlayInfoList exposes the list.
     */
    ArrayList<OverlayViewUpdateEvent> mMaskOverlayInfoList = new ArrayList<>();

    public ArrayList<OverlayViewUpdateEvent> getMaskOverlayInfoList() {
        return mMaskOverlayInfoList;
    }

    /**
     * Order matters: views are bound, the template is read from the intent, the recycler gets its
     * layout manager before its adapter, and the overlay list is sized to the image count before
     * the pager adapter can create pages.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emoji_preview_set);           // hide the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mToolbar = (Toolbar) findViewById(R.id.app_bar);

        mSelectAllButton = (Button) findViewById(R.id.select_all_btn);
        mDoneButton = (CustomButton) findViewById(R.id.done_button);
        mBluredImage = (ImageView) findViewById(R.id.bluredImage);
        mTipsInfoButton = (ViewGroup) findViewById(R.id.tips_info_button);
        mNoConnectionHint = (ViewGroup) findViewById(R.id.no_connection_hint_layout);
        mNoConnectionText = (TextView) findViewById(R.id.noConnectionText);

        mTipsInfoButton.setOnClickListener(this);

        backButton = (ImageButton)findViewById(R.id.back_button);

        mSelectAllButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Loads the light font from assets; only the select-all button uses it.
        Typeface mTypeFaceLight = Typeface.createFromAsset(getAssets(), "fonts/SF-UI-Text-Light.otf");

        mSelectAllButton.setTypeface(mTypeFaceLight);
        mProgressContainer = findViewById(R.id.progress_container);
        mProgressText = (TextView) findViewById(R.id.progress_text);
        mProgressImage = (ImageView) findViewById(R.id.progress_image);

        mTemplatesRecyclerView = (RecyclerView) findViewById(R.id.templates_downloaded_set_list);

        // mTemplate is set only when the extra is present, yet the lines below dereference it, so
        // the extra is required.
        if (getIntent().hasExtra("setInfo")) {
            mTemplate = (TemplatesDownloadedListItem) getIntent().getSerializableExtra("setInfo");
        }

        configureRecyclerView(this);

        initOverlayViewList();

        mTemplatesRectangleImageAdapter = new TemplatesRectangleMainImageAdapter(mTemplate.getSetInfo().getImages(), this, 0);
        mTemplatesRecyclerView.setAdapter(mTemplatesRectangleImageAdapter);

        mViewPager = (CustomViewPager) findViewById(R.id.view_pager_preview_set);
        mViewPager.setPagingEnabled(true);

        // The bundle from EXTRA_SELECT_SET_PARAMS is handed unchanged to every page fragment, and
        // it is null when the extra is absent.
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mTemplate, getIntent().getBundleExtra("EXTRA_SELECT_SET_PARAMS"));
        mViewPager.setAdapter(mPagerAdapter);

        // tips
        if (UserManager.getInstance().getUserSettings().isUserFirstEmojiFace()) {

            // First-run tips: the fragment goes on the back stack so Back removes it through
            // onBackPressed. The setting is then stored as false, so the tips appear on their own
            // only once.
            if (EmojiManager.getInstance().getCameraBitmap() != null) {
                blurBackground(EmojiManager.getInstance().getCameraBitmap(), mBluredImage);
            }
            mBluredImage.setVisibility(View.VISIBLE);

            EmojiFaceTipsFragment f = EmojiFaceTipsFragment.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.fragmentContainer_info, f)
                    .commit();

            UserManager.getInstance().updateUserSettings("user_first_emoji_face", false, Boolean.class);
        }

        // Shows the offline hint at start, and onEvent(Event) toggles it later as the network
        // changes.
        if (!NetworkUtil.isNetworkAvailable()) {
            createNoConnectionView();
        }

        // Treats a short tap as a click that leaves selection mode. A tap counts when it lasts
        // under 100 ms and moves no more than 100 px on either axis. For example, down at
        // (200,300) and up 60 ms later at (250,310) gives moves of 50 and 10 and counts, while a
        // 150 ms press does not.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            private static final int MAX_CLICK_DURATION = 100;
            private long startClickTime;
            private float startX;
            private float startY;
            private int CLICK_ACTION_THRESHHOLD = 100;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startClickTime = Calendar.getInstance().getTimeInMillis();
                        startX = event.getX();
                        startY = event.getY();

                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
                        float endX = event.getX();
                        float endY = event.getY();

                        if (isAClick(startX, endX, startY, endY) && (clickDuration < MAX_CLICK_DURATION)) {
                            if (mTemplatesRectangleImageAdapter.isInSelectionMode()) {
                                mTemplatesRectangleImageAdapter.setInSelectionMode(false);
                            }
                        }
                    }
                }

                // Returning false leaves the event to the ViewPager, so swipes still page.
                return false;
            }

            private boolean isAClick(float startX, float endX, float startY, float endY) {
                float differenceX = Math.abs(startX - endX);
                float differenceY = Math.abs(startY - endY);

                // The bound is inclusive, so a move of exactly 100 px still counts as a click.
                return !(differenceX > CLICK_ACTION_THRESHHOLD) && !(differenceY > CLICK_ACTION_THRESHHOLD);
            }

        });

        // Keeps the thumbnail strip in step: it highlights the current item and scrolls one item
        // past it in the direction of travel. Moving from page 2 to 3 scrolls to item 4, and
        // moving from 3 to 2 scrolls to item 1.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            boolean direction = false;// true - to next page, false - to previous page
            int currentPageNumber = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTemplatesRectangleImageAdapter.setSelectedItem(position);
                Log.d(TAG, "onPageSelected, position = " + position);
                try {

                    // currentPageNumber starts at 0, so the first selection is compared with page
                    // 0.
                    if (position > currentPageNumber) {
                        direction = true;
                        mTemplatesRecyclerView.getLayoutManager().scrollToPosition(position + 1);
                    } else {
                        mTemplatesRecyclerView.getLayoutManager().scrollToPosition(position - 1);
                        direction = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                currentPageNumber = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name through the application object each time the screen resumes.
        StickerMarketApplication.getInstance().sendScreenName("EmojiFace preview");
    }

    /**
     * One empty entry per image, so list indexes match pager positions.
     */
    private void initOverlayViewList() {
        for (int i = 0; i < mTemplate.getSetInfo().getImages().size(); i++) {
            mMaskOverlayInfoList.add(new OverlayViewUpdateEvent());
        }
    }

    private void configureRecyclerView(Context context) {
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mTemplatesRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Deletes each entry listed directly in the app's Pictures folder, then recycles the camera
     * bitmap held by EmojiManager. File.delete does not remove a non-empty subfolder. This runs
     * both when Back leaves the screen and in onDestroy.
     */
    private void deleteGeneratedBitmaps() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StickerMarket");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
        EmojiManager.getInstance().recycleCameraBitmap();
    }

    /**
     * Casts the view to ImageView, so callers must pass one.
     */
    public void blurBackground(Bitmap bitmap, View backgroundImage) {
        blur(EmojiPreviewSetActivity.this, bitmap, (ImageView) backgroundImage);

    }

    /**
     * Shrinks the image, blurs a same-size copy with RenderScript, and shows it stretched with
     * FIT_XY. The RenderScript objects are destroyed once the result is copied out. The image must
     * be at least 5 px on each side, since smaller sides round to 0 and createScaledBitmap rejects
     * a zero size.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void blur(Context ctx, Bitmap image, ImageView imageView) {
        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, width, height, false);
        // createBitmap copies the shrunken bitmap to give an output buffer of the same size and
        // config. U8_4 expects four 8-bit channels per pixel, as in ARGB_8888.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(ctx);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        imageView.setImageBitmap(outputBitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Hides only the blurred backdrop; onBackPressed calls it when it closes the tips.
     */
    public void hideBluredImage(){
        if (mBluredImage != null) {
            mBluredImage.setVisibility(View.GONE);
        }
    }

    /**
     * Builds fresh layout parameters on each call, with an 80 dp top margin for the hint text.
     * Bringing the toolbar to front keeps it drawn above the hint.
     */
    private void createNoConnectionView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, ViewUtils.dpToPx(this, 80), 0, 0);


        // The code point lies above the 16-bit range, so Character.toChars returns a surrogate
        // pair that makes a one-character string.
        String smile = new String(Character.toChars(0x1F60A));

        mNoConnectionHint.setVisibility(View.VISIBLE);
        String text = String.format(getString(R.string.ooops_no_connection), smile);
        mNoConnectionText.setText(text);
        mNoConnectionText.setLayoutParams(layoutParams);
        mNoConnectionText.setVisibility(View.VISIBLE);
        mToolbar.bringToFront();
    }


    /**
     * Does nothing while the progress overlay is visible, so Back cannot leave during a save.
     * Otherwise it pops the tips when they are visible. With no tips, super finishes the screen
     * when the back stack is empty, and the generated files are then deleted.
     */
    @Override
    public void onBackPressed() {

        if (mProgressContainer.getVisibility() != View.VISIBLE) {

            EmojiFaceTipsFragment tipsFragment = (EmojiFaceTipsFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer_info);

            if (tipsFragment != null && tipsFragment.isVisible()) {
                hideBluredImage();
                // Only the tips close; the screen and its photo stay.
                super.onBackPressed();
                return;
            }

            super.onBackPressed();
            deleteGeneratedBitmaps();
        }
    }

    /**
     * Jumps the pager to the clicked thumbnail without animation, then labels the done button from
     * the adapter's selection mode.
     */
    public void onEvent(AdapterClickedItemEvent adapter) {
        mChoosedTemplatePos = adapter.getPosition();
        mViewPager.setCurrentItem(mChoosedTemplatePos, false);

        if (mTemplatesRectangleImageAdapter.isInSelectionMode()){
            mDoneButton.setText("Done");
        } else {
            mDoneButton.setText("Save");
        }
    }

    /**
     * Copies the transform of one page into its stored entry. getNumber must lie within the image
     * count, or get throws IndexOutOfBoundsException.
     */
    public void onEvent(OverlayViewUpdateEvent updateEvent) {

        Log.e(TAG, "onEvent: Updating");
        OverlayViewUpdateEvent overlayViewInfo = getMaskOverlayInfoList().get(updateEvent.getNumber());

        overlayViewInfo.setRotation(updateEvent.getRotation());
        overlayViewInfo.setPivotX(updateEvent.getPivotX());
        overlayViewInfo.setPivotY(updateEvent.getPivotY());
        overlayViewInfo.setScaleX(updateEvent.getScaleX());
        overlayViewInfo.setScaleY(updateEvent.getScaleY());
        overlayViewInfo.setTranslationX(updateEvent.getTranslationX());
        overlayViewInfo.setTranslationY(updateEvent.getTranslationY());
    }

    /**
     * Mirrors the adapter's selection into the select-all button and hasSelectedTemplate. Any
     * selection shows the deselect label.
     */
    public void onEvent(ButtonStateEvent buttonStateEvent) {

        if (buttonStateEvent.isAllItemsDeselcted()) {
            hasSelectedTemplate = false;
            mSelectAllButton.setText(R.string.select_button_text);
            mSelectAllButton.setSelected(false);

        } else {

            hasSelectedTemplate = true;
            mSelectAllButton.setText(R.string.deselect_button_text);
            mSelectAllButton.setSelected(true);
        }

        if (mTemplatesRectangleImageAdapter.isInSelectionMode()){
            mDoneButton.setText("Done");
        } else {
            mDoneButton.setText("Save");
        }
    }

    /**
     * Only NETWORK_CHANGE is handled; other event types fall through the switch and are ignored.
     */
    public void onEvent(Event event) {
        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                if (!NetworkUtil.isNetworkAvailable()) {
                    createNoConnectionView();
                } else {
                    mNoConnectionHint.setVisibility(View.GONE);
                }
                break;
        }
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onClick(View v) {
        // This is the adapter's live array; the select-all branch writes into it directly and then
        // refreshes the adapter.
        boolean[] states = mTemplatesRectangleImageAdapter.getSelectedStatesList();
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.done_button:
                // While in selection mode, the first press only leaves that mode and relabels the
                // button; it takes a second press to save.
                if (mTemplatesRectangleImageAdapter.isInSelectionMode()){
                    mTemplatesRectangleImageAdapter.setInSelectionMode(false);
                    mDoneButton.setText(getString(R.string.save));

                } else {
                    final boolean[] statesFinal = mTemplatesRectangleImageAdapter.getSelectedStatesList();


                    if (!hasSelectedTemplate) {
                        showAlertDialog();
                    } else {
                        EventBus.getDefault().post(
                                new GenerateBitmapEvent(mViewPager.getCurrentItem(), statesFinal, new GenerateBitmapEvent.GenerateBitmapsCallback() {
                                    @Override
                                    public void onUpdate(int totalCount, int complated) {
                                    }

                                    @Override
                                    public void onGeneratingStarted(int totalCount, int complated) {

                                        showProgressDialog(getString(R.string.saving_face_emojis_no_numbers), R.drawable.progress_upload_anim);

                                    }

                                    @Override
                                    public void onGeneratingFinished(final ArrayList<Integer> selectedIndexesList) {
                                        // Shows the starting count, which is 0 after a fresh
                                        // start, against the number of selected images.
                                        String msg = String.format(getString(R.string.saving_face_emojis), reqeustCount, selectedIndexesList.size());
                                        updateProgressDialogMessage(msg);

                                        String setID = mTemplate.getSetInfo().getId();

                                        // Creates one user set on the server. On success each
                                        // selected image is uploaded into it, and on failure only
                                        // the overlay is hidden.
                                        EmojiManager.getInstance().generateUserEmojiSet(setID, new CallbackAdapter<EmojiGenerateSetResp>() {
                                            // Shared by all upload callbacks of this set, so only
                                            // the first successful upload inserts the keyboard tab
                                            // row.
                                            AddToKeyboardItem addToKeyboardItem;

                                            @Override
                                            public void success(final EmojiGenerateSetResp emojiGenerateSetResp) {
                                                // Each selected index i maps to the file IMG_i.jpg
                                                // in the Pictures folder; index 4, for example,
                                                // reads IMG_4.jpg. A missing folder or file throws
                                                // RuntimeException from inside this callback.
                                                for (int i = 0; i < selectedIndexesList.size(); i++) {
                                                    final String generatedSetID = emojiGenerateSetResp.getSetInfo().getId();
                                                    String usedTemplateID = mTemplate.getSetInfo().getImages().get(selectedIndexesList.get(i)).getId();
                                                    String userTemplateSetID = emojiGenerateSetResp.getSetInfo().getTemplate_id();

                                                    String generatedImagePath;

                                                    File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "StickerMarket");

                                                    if (folder.exists()) {
                                                        File image = new File(folder, "IMG_" + selectedIndexesList.get(i) + ".jpg");

                                                        if (image.exists()) {
                                                            generatedImagePath = image.getAbsolutePath();
                                                        } else {
                                                            throw new RuntimeException("cannot find image in " + image.getAbsolutePath());
                                                        }

                                                    } else {
                                                        throw new RuntimeException("cannot find file in " + folder.getAbsolutePath());
                                                    }

                                                    EmojiManager.getInstance().addEmojifaceToUserSet(generatedSetID, generatedImagePath, usedTemplateID, userTemplateSetID, new CallbackAdapter<EmojiAddToUserSetResp>() {
                                                        @Override
                                                        public void success(EmojiAddToUserSetResp emojiAddToUserSetResp) {
                                                            if (addToKeyboardItem == null) {
                                                                addToKeyboardItem = new AddToKeyboardItem();
                                                                addToKeyboardItem.setName(generatedSetID);
                                                                addToKeyboardItem.setStatus("New");
                                                                EmojiFaceDbManager.getInstance().insertTab(addToKeyboardItem);


                                                            }
                                                            // Both outcomes are counted, so the total is reached
                                                            // even when some uploads fail.
                                                            checkFinished(true, selectedIndexesList.size());
                                                        }

                                                        @Override
                                                        public void failure(Throwable body) {
                                                            checkFinished(false, selectedIndexesList.size());
                                                        }
                                                    });
                                                }

                                            }

                                            @Override
                                            public void failure(Throwable body) {
                                                closeProgressDialog();
                                            }
                                        });

                                    }
                                })
                        );
                    }
                }
                break;
            case R.id.select_all_btn:


                // Select-all toggles the button's selected state, writes that value into every
                // selection flag, and refreshes the adapter so the thumbnails redraw.
                mSelectAllButton.setSelected(!mSelectAllButton.isSelected());

                boolean areItemsSelected = mSelectAllButton.isSelected();

                mSelectAllButton.setText(areItemsSelected ? R.string.deselect_button_text : R.string.select_button_text);

                hasSelectedTemplate = areItemsSelected;

                if (hasSelectedTemplate) {
                    mDoneButton.setText("Save");
                } else {
                    mDoneButton.setText("Save");
                }

                for (int i = 0; i < states.length; i++) {
                    states[i] = areItemsSelected;
                }

                mTemplatesRectangleImageAdapter.notifyDataSetChanged();

                break;

            case R.id.tips_info_button:

                // Same path as the first-run tips: a blurred backdrop when a camera bitmap exists,
                // with the fragment put on the back stack.
                mBluredImage.setVisibility(View.VISIBLE);

                if (EmojiManager.getInstance().getCameraBitmap() != null) {
                    blurBackground(EmojiManager.getInstance().getCameraBitmap(), mBluredImage);
                }

                EmojiFaceTipsFragment f = EmojiFaceTipsFragment.newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .addToBackStack(null)
                        .add(R.id.fragmentContainer_info, f)
                        .commit();

                break;

        }
    }

    /**
     * Dismisses any earlier dialog before showing a new one. On the first call the field is null,
     * and the exception that follows is caught and ignored.
     */
    public void showAlertDialog() {
        try {
            mNotSelectedAlertDialog.dismiss();
        } catch (Exception e) {
        }

        String smile = new String(Character.toChars(0x1F60A));

        mNotSelectedAlertDialog = new AlertDialog.Builder(this).setTitle("Oops " + smile).
                setMessage("You forgot to select an emojiface").
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }



    /**
     * Receives the failure count once all uploads of a save have answered.
     */
    interface UploadCallback {
        void onSuccess(int failCount);
    }

    @Override
    protected void onStart() {
        // Registering here and unregistering in onStop limits event delivery to the visible
        // period. Plain posts sent while stopped are not delivered later.
        EventBus.getDefault().register(this);
        super.onStart();
        // Each start with no save in progress begins a fresh progress count.
        if (mProgressContainer.getVisibility() != View.VISIBLE) {
            reqeustCount = 0;
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the generated files and recycles the camera bitmap whenever the activity is
        // destroyed, even after a successful save.
        deleteGeneratedBitmaps();
        super.onDestroy();
    }


    /**
     * Gives one PreviewSetFragment per template image, built from its position, the template and
     * the shared bundle. FragmentPagerAdapter keeps created fragments in the manager and calls
     * getItem only for positions it has not yet created.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        TemplatesDownloadedListItem mTemplate;
        private final Bundle mBundle;

        MyFragmentPagerAdapter(FragmentManager fm, TemplatesDownloadedListItem template, Bundle bundle) {
            super(fm);
            this.mTemplate = template;
            mBundle = bundle;
        }

        @Override
        public Fragment getItem(int position) {
            return PreviewSetFragment.newInstance(position, mTemplate, mBundle);
        }

        @Override
        public int getCount() {
            return mTemplate.getSetInfo().getImages().size();
        }

    }

}
