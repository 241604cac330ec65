package com.velronix;

import android.annotation.SuppressLint;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnenor.VelneNor;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velronix.emoji_icons.Emojicon;
import com.velronix.events.ApplyGifEvent;
import com.velronix.events.ApplyImageEvent;
import com.velronix.events.ApplyTextEvent;
import com.velronix.events.FillRecentEvent;
import com.velronix.events.ShowSomethingEvent;
import com.velronix.events.ShowStickerPreviewEvent;
import com.velronix.events.UpdateKeyboardDataEvent;
import com.velronix.model.ImageListSet;
import com.velronix.model.data.KeyboardPageType;
import com.velronix.model.managers.KeyboardManager;
import com.velronix.model.managers.RecentEmojiconDbManager;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.response.StickerMarketResponse;
import com.velronix.model.network.data.smile.SmileRequestItem;
import com.velronix.model.network.manager.SmileManager;
import com.velronix.model.network.manager.UserManager;
import com.velronix.ui.adapters.EmojiAdapter;
import com.velronix.ui.adapters.GifPagerAdapter;
import com.velronix.ui.adapters.GifResultAdapter;
import com.velronix.ui.adapters.KeyboardPagerAdapter;
import com.velronix.ui.adapters.PatternAdapter;
import com.velronix.ui.adapters.RecentPagerAdapter;
import com.velronix.ui.adapters.SmilesAdapter;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.ui.layouts.CustomViewPager;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.Util;
import com.velronix.utils.view.FrescoImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keyboard service that reacts to bus events: it refreshes the recent pages, reloads keyboard
 * data, sends text, images and gifs into the current editor, and shows sticker previews.
 */
