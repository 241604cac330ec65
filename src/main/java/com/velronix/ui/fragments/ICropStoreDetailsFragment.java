/*
 * Shows a swipeable full-screen pager over a list of store items, starting at the 1-based position
 * passed in the arguments, with a slide-up action panel for edit, share, save and remove. Page
 * changes keep mUrl, fileName, icropID and mTag pointing at the shown item, and every action reads
 * those fields. Saving posts progress events, closes the fragment, downloads the image on a
 * background task and writes it as a JPEG into the public Pictures folder, then shows a
 * short-lived dialog. Removing closes the fragment and posts a DeleteICropEvent; a tap on the
 * pager or background also closes it.
 */
package com.velronix.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.events.DeleteICropEvent;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.model.network.data.icrop.IcropItem;
import com.velronix.ui.GeneratedActivity;
import com.velronix.ui.adapters.ICropDetailsPagerAdapter;
import com.velronix.ui.layouts.ClickableViewPager;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ICropStoreDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Action buttons in the slide-up panel; all four route to onClick in this fragment.
     */
    private CustomButton editStickerButton, shareStickerButton, saveStickerButton, removeStickerButton;
    private ViewGroup hiddenPanel;
    /**
     * Starts false, so the first slideUpDown call in onCreateView shows the panel.
     */
    private boolean isPanelShown;
    /**
     * Items received through the "arrayList" argument; the same list backs the pager adapter, so
     * page indexes and list indexes match.
     */
    private ArrayList<IcropItem> mList;
    /**
     * URL of the shown item and its last path segment, used as the saved file name; for
     * ".../a/pic.jpg" fileName is "pic.jpg".
     */
    private String mUrl, fileName;
    private ClickableViewPager mPager;
    private CustomTextView mPageNumber;
    /**
     * 1-based number of the shown page, displayed as "current/total" and converted back to a
     * 0-based index for removal.
     */
    private int currentPage;
    private String icropID, mTag;
    /**
     * Context kept by saveImage so the media scan and dialog still have a context after the
     * fragment has been removed and getActivity() may return null.
     */
    private Context mSaveContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_icrop_store_image_zoom, container, false);

        hiddenPanel = (ViewGroup) fragmentView.findViewById(R.id.hidden_panel);
        // Set invisible first, then slideUpDown animates it up and makes it visible.
        hiddenPanel.setVisibility(View.INVISIBLE);
        slideUpDown(hiddenPanel);

        editStickerButton = (CustomButton) fragmentView.findViewById(R.id.edit_sticker_icrop_btn);
        shareStickerButton = (CustomButton) fragmentView.findViewById(R.id.share_sticker_icrop_btn);
        saveStickerButton = (CustomButton) fragmentView.findViewById(R.id.save_sticker_icrop_btn);
        removeStickerButton = (CustomButton) fragmentView.findViewById(R.id.remove_sticker_icrop_btn);

        editStickerButton.setOnClickListener(this);
        shareStickerButton.setOnClickListener(this);
        saveStickerButton.setOnClickListener(this);
        removeStickerButton.setOnClickListener(this);

        // Position arrives as a string and must parse as an integer from 1 to mList.size(), or
        // parsing or the list lookup throws.
        String strPageNumber = getArguments().getString("Position");
        mPageNumber = (CustomTextView) fragmentView.findViewById(R.id.icrop_page_txtview);
        currentPage = Integer.parseInt(strPageNumber);

        Bundle extras = getArguments();
        mList = (ArrayList<IcropItem>) extras.getSerializable("arrayList");
        icropID = extras.getString("icropID");
        mTag = extras.getString("tag");
        // The page number is 1-based, so "3" reads index 2. mUrl, fileName, icropID and mTag
        // follow the shown page when the pager moves.
        mUrl = mList.get(currentPage - 1).getUrl();
        fileName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
        mPageNumber.setText(currentPage + "/" + mList.size());

        mPager = (ClickableViewPager) fragmentView.findViewById(R.id.icrop_details_viewpager);
        mPager.setAdapter(new ICropDetailsPagerAdapter(mList, getActivity()));
        // The pager index is 0-based, so page 3 opens at item 2.
        mPager.setCurrentItem(currentPage - 1);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Moves the counter one step toward the selected page: with currentPage 3,
                // selecting index 3 gives 3 < 4 and the counter becomes 4; selecting index 1 gives
                // 3 < 2 false and it becomes 2.
                if (currentPage < i + 1) {
                    currentPage++;
                    mPageNumber.setText(currentPage + "/" + mList.size());
                } else {
                    currentPage--;
                    mPageNumber.setText(currentPage + "/" + mList.size());
                }
                // A trailing loader row has no URL and keeps the actions on the last item.
                if (mList.get(i).getUrl() != null) {
                    mUrl = mList.get(i).getUrl();
                    fileName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
                    icropID = mList.get(i).getId();
                    mTag = mList.get(i).getTag();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mPager.setOnViewPagerClickListener(new ClickableViewPager.OnClickListener() {
            @Override
            public void onViewPagerClick(ViewPager v) {
                closeCurrentFragment();
            }
        });
        // Returning true consumes the touch, so any touch that reaches the root view closes the
        // fragment.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeCurrentFragment();
                return true;
            }
        });

        return fragmentView;
    }

    /**
     * Toggles hiddenPanel between shown and hidden using isPanelShown, starting the matching slide
     * animation before changing visibility; it acts on hiddenPanel whatever view is passed.
     */
    public void slideUpDown(final View view) {
        if (!isPanelShown) {
            // Show the panel
            Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
            hiddenPanel.startAnimation(bottomUp);
            hiddenPanel.setVisibility(View.VISIBLE);
            isPanelShown = true;
        } else {
            // Hide the Panel
            Animation bottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
            hiddenPanel.startAnimation(bottomDown);
            hiddenPanel.setVisibility(View.INVISIBLE);
            isPanelShown = false;
        }
    }

    /**
     * Shares the image URL as plain text through the system chooser, not the image itself.
     */
    public void shareSticker() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, mUrl);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
    }

    public void closeCurrentFragment() {
        // Only a visible fragment is removed, so taps after removal do nothing.
        if (this.isVisible()) {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            ft.remove(this);
            ft.commit();
        }
    }

    public void showDialog(String message) {
        // Save runs after closeCurrentFragment, so the fragment may be detached by now;
        // mSaveContext, set by saveImage, is then used. The context must be an Activity for the
        // cast below.
        Context dialogContext = getActivity() != null ? getActivity() : mSaveContext;
        // A screen that has already closed can show no dialog.
        if (((Activity) dialogContext).isFinishing()) return;
        View dialogView = LayoutInflater.from(dialogContext).inflate(R.layout.dialog_save_sticker, null);
        dialogView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView dialogMessage = (TextView) dialogView.findViewById(R.id.dialogMessage);
        dialogMessage.setText(message);

        final AlertDialog dialog = new AlertDialog.Builder(dialogContext, R.style.AlertDialogCustom).create();
        dialog.setView(dialogView);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A negative vertical margin shifts the dialog up from the centre by a fraction of the
        // screen height.
        dialog.getWindow().getAttributes().verticalMargin = -0.15f;
        dialog.show();

        // The Handler posts to the calling thread's looper, here the main thread from
        // onPostExecute, and dismisses the dialog after 1500 ms if it is still open.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 1500);
    }

    /**
     * Broadcasts a media-scan request for the saved file through mSaveContext, so saveImage must
     * set that field before calling this.
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mSaveContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the bitmap to Pictures/Sticker Market/imageName as JPEG at quality 100, replacing any
     * file with that name. A null bitmap, such as from a failed download, throws at compress and
     * takes the catch path.
     */
    public void saveImage(Context context, Bitmap bitmap, String imageName) {
        mSaveContext = context;
        // Creates the folder on first save; mkdirs also makes any missing parents.
        File dic = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Sticker Market/");
        if (!dic.exists()) {
            dic.mkdirs();
        }

        File imagePath = new File(dic, imageName);

        if (imagePath.exists()) {
            imagePath.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(imagePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            fileOutputStream = null;
            // Media scan so the gallery lists the file. The progress bar is hidden here on success
            // and in the catch on failure.
            galleryAddPic(imagePath);
            EventBus.getDefault().post(new ShowProgressBarEvent(false));
            showDialog(context.getString(R.string.text_downloaded_to_gallery));
        } catch (Exception e) {
            Log.d("saveImage", "Exception 2, Something went wrong!");
            e.printStackTrace();
            // A non-null stream means the file was opened but writing failed, so the partial file
            // is closed and deleted.
            if (fileOutputStream != null) {
                try { fileOutputStream.close(); } catch (IOException ignored) { }
                imagePath.delete();
            }
            EventBus.getDefault().post(new ShowProgressBarEvent(false));
            Toast.makeText(context, "Could not save image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        switch (currentID) {
            case R.id.edit_sticker_icrop_btn:
                ((GeneratedActivity) getActivity()).replaceFragmentToTagFragment(icropID, mUrl, mTag);
                break;
            case R.id.share_sticker_icrop_btn:
                shareSticker();
                break;
            case R.id.save_sticker_icrop_btn:
                // Saving starts only when ensurePermission returns true for write storage access.
                if (PermissionUtils.ensurePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 49)) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    // The fragment closes before the download finishes; the result is handled by
                    // the task and saveImage, not by this view.
                    closeCurrentFragment();
                    new DownloadImage().execute(mUrl);
                }
                break;
            case R.id.remove_sticker_icrop_btn:
                closeCurrentFragment();
                EventBus.getDefault().post(new ShowProgressBarEvent(true));
                // The flag tells the event's receiver whether this was the only item, so the list
                // can become empty; the position is the 0-based index of the shown page.
                if (mList.size() == 1) {
                    EventBus.getDefault().post(new DeleteICropEvent(currentPage - 1, icropID, true));
                } else {
                    EventBus.getDefault().post(new DeleteICropEvent(currentPage - 1, icropID, false));
                }
                break;
        }
    }

    /**
     * Starts the same download and save as the save button, without the permission check, progress
     * event or closing the fragment.
     */
    public void downloadIcrop() {
        new DownloadImage().execute(mUrl);
    }

    /**
     * Downloads one URL off the main thread and hands the bitmap, or null on any error, to
     * saveImage on the main thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {
        private String TAG = "DownloadImage";
        /**
         * Captured when the task is created, so the context does not depend on the fragment still
         * being attached when the download ends.
         */
        private final Context mContext = getActivity();

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                // decodeStream returns null for data it cannot decode, which also reaches
                // saveImage as null.
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            return downloadImageBitmap(url[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Saves under the file name of the item that was shown when saving began.
            saveImage(mContext, result, fileName);
        }
    }
}
