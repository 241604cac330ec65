/*
 * Drives and tracks the background download of the face model data. On construction and in
 * checkDownload it deletes leftover large dat and zip files. It then either marks the download
 * done and cancels the scheduled job, or schedules DownloadService, binds to it and listens for
 * local progress broadcasts. getAlertDialog builds the progress dialog whose views the receiver
 * updates. When the end flag arrives, the dialog closes and EmojiCameraActivity starts.
 * mShowDialog gates whether the dialog is built, and a ready state starts the target screen at
 * once.
 */
package com.velronix.services.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.panda.dlibnative.Utils.Constants;
import com.velronix.R;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.ui.HomeActivity;
import com.velronix.ui.layouts.CustomTextView;
import com.velronix.utils.Preferences;

import java.io.File;

/**
 * Helper to download data set dat file in background also checks
 * is data file is downloaded or not
 */

public class DownloadHelper {

    /**
     * Singleton. The application Context of the first getInstance call is kept for the process, and the
     * dialog views stay null until getAlertDialog runs.
     */
    private static DownloadHelper sInstance;
    /**
     * Application context, so activities started through it need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;
    private ProgressBar mProgressBar;
    private Button mRunInBackgroundButton;
    private CustomTextView mDownloadProgressTV;
    private CustomTextView mTitleTV;
    private AlertDialog mProgressDialog;
    /**
     * Activity of the most recently built dialog; the receiver skips UI work once it is destroyed.
     */
    private Activity mActivity;
    private boolean mShowDialog = true;

    /**
     * Only ever raises mShowDialog, when the service reports a download in progress. Disconnection
     * changes nothing.
     */
    private ServiceConnection mDownloadServiceTestConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DownloadService.LocalBinder binder = (DownloadService.LocalBinder) iBinder;
            DownloadService downloadService = binder.getService();

            if (downloadService.isDownloadInProcess()) {
                mShowDialog = true;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {

        }
    };

