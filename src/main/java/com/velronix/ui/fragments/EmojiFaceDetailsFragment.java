/*
 * Full-screen pager of emoji face stickers, opened at a 1-based position taken from its arguments.
 * With a "type" argument it shows a template list without the action panel; otherwise it slides
 * the panel up and routes Share, Save and Remove to onClick. mCurrentPage, mUrl and mFileName
 * track the shown page. Save closes the view, downloads the image on an AsyncTask, writes a JPEG
 * under the public Pictures folder, has the media scanner index it and shows a short dialog.
 * Remove posts EventBus delete events for other screens. Tapping the pager or root closes the
 * fragment.
 */
package com.velronix.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenor.utils.PermissionUtils;
import com.velronix.R;
import com.velronix.events.DeleteEmojiFaceItemEvent;
import com.velronix.events.DeleteEmojiFaceSetEvent;
import com.velronix.events.FragmentTransactionEvent;
import com.velronix.events.ShowProgressBarEvent;
import com.velronix.model.network.data.Image;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.ui.adapters.EmojiFaceDetailsPagerAdapter;
import com.velronix.ui.layouts.ClickableViewPager;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomTextView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmojiFaceDetailsFragment extends Fragment implements View.OnClickListener{

    /**
     * 1-based number of the shown page; onPageSelected moves it by one per selection.
     */
    private int mCurrentPage;
    private CustomTextView mPageNumber;
    private List<Image> mEmojiFaceList;
    private boolean isPanelShown;
    private ViewGroup mHiddenPanel;
    /**
     * URL of the shown image, shared as text and used as the download source.
     */
    private String mUrl;
    /**
     * Last path segment of mUrl, recomputed whenever mUrl changes in list mode.
     */
    private String mFileName;
    /**
     * Set position and set id are passed as they stand into the delete events.
     */
    private int mCurrentSetPosition;
    private String mCurrentSetID;
    /**
     * Context handed to saveImage. galleryAddPic uses it, and showDialog falls back to it, because
     * Save removes the fragment before the download ends.
     */
    private Context mSaveContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_emoji_face_details, container, false);
        final Bundle extras = getArguments();
        // Position arrives as a String and is 1-based, so page N is pager item N-1; a non-numeric
        // value makes parseInt throw.
        mCurrentPage = Integer.parseInt(extras.getString("Position"));
        mCurrentSetPosition = extras.getInt("main_adapter_position");
        mCurrentSetID = extras.getString("setID");
        mEmojiFaceList = extras.getParcelableArrayList("arrayList");
        mHiddenPanel = (ViewGroup)fragmentView.findViewById(R.id.emojiFace_hidden_panel);
        mHiddenPanel.setVisibility(View.INVISIBLE);
        mPageNumber = (CustomTextView)fragmentView.findViewById(R.id.emojiface_page_txtview);

        RelativeLayout mPreviewLayout = (RelativeLayout)fragmentView.findViewById(R.id.preview_layout);
        CustomButton shareEmojifaceStickerButton = (CustomButton) fragmentView.findViewById(R.id.share_sticker_emojiface_btn);
        CustomButton saveEmojifaceStickerButton = (CustomButton) fragmentView.findViewById(R.id.save_sticker_emojiface_btn);
        CustomButton removeEmojifaceStickerButton = (CustomButton) fragmentView.findViewById(R.id.remove_sticker_emoji_face_btn);

        ClickableViewPager pager = (ClickableViewPager) fragmentView.findViewById(R.id.emojiface_details_viewpager);
        // A "type" key selects template mode: the panel and counter are hidden, no button
        // listeners are set, and margins are zeroed so the preview fills the layout.
        if (extras.containsKey("type")){
            List<ImagesBean> mTemplateList = (List<ImagesBean>) extras.getSerializable("arrayList");
            if (null != mTemplateList) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPreviewLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                mPreviewLayout.setLayoutParams(layoutParams);
                pager.setLayoutParams(layoutParams);
                mHiddenPanel.setVisibility(View.GONE);
                mPageNumber.setVisibility(View.GONE);
                // Position is 1-based, so page 1 reads element 0.
                mUrl = mTemplateList.get(mCurrentPage - 1).getSrc();
            }
            pager.setAdapter(new EmojiFaceDetailsPagerAdapter(mTemplateList, getActivity()));
        }
        else {
            pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // isPanelShown starts false, so this call slides the panel up.
            slideUpDown(mHiddenPanel);
            shareEmojifaceStickerButton.setOnClickListener(this);
            saveEmojifaceStickerButton.setOnClickListener(this);
            removeEmojifaceStickerButton.setOnClickListener(this);
            // Counter and URL are set only for a non-empty list and a positive page; for example,
            // page 3 of 5 shows "3/5" and reads element 2.
            if (mEmojiFaceList != null && mEmojiFaceList.size() > 0 && mCurrentPage > 0) {
                mPageNumber.setText(mCurrentPage + "/" + mEmojiFaceList.size());
                mUrl = mEmojiFaceList.get(mCurrentPage - 1).getUrl();
            }
            pager.setAdapter(new EmojiFaceDetailsPagerAdapter(mEmojiFaceList, getActivity()));
        }
        // lastIndexOf gives -1 when there is no slash, so the whole URL then becomes the name.
        mFileName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
        if (mEmojiFaceList != null && mEmojiFaceList.size() > 0)
            pager.setCurrentItem(mCurrentPage - 1);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page moves by one relative to the selection: selecting item 4 while on page
                // 4 moves to page 5, and any other selection counts down by one. This matches the
                // pager while each selection is the neighbouring page.
                if (mCurrentPage < position + 1) {
                    mCurrentPage++;
                    if (!extras.containsKey("type"))
                        mPageNumber.setText(mCurrentPage + "/" + mEmojiFaceList.size());
                } else {
                    mCurrentPage--;
                    if (!extras.containsKey("type"))
                        mPageNumber.setText(mCurrentPage + "/" + mEmojiFaceList.size());
                }
                // Share and Save act on the page shown.
                if (!extras.containsKey("type")) {
                    mUrl = mEmojiFaceList.get(mCurrentPage - 1).getUrl();
                    mFileName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        pager.setOnViewPagerClickListener(new ClickableViewPager.OnClickListener() {
            @Override
            public void onViewPagerClick(ViewPager viewPager) {
                closeCurrentFragment();
            }
        });
        // Touches on the root are consumed and close the view, as a tap on a page does.
        fragmentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeCurrentFragment();
                return true;
            }
        });
        return fragmentView;
    }

    /**
     * Toggles mHiddenPanel between shown and hidden, playing the matching slide animation and
     * flipping isPanelShown.
     */
    public void slideUpDown(View view){
        if(!isPanelShown){
            Animation bottomUp = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up);
            mHiddenPanel.startAnimation(bottomUp);
            mHiddenPanel.setVisibility(View.VISIBLE);
            isPanelShown = true;
        }else{
            Animation bottomDown = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);
            mHiddenPanel.startAnimation(bottomDown);
            mHiddenPanel.setVisibility(View.INVISIBLE);
            isPanelShown = false;
        }
    }

    /**
     * Shares the image URL as plain text through the system chooser, not the image bytes.
     */
    public void shareEmojiFaceSticker(){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, mUrl);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    /**
     * Removes the fragment with a fade only while it is visible, so calls made once it is hidden
     * do nothing.
     */
    public void closeCurrentFragment(){
        if (this.isVisible()) {
            final FragmentManager fm = getActivity().getSupportFragmentManager();
            final FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * Shows a borderless message dialog that dismisses itself after 1.5 seconds.
     */
    public void showDialog(String message){
        // After Save has closed the fragment getActivity() is null, so the context saved by
        // saveImage is used instead.
        Context dialogContext = getActivity() != null ? getActivity() : mSaveContext;
        // A screen that has already closed can show no dialog.
        if (((Activity) dialogContext).isFinishing()) return;
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View dialogLayout = inflater.inflate(R.layout.dialog_save_sticker, null);
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView dialogMessage = (TextView)dialogLayout.findViewById(R.id.dialogMessage);
        dialogMessage.setText(message);
        final AlertDialog dialog = new AlertDialog.Builder(dialogContext, R.style.AlertDialogCustom).create();
        dialog.setView(dialogLayout);

        // A transparent background lets only the custom layout show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        // verticalMargin is a fraction of the screen height, so -0.15 shifts the dialog by 15
        // percent of it from its default place.
        wmlp.verticalMargin = -0.15f;

        dialog.show();

        // The Handler posts to the calling thread's looper, and isShowing skips a dialog the user
        // already closed.
        final Handler handler  = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        };
        handler.postDelayed(runnable, 1500);
    }

    /**
     * Fetches the image off the main thread and hands the decoded Bitmap to saveImage on the main
     * thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, Bitmap> {

        private String TAG = "DownloadImage";
        /**
         * Captured when the task is created, while the fragment is still attached; by
         * onPostExecute the fragment may be gone.
         */
        private final Context mContext = getActivity();

        private Bitmap downloadImageBitmap(String sUrl) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = new URL(sUrl).openStream();   // Download Image from URL
                bitmap = BitmapFactory.decodeStream(inputStream);       // Decode Bitmap
                inputStream.close();
            } catch (Exception e) {
                Log.d(TAG, "Exception 1, Something went wrong!");
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImageBitmap(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so saveImage may touch UI. A null result makes compress
            // throw inside saveImage's try, which lands in its catch branch.
            saveImage(mContext, result, mFileName);
        }
    }

    /**
     * Asks the media scanner to index the saved file so gallery apps list it.
     */
    private void galleryAddPic(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        mSaveContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the bitmap at full JPEG quality into Pictures/Sticker Market as
     * IMG_yyyyMMdd_HHmmss.jpg, then hides the progress bar and reports the result.
     */
    public void saveImage(Context context, Bitmap b, String imageName) {
        mSaveContext = context;
        File direct = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/Sticker Market/");

        if (!direct.exists()) {
            File wallpaperDirectory = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + "/Sticker Market/");
            // mkdirs creates the folder and any missing parents.
            wallpaperDirectory.mkdirs();
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(direct.getPath() + File.separator + "IMG_"+timeStamp+".jpg");
        // Two saves within the same second share a name, so the earlier file is replaced.
        if (file.exists())
            file.delete();
        FileOutputStream foStream = null;
        try {
            foStream = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, foStream);
            foStream.flush();
            foStream.close();
            // Nulling the closed stream tells the catch block not to close it again or delete the
            // finished file.
            foStream = null;
            galleryAddPic(file);
            // Hides the progress bar shown when Save was tapped; the catch branch does the same on
            // failure.
            EventBus.getDefault().post(new ShowProgressBarEvent(false));
            showDialog("Downloaded to Gallery");
        } catch (Exception e) {
            Log.d("saveImage", "Exception 2, Something went wrong!");
            e.printStackTrace();
            if (foStream != null) {
                try { foStream.close(); } catch (IOException ignored) { }
                file.delete();
            }
            EventBus.getDefault().post(new ShowProgressBarEvent(false));
            Toast.makeText(context, "Could not save image", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int currentID = v.getId();
        switch (currentID){
            case R.id.share_sticker_emojiface_btn:
                shareEmojiFaceSticker();
                break;
            case R.id.save_sticker_emojiface_btn:
                // Save proceeds only when ensurePermission returns true. The fragment closes
                // before the download starts, which is why the download keeps its own context.
                if (PermissionUtils.ensurePermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 49)) {
                    EventBus.getDefault().post(new ShowProgressBarEvent(true));
                    closeCurrentFragment();
                    new DownloadImage().execute(mUrl);
                }
                break;
            case R.id.remove_sticker_emoji_face_btn:
                closeCurrentFragment();
                // With more than one sticker left, only the shown item is deleted by its 0-based
                // index. Removing the last one deletes the whole set and posts a transaction event
                // carrying this fragment.
                if (mEmojiFaceList.size() > 1) {
                    EventBus.getDefault().post(new DeleteEmojiFaceItemEvent(mCurrentPage-1, mCurrentSetID, mCurrentSetPosition));
                } else {
                    EventBus.getDefault().post(new DeleteEmojiFaceSetEvent(mCurrentSetPosition));
                    EventBus.getDefault().post(new FragmentTransactionEvent(this, ""));
                }
                // Progress is shown in both cases.
                EventBus.getDefault().post(new ShowProgressBarEvent(true));
                break;
        }
    }

    public void downloadEmojiFaceItem(){
        new DownloadImage().execute(mUrl);
    }

}