public class SoftKeyboard extends VelneNor implements TextView.OnEditorActionListener,
        View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnLongClickListener {

    private String mAppPackageName;

    private ViewGroup mView;

    private ViewPager mMainPager;
    private ViewPager mRecentPager;

    private CustomViewPager mGifMainPager;

    private ViewPager mPatternMainPager;

    private CustomViewPager mSmileMainPager;

    private boolean mGifSupported;
    public boolean mImageSupported;
    private KeyboardPagerAdapter mPagerAdapter;
    private SimpleDraweeView mShareView;
    private EmojiAdapter mStickerAdapter;

    private KeyboardPagerAdapter mPatternPagerAdapter;
    private KeyboardPagerAdapter mEmojiconPagerAdapter;
    private GifPagerAdapter mGifPagerAdapter;
    private RecentPagerAdapter mRecentPagerAdapter;
    private SmilesAdapter mSmilesAdapter;
    private List<SmileRequestItem> mOfflineSmileRequestList;
    private int mStickerPreviousPosition;
    private int mGifsPreviousPosition;
    private int mFaceEmojisPreviousPosition;
    private int mEmojiPreviousPosition;
    private AlertDialog mOptionsDialog;

    /**
     * Maps messenger apps to their package names. The values are compared with mAppPackageName,
     * and DEFAULT holds the literal "default".
     */
    public enum AppPackageName {
        FACEBOOK("com.facebook.katana"),
        MESSENGER("com.facebook.orca"),
        SNAPCHAT("com.snapchat.android"),
        GOOGLE_ALO("com.google.android.apps.fireball"),
        KIK("kik.android"),
        WHATSAPP("com.whatsapp"),
        WECHAT("com.tencent.mm"),
        VIBER("com.viber.voip"),
        TELEGRAMM("org.telegram.messenger"),
        HANGOUTS("com.google.android.talk"),
        VK("com.vkontakte.android"),
        SLACK("com.Slack"),
        GOOGLE_QUICK_SEARCH("com.google.android.googlequicksearchbox"),
        DEFAULT("default");

        private final String value;

        AppPackageName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * This event is called when recently used items change,
     * for the sticker, gif and generated pages
     *
     * @param event contains the type of the recently used items
     */

    @SuppressWarnings("unused")
    public void onEvent(FillRecentEvent event) {
        // updateRecentItemsByType returns one list for all recent kinds: index 0 holds the sticker
        // ImageListSet, index 1 the gif ArrayList and index 2 the generated ImageListSet. Each
        // branch below reads only its own slot.
        switch (event.getRecentItemType()) {
            case STICKER:
                // The recent page is the view tagged with the Integer 0. It is rebuilt in place
                // only when the stored previous position is 1; otherwise only the pager adapter
                // data below is replaced.
                if (mStickerPreviousPosition == 1) {
                    View stickerRecentPage = mMainPager.findViewWithTag(0);
                    CustomTextView emptyTextView = (CustomTextView) stickerRecentPage.findViewById(R.id.no_dataList);
                    RecyclerView stickerRecyclerView = (RecyclerView) stickerRecentPage.findViewById(R.id.emojiContainer);
                    stickerRecyclerView.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.GONE);
                    // The sticker adapter is reused across events: new data is set and the adapter
                    // reattached instead of building a new one.
                    if (mStickerAdapter == null) {
                        mStickerAdapter = new EmojiAdapter((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0), this, R.layout.item_emoji_list, false);
                        if (Util.isPortrait(this)) {
                            // Four columns in portrait and seven in landscape.
                            stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                        } else {
                            stickerRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(7, StaggeredGridLayoutManager.VERTICAL));
                        }
                        stickerRecyclerView.setAdapter(mStickerAdapter);
                    } else {
                        mStickerAdapter.setImageListSet((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0));
                        stickerRecyclerView.setAdapter(mStickerAdapter);
                    }
                    mStickerAdapter.setShareView(mShareView);
                    mStickerAdapter.notifyDataSetChanged();
                }
                mPagerAdapter.setRecentPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(0), 1);
                break;
            case GIF:
                if (mGifsPreviousPosition == 1) {
                    View gifRecentPage = mGifMainPager.findViewWithTag(0);

                    CustomTextView serachTextView = (CustomTextView) gifRecentPage.findViewById(R.id.no_dataList);
                    serachTextView.setVisibility(View.GONE);
                    /*Recent adapter for fill correct data into the recently used tab*/

                    GifResultAdapter gifAdapter = new GifResultAdapter((ArrayList) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(1), SoftKeyboard.this, R.layout.item_gif_result);
                    gifAdapter.setShareView(mShareView);
                    RecyclerView gifRcyclerView = (RecyclerView) gifRecentPage.findViewById(R.id.gifContainer);
                    gifRcyclerView.setVisibility(View.VISIBLE);
                    if (Util.isPortrait(this)) {
                        // Two gif columns in portrait and four in landscape.
                        gifRcyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    } else {
                        gifRcyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
                    }
                    gifRcyclerView.setAdapter(gifAdapter);
                }
                if(mGifPagerAdapter != null) {
                    mGifPagerAdapter.setPageData(0,
                        (ArrayList) KeyboardManager.getInstance()
                        .updateRecentItemsByType(event.getRecentItemType()).get(1));
                }
                break;
            case GENERATED:
                if (mFaceEmojisPreviousPosition == 1) {
                    View patternRecentPage = mPatternMainPager.findViewWithTag(0);
                    CustomTextView serachTextView = (CustomTextView) patternRecentPage.findViewById(R.id.no_dataList);
                    serachTextView.setVisibility(View.GONE);
                    PatternAdapter patternAdapter = new PatternAdapter((ImageListSet) KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(2), this, R.layout.item_icrop_keyboard, 3, mShareView);
                    RecyclerView patternRecyclerView = (RecyclerView) patternRecentPage.findViewById(R.id.patternContainer);
                    patternRecyclerView.setVisibility(View.VISIBLE);
                    if (Util.isPortrait(this)) {
                        // Five pattern columns in portrait and seven in landscape.
                        patternRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
                    } else {
                        patternRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 7));
                    }
                    patternRecyclerView.setAdapter(patternAdapter);
                }
                // mPagerAdapter and mPatternPagerAdapter are used here without a null check, so
                // STICKER and GENERATED events must arrive after both adapters exist.
                mPatternPagerAdapter.setRecentPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()).get(2), 3);
                break;
        }
        // The recent pager receives the full three-slot list, not only the slot that changed.
        if (mRecentPagerAdapter != null) {
            mRecentPagerAdapter.setPageData(KeyboardManager.getInstance().updateRecentItemsByType(event.getRecentItemType()));
        }
    }

    /**
     * This event reloads the keyboard data of the given type
     *
     * @param event UpdateKeyboardDataEvent
     */

    @SuppressWarnings("unused")
    public void onEvent(UpdateKeyboardDataEvent event) {
        switch (event.getType()) {

            case STICKER:
                if (mPagerAdapter != null) {
                    initStickerLayout();
                }
                break;
            case GIF:
                if (mPagerAdapter != null) {
                    initGifLayout();
                }
                break;
            case PATTERN:
                if (mPatternPagerAdapter != null) {
                    // The cached face list and the first-loaded flag are reset before reloading,
                    // so initPatternsLayout starts from an empty list.
                    KeyboardManager.getInstance().setEmojiFaceMainImageList(new ArrayList<>());
                    KeyboardManager.getInstance().setFirstLoaded(false);
                    initPatternsLayout(1, 10);
                }
                break;
            case ALL:
                if (mPagerAdapter != null) {
                    initStickerLayout();
                    if (mRecentPager != null) {
                        initRecentLayout();
                    }
                }
                // ALL always rereads the recent emoji list from the database, even when no pager
                // has been built yet.
                List<Emojicon> emojicons = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                if (mEmojiconPagerAdapter != null) {
                    mEmojiconPagerAdapter.setRecentPageData(emojicons, 2);
                    mEmojiconPagerAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyImageEvent event) {
        // The format is the text after the last dot, for example "stickers/cat.webp" gives "webp".
        // A path with no dot yields the whole path.
        String format = event.getImageUrl()
                .substring(event.getImageUrl().lastIndexOf(".") + 1);

        Uri contentUri;

        // VK gets a plain file uri instead of a FileProvider uri
        if (mAppPackageName.equals(AppPackageName.VK.getValue())) {
            contentUri = Uri.fromFile(new File(event.getImageUrl()));
        } else {
            // FileProvider.getUriForFile throws IllegalArgumentException when the file lies
            // outside the paths configured for this authority.
            contentUri = FileProvider.getUriForFile(
                    this,
                    "com.velronix.fileprovider",
                    new File(event.getImageUrl()));
        }

        // Editors accepting images through commitContent get the content directly; all others
        // receive it through an intent.
        if (mImageSupported) {
            shareNativeImage(contentUri, format);
        } else {
            startIntent(contentUri, format);
        }
    }

    /**
     * Matches the sticker container to the letter keyboard height only when that height exceeds
     * 200sdp. For example, 600 px of keys, 10 + 10 px of padding and 80 px of suggestions give 700
     * px. Smaller totals leave the layout height as it is.
     */
    private void setStickerKeyboardContainerHeightDynamically(View view) {
        if (getCurrentKeyboard() != null && view != null && getInputView() != null) {
            ViewGroup.LayoutParams stickerKeyboardLayaoutparams = view.getLayoutParams();
            /*calculate dynamic sticker keyboard height*/
            int alphabetKeyboardHeight = getCurrentKeyboard().getHeight() + getInputView().getPaddingTop() + getInputView().getPaddingBottom() + mContainerSuggestions.getHeight();
            if (alphabetKeyboardHeight > getResources().getDimension(R.dimen._200sdp)) {
                stickerKeyboardLayaoutparams.height = alphabetKeyboardHeight;
                view.setLayoutParams(stickerKeyboardLayaoutparams);
                // The soft input window is resized after the container so the taller layout is not
                // clipped.
                updateSoftInputWindowLayoutParameters(mView);
            }
        }
    }

    private void sendEmoji(String emojiCode, String emojiUnicode) {
        // Both callbacks only defer to CallbackAdapter, so the result does not affect the
        // keyboard.
        SmileManager.getInstance().sendEmoji(new SmileRequestItem(emojiCode, emojiUnicode, getCurrentInputEditorInfo().packageName), new CallbackAdapter<StickerMarketResponse>() {
            @Override
            public void success(StickerMarketResponse o) {
                super.success(o);
            }

            @Override
            public void failure(Throwable error) {
                super.failure(error);
            }
        });
    }
    /**
     * This method sends offline smiles in batches of at most Constants.OFFLINE_SMILE_COUNT
     *
     * @param offlineSmileList list of offline smiles
     */

    private void sendOfflineEmojiList(List<SmileRequestItem> offlineSmileList) {
        // Sends at most Constants.OFFLINE_SMILE_COUNT items per request. With a limit of 50, a
        // backlog of 120 goes out as 50, 50 and 20, and the next call with an empty list sends
        // nothing. Under the limit the field holds the caller's list itself.
        mOfflineSmileRequestList = new ArrayList<>();
        if (offlineSmileList.size() > Constants.OFFLINE_SMILE_COUNT) {
            int count = 0;
            for (SmileRequestItem smileRequestItem : offlineSmileList) {
                // The loop keeps counting past the limit but adds nothing more, so only the first
                // items in list order are taken.
                if (count < Constants.OFFLINE_SMILE_COUNT) {
                    mOfflineSmileRequestList.add(smileRequestItem);
                }
                count++;
            }
        } else {
            mOfflineSmileRequestList = offlineSmileList;
        }
        if (mOfflineSmileRequestList.size() >= 1) {
            SmileManager.getInstance().sendOfflineEmojiList(mOfflineSmileRequestList, new CallbackAdapter<StickerMarketResponse>() {
                @Override
                public void success(StickerMarketResponse o) {
                    // The sent batch must be cleared before recursing, or the same items would be
                    // fetched and sent again. On failure the chain stops and the items stay
                    // stored.
                    SmileManager.getInstance().clearSomeSmileList(mOfflineSmileRequestList.size());
                    sendOfflineEmojiList(SmileManager.getInstance().getOfflineSmileList());
                }

                @Override
                public void failure(Throwable error) {
                    super.failure(error);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyTextEvent event) {
        // Usage is reported only for a logged-in user with network, but the text is always
        // committed. A position of 1 places the cursor after it.
        if (UserManager.getInstance().getUser() != null && NetworkUtil.isNetworkAvailable()) {
            sendEmoji(event.getText(), event.getText());
        }
        InputConnection ic = getCurrentInputConnection();
        // getCurrentInputConnection can return null when no editor is bound, so this event must
        // only arrive while one is.
        ic.commitText(event.getText(), 1);

        // Text coming from the GIF page does not touch the recent emoji page.
        if (event.getType() != KeyboardPageType.GIF) {
            if (mEmojiconPagerAdapter != null) {
                List<Emojicon> emojicons = RecentEmojiconDbManager.getInstance().getRecentEmojiconList();
                if (mEmojiPreviousPosition == 1) {
                    View stickerRecentPage = mSmileMainPager.findViewWithTag(0);
                    if (stickerRecentPage != null && mEmojiconPagerAdapter != null) {
                        CustomTextView emptytextview = (CustomTextView) stickerRecentPage.findViewById(R.id.no_dataList);
                        RecyclerView emojiRecyclerView = (RecyclerView) stickerRecentPage.findViewById(R.id.smileContainer);
                        emptytextview.setVisibility(View.GONE);
                        emojiRecyclerView.setVisibility(View.VISIBLE);
                        // The smiles adapter is built once. The recycler view and
                        // mEmojiconPagerAdapter get the same span count, 7 in portrait and 13 in
                        // landscape, so both grids stay in step.
                        if (mSmilesAdapter == null) {
                            mSmilesAdapter = new SmilesAdapter(this, mEmojiconPagerAdapter);
                            if (Util.isPortrait(this)) {
                                emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
                                mEmojiconPagerAdapter.setSpanCount(7);
                            } else {
                                emojiRecyclerView.setLayoutManager(new GridLayoutManager(this, 13));
                                mEmojiconPagerAdapter.setSpanCount(13);
                            }
                        }
                        mSmilesAdapter.setEmojisListSet(emojicons);
                        emojiRecyclerView.setAdapter(mSmilesAdapter);
                    }
                }
                mEmojiconPagerAdapter.setRecentPageData(emojicons, 2);
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShowStickerPreviewEvent event) {
        // A long press opens the preview, and any other preview event, such as the release, closes
        // it.
        if (event.getLongPressed()) {
            showStickerPreviewDialog(event);
        } else {
            if (mOptionsDialog != null) {
                mOptionsDialog.dismiss();
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ApplyGifEvent event) {
        String format = event.getPath()
                .substring(event.getPath().lastIndexOf(".") + 1);
        Uri contentUri = FileProvider.getUriForFile(
                this,
                "com.velronix.fileprovider",
                new File(event.getPath()));

        if (mGifSupported) {
            shareNativeImage(contentUri, format);
        } else {
            // Without gif support a download-only event ends here with nothing sent.
            if (!event.isDownloadOnly()) {
                shareGif(event.getUri());
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(ShowSomethingEvent event) {
        if(event.isShow()){
            showWriteExternalStoragePermissionDialog();
        }
    }

    /** dialog for activation permission */
    private void showWriteExternalStoragePermissionDialog() {

        // A service has no activity window. The dialog therefore borrows the keyboard view's
        // window token and the attached-dialog type, and mView must already be attached or the
        // token is null.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyAlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.write_external_storage_permission);
        alertDialogBuilder
                .setMessage(R.string.activate_your_permission)
                .setCancelable(false)
                .setPositiveButton("Allow",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        settingsIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        // NEW_TASK is required because the settings screen is started from a
                        // service context.
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        SoftKeyboard.this.startActivity(settingsIntent);
                    }
                })
                .setNegativeButton("Deny",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams lp;
        lp = window.getAttributes();
        lp.token = mView.getWindowToken();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        // FLAG_ALT_FOCUSABLE_IM keeps the dialog from taking input focus away from the editor the
        // keyboard serves.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertDialog.show();
    }

    /**
     * This method shares animated sticker and gif image if support Media Content API
     *
     * @param uri    current gif item uri
     * @param format gif item extension
     */

    public void shareNativeImage(Uri uri, String format) {

        // The format becomes the MIME subtype, so a "gif" file is offered as "image/gif".
        InputContentInfoCompat inputContentInfo = new InputContentInfoCompat(
                uri, new ClipDescription("Sticker Market Keyboard", new String[]{"image/" + format}), null);
        InputConnection inputConnection = getCurrentInputConnection();
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        int flags = 0;
        // From API 25 the read grant travels with commitContent through the flag. Below that the
        // target package gets the grant directly, and a failed grant is ignored so the commit is
        // still attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            flags |= InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        } else {
            try {
                // Below API 25 the read permission is granted to the target application directly.
                grantUriPermission(editorInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
            }
        }
        InputConnectionCompat.commitContent(
                inputConnection, editorInfo, inputContentInfo, flags, null);
    }

    /**
     * This method shares gif image if not support Media Content API
     *
     * @param uri current gif image uri
     */

    public void shareGif(Uri uri) {

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sharingIntent.setPackage(mAppPackageName);
        sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        sharingIntent.setType("image/gif");
        // The intent is pinned to the current app's package. If that app has no ACTION_SEND
        // handler for gifs, nothing is started and the gif is silently not shared.
        if (sharingIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(sharingIntent);
        }
    }

    @SuppressLint("InflateParams")
    private void showStickerPreviewDialog(ShowStickerPreviewEvent event) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppTheme_NoActionBarFullScreen);
        builder.setCancelable(true);
        View dialogView = this.getLayoutInflater().inflate(R.layout.keyboard_sticker_preview_dialog, null);
        builder.setView(dialogView);
        final SimpleDraweeView stickerItemPreviewImage = (SimpleDraweeView) dialogView.findViewById(R.id.stickerPreview);
        final SimpleDraweeView stickerItemGifPreviewImage = (SimpleDraweeView) dialogView.findViewById(R.id.stickerGifPreview);
        /*progressbar shown while the full source loads*/
        final ProgressBar animatedStickerProgressBar = (ProgressBar) dialogView.findViewById(R.id.previewProgressBar);
        animatedStickerProgressBar.setVisibility(event.getFullSource() != null ? View.VISIBLE : View.GONE);
        final FrescoImageLoader imageLoader = new FrescoImageLoader(this, stickerItemPreviewImage, true);
        final FrescoImageLoader gifLoader = new FrescoImageLoader(this, stickerItemGifPreviewImage, true);

        /*load listener for animated sticker after load medium image*/
        imageLoader.setLoadListener(new FrescoImageLoader.LoadListener() {
            @Override
            public void onLoadFinish() {
                Log.i(SoftKeyboard.class.getSimpleName(), "Preview image load completed");
                if (event.getFullSource() != null) {
                    gifLoader.load(event.getFullSource());
                }
            }

            @Override
            public void onShareFinish() {

            }
        });

        /*Load Listener for GIF*/
        gifLoader.setLoadListener(new FrescoImageLoader.LoadListener() {

            @Override
            public void onLoadFinish() {

                Log.i(SoftKeyboard.class.getSimpleName(), "Gif Source is not null");
                // Once the full source is shown, the static preview and the spinner are hidden for
                // good.
                stickerItemPreviewImage.setVisibility(View.GONE);
                animatedStickerProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onShareFinish() {
            }
        });



        imageLoader.load(event.getStickeriItem());
        // Only one preview dialog exists at a time. The previous one is dismissed before the field
        // is replaced, so a later release event closes the current preview.
        if (mOptionsDialog != null && mOptionsDialog.isShowing()) {
            mOptionsDialog.dismiss();
        }

        mOptionsDialog = builder.create();
        Window window = mOptionsDialog.getWindow();
        // With no window the dialog is created but never shown.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(window.getAttributes());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.token = mView.getWindowToken();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            // The mask lists three flags but the value sets only FLAG_LAYOUT_IN_SCREEN, so this
            // call also clears FLAG_NOT_FOCUSABLE and FLAG_DIM_BEHIND on the preview window.
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mOptionsDialog.show();
        }
    }
}