    /**
     * The constructor registers this receiver with a filter for "download_progress_update" only.
     * The end of a download therefore arrives as the download_progress_end extra inside that
     * action.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored.
            if (action == null) return;

            switch (action) {
                case "download_progress_update": {

                    // Missing extras default to progress 0, not unzipping and not ended.
                    int progress = intent.getIntExtra("progress_value", 0);
                    boolean unzipInProcess = intent.getBooleanExtra("progress_unzip", false);
                    boolean progressEnd = intent.getBooleanExtra("download_progress_end", false);
                    // mProgressBar stays null until getAlertDialog has run. Progress that arrives
                    // before a dialog exists, or while it is hidden after "run in background", is
                    // dropped. In that case the end flag does not start the camera either.
                    if (mProgressBar != null && mProgressDialog.isShowing() && !mActivity.isDestroyed()) {
                        if (progressEnd) {
                            mProgressDialog.dismiss();
                            Intent cameraIntent = new Intent(context, EmojiCameraActivity.class);
                            cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(cameraIntent);
                            // The receiver is registered only in the constructor. After this, the
                            // singleton gets no further progress broadcasts in this process.
                            LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                            break;
                        }
                        mProgressBar.setProgress(progress);
                        // In the unzip phase, the percentage text is hidden, the title switches to
                        // the unzip text and the button reads OK. The bar still takes the value.
                        if (unzipInProcess) {
                            mDownloadProgressTV.setVisibility(View.GONE);
                            mTitleTV.setText(context.getString(R.string.text_unzip_progressbar_title));
                            mRunInBackgroundButton.setText(context.getString(R.string.ok));
                        } else mDownloadProgressTV.setText(context.getString(R.string.downloaded) + " " + progress + "%");
                    }
                    break;
                }
                case "download_progress_start": {

                    break;
                }
                case "download_progress_end": {

                    // Unlike the update case, this checks mProgressDialog rather than
                    // mProgressBar.
                    if (mProgressDialog != null && mProgressDialog.isShowing() && !mActivity.isDestroyed()) {
                        mProgressDialog.dismiss();
                        Intent cameraIntent = new Intent(context, EmojiCameraActivity.class);
                        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(cameraIntent);
                    }
                    // Unregistering and unbinding happen whether or not the dialog was showing.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
                    context.unbindService(mDownloadServiceTestConnection);
                    break;
                }
            }

        }
    };

    private DownloadHelper(Context context) {

        // Keeps only the application context, so the singleton does not hold on to the caller.
        mContext = context.getApplicationContext();

        DownloadService.deleteBigDatFile(mContext);
        DownloadService.deleteBigZip(mContext);
        // Counts as ready only when the model file exists and the unzip flag is already set.
        if (isSetDownloaded(context) && Preferences.FILE_UNZIPPED.get(false)) {
            Preferences.FILE_DOWNLOADED.set(true);
            DownloadService.cancelOneOff(mContext);
        } else {

            // BIND_AUTO_CREATE creates the service if it is not already running, so the connection
            // callback can query its download state.
            DownloadService.scheduleOneOff(mContext);

            Intent intent = new Intent(context, DownloadService.class);
            mContext.bindService(intent, mDownloadServiceTestConnection, Context.BIND_AUTO_CREATE);
            LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, new IntentFilter("download_progress_update"));
        }

    }

    /**
     * Construction runs its file cleanup, scheduling and binding once per process, using the first
     * caller's context.
     */
    public static DownloadHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new DownloadHelper(context);
        return sInstance;
    }

    /**
     * Returns false when the downloads directory is missing. Otherwise it checks for the zip file
     * by its fixed name.
     */
    public static boolean isZipDownloaded(Context context) {
        boolean s = false;
        if (Constants.getDownloadsDir(context).exists()) {
            File file = new File(Constants.getDownloadsDir(context), "shape_predictor_68_face_landmarks_small.dat.zip");
            s = file.exists();
        }
        return s;
    }


    /**
     * True only when the face shape model file exists at the path Constants gives.
     */
    public static boolean isSetDownloaded(Context context) {
        File file = Constants.getFaceShapeModelPath(context);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * A false unzip flag means the data is not ready. Leftovers are deleted, the job is scheduled
     * and the progress dialog is shown.
     */
    public void checkDownload(Activity activity) {
        if (!Preferences.FILE_UNZIPPED.get(false)) {
            DownloadService.deleteBigDatFile(activity);
            DownloadService.deleteBigZip(activity);
            if (isSetDownloaded(activity) && Preferences.FILE_UNZIPPED.get(false)) {
                Preferences.FILE_DOWNLOADED.set(true);
                DownloadService.cancelOneOff(activity);
            } else {
                DownloadService.scheduleOneOff(activity);
                // Resets an earlier "run in background" choice so the dialog appears again.
                mShowDialog = true;
                getAlertDialog(activity);
            }
        } else {
            // Data already unzipped: the camera screen starts directly.
            Intent intent = new Intent(activity, EmojiCameraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    }

    public void unbindService() {
        // Releases the binding the constructor made through the application context.
        if (mContext != null)
            mContext.unbindService(mDownloadServiceTestConnection);
    }

    /*
     * Check if file is downloaded , If not its download and show progress dialog
     * */
    public void checkDownload(Activity activity, Intent intentToStart) {
        // Same flow as checkDownload(Activity), except the ready case starts intentToStart instead
        // of the camera screen. NEW_TASK is set because mContext is an application context.
        if (!Preferences.FILE_UNZIPPED.get(false)) {
            DownloadService.deleteBigDatFile(activity);
            DownloadService.deleteBigZip(activity);
            if (isSetDownloaded(activity) && Preferences.FILE_UNZIPPED.get(false)) {
                Preferences.FILE_DOWNLOADED.set(true);
                DownloadService.cancelOneOff(activity);
            } else {
                DownloadService.scheduleOneOff(activity);
                mShowDialog = true;
                getAlertDialog(activity);
            }
        } else {
            intentToStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intentToStart);
        }

    }

    /**
     * When mShowDialog is false, nothing is built and the previous dialog is returned, which may
     * be null or already dismissed.
     */
    public AlertDialog getAlertDialog(final Activity activity) {
        try {
            if (mShowDialog) {


                // Stored so the receiver can check whether this activity is destroyed before
                // touching the dialog.
                mActivity = activity;
                LayoutInflater inflater = LayoutInflater.from(activity);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        activity);
                // set title
                alertDialogBuilder.setTitle("Your Title");

                // set dialog message
                alertDialogBuilder
                        .setMessage("Message here!")
                        .setCancelable(false);
                mProgressDialog = alertDialogBuilder.create();
                // The builder marked it non-cancelable, but this overrides that. The back key
                // closes the dialog, while touches outside it do not.
                mProgressDialog.setCancelable(true);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();


                if (mProgressDialog.getWindow() != null) {
                    // A transparent window lets the inflated layout supply the visible background.
                    mProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                View contentView = inflater.inflate(R.layout.layout_file_downloading_progressdialog, null);
                // Set after show(), so the inflated layout replaces the content the builder
                // installed. The receiver then updates these views.
                mProgressDialog.setContentView(contentView);
                mProgressBar = (ProgressBar) contentView.findViewById(R.id.downloadProgressBar);
                mRunInBackgroundButton = (Button) contentView.findViewById(R.id.downloadInbackgroundButton);
                mDownloadProgressTV = (CustomTextView) contentView.findViewById(R.id.downloadProgressTextView);
                mTitleTV = (CustomTextView) contentView.findViewById(R.id.title);
                mRunInBackgroundButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With mShowDialog false, later getAlertDialog calls show nothing until
                        // checkDownload resets it. Only the home screen has buttons to refresh;
                        // activity may be any screen that shows this dialog.
                        mShowDialog = false;
                        mProgressDialog.dismiss();
                        if (activity instanceof HomeActivity) ((HomeActivity) activity).invalidateButtons();
                    }
                });
            }
        } catch (Exception e) {
            // A failure while building is printed, and whatever mProgressDialog holds is still
            // returned.
            e.printStackTrace();
        }

        return mProgressDialog;
    }
}
