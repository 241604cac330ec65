/*
 * Runs a live camera screen that finds face landmarks in each preview frame and draws a chosen
 * downloaded template over them. It then passes a captured or gallery photo on to the next screen.
 * Downloaded templates come from TemplateManager and fill parallel lists whose index 0 is a null
 * placeholder; a snapping horizontal RecyclerView shows them, and the chosen index drives
 * previewTemplate. previewTemplate loads the template image with Glide and gives it, with its
 * positions, to a DrawerThread drawing on a transparent SurfaceView. Once initDetectorTask has set
 * up the native detector, onCameraFrame refills the shared MagicFace under its lock and hands it
 * to the drawer. Tapping the centred template freezes the landmarks and device orientation, then
 * rotates, saves and re-decodes the JPEG before opening EmojiPreviewSetActivity.
 */
package com.velronix.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.panda.dlibnative.Utils.FileUtils;
import com.panda.dlibnative.Utils.Native;
import com.velronix.R;
import com.velronix.camera.DrawerThread;
import com.velronix.camera.MagicFace;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.events.Event;
import com.velronix.listener.CameraOrientationListener;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.model.network.data.template.Positions;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.ui.adapters.TemplatesEmojiCameraSelectorAdapter;
import com.velronix.ui.layouts.CustomButton;
import com.velronix.ui.layouts.CustomOpencvCameraView;
import com.velronix.utils.Constants;
import com.velronix.utils.NetworkUtil;
import com.velronix.utils.OnSwipeTouchListener;
import com.velronix.utils.RequestCode;
import com.velronix.utils.Util;
import com.velronix.utils.view.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

/**
 * Serves as the click listener for its buttons and as the OpenCV frame listener, so
 * mOpenCvCameraView calls onCameraViewStarted, onCameraFrame and onCameraViewStopped once
 * enableView has run.
 */
public class EmojiCameraActivity extends BaseActivity implements View.OnClickListener, CameraBridgeViewBase.CvCameraViewListener2 {
    private static final String TAG = EmojiCameraActivity.class.getSimpleName();
    /**
     * Upper bound in pixels, passed as both the requested width and the requested height when
     * decoding the captured or picked photo; calculateInSampleSize raises the sample factor until
     * the halved sides drop below it.
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * Request code matched in onRequestPermissionsResult; results with any other code go to the
     * base class.
     */
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    @BindView(R.id.lets_do_it_button)
    CustomButton mLetsDoItButton;
    @BindView(R.id.noDownloadedTemplateText)
    TextView mNoTemplateText;
    @BindView(R.id.ic_Launcher)
    ImageView mLauncherImage;
    @BindView(R.id.templates_downloaded_set_list)
    RecyclerView mTemplatesDownloadedSetRecyclerView;
    @BindView(R.id.surfaceView)
    SurfaceView mSurfaceView;
    @BindView(R.id.switch_camera_btn)
    CustomButton switchButton;
    @BindView(R.id.show_gallery)
    CustomButton showPhotosButton;
    @BindView(R.id.template_container)
    FrameLayout mTemplatContainer;
    @BindView(R.id.back_button)
    LinearLayout backToButton;
    @BindView(R.id.btn_EmojiFace)
    Button emojiFaceButton;
    @BindView(R.id.btn_icrop)
    Button iCropButton;
    @BindView(R.id.noConnectionText)
    TextView mNoConnectionText;
    @BindView(R.id.no_template_hint_layout)
    FrameLayout mNoTemplateHintLayout;
    @BindView(R.id.snackBarView)
    View mSnackBarView;
    @BindView(R.id.swipe_area)
    View swipeArea;
    @BindView(R.id.back_button_image)
    ImageView backButtonImage;
    /**
     * Static, so the size stored by onCameraViewStarted outlives this instance and is what the
     * next onCreate passes to setMaxFrameSize; 640 by 480 applies only before any camera has
     * started.
     */
    public static int FRAME_HEIGHT = 640;
    public static int FRAME_WIDTH = 480;
    /**
     * Set true once surfaceCreated has started the drawer thread, and false when the surface is
     * destroyed.
     */
    public static boolean isDrawAvailable;
    private Mat mRgba;
    private Mat mGray;
    /**
     * Counts Retry taps on the connection Snackbar; once it reaches 1, a failed template load
     * shows no further Snackbar.
     */
    public int retryCount = 0;

    private LinearSnapHelper mSnapHelper;
    /**
     * Running horizontal offset of the template list, in pixels. onScrolled adds to it, and it is
     * reset to mChildWidth times the chosen position whenever a position is set. The value -1
     * means the templates have not been loaded yet, and both scroll callbacks ignore events until
     * then.
     */
    private float mRecyclerViewScrollX = -1;
    /**
     * Last position previewed, so an idle scroll that lands on the same item again does not reload
     * its template.
     */
    private int mLastPos = -1;
    private int mDisplayWidth;
    private int mDisplayHeight;
    /**
     * Width of one list item in pixels, read from the item dimension; scroll offsets divided by it
     * give item positions.
     */
    private int mChildWidth = 0;

    private TemplatesEmojiCameraSelectorAdapter mTemplatesAdapter;
    private CustomOpencvCameraView mOpenCvCameraView;

    private DrawerThread mDrawerThread;
    /**
     * Shared by the camera thread, which clears and refills its landmarks in onCameraFrame, and
     * the UI thread; both lock on this object itself.
     */
    private MagicFace mMagicFace;
    /**
     * The landmarks at shutter time; the camera thread keeps refilling mMagicFace meanwhile.
     */
    private ArrayList<Point> mTakenLandmarks;
    private ProgressDialog pd;
    /**
     * Set only by initDetectorTask.onPostExecute. Until it is true, onCameraFrame skips detection
     * and showLoading and hideLoadings leave the adapter alone.
     */
    private boolean isNativeWorkDone = false;
    private CameraOrientationListener mCameraOrientationListener;
    private initDetectorTask mDetectorTask;

    /**
     * URL of the most recent template request; a Glide result for any other URL is dropped, so a
     * slow earlier load cannot replace a newer template.
     */
    private String mLastRequestURL = "";

    private boolean mExtraFromleftMenu;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Index into the parallel template lists, where 0 is the placeholder entry and templates start
     * at 1; it is also the adapter position of the chosen item.
     */
    private int mChoosedTemplatePosition;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<ImagesBean> mMainImageBeanList;
    private Positions mPositions = null;
    private String templateId;

    /**
     * Receives the JPEG bytes after takePicture, turns them upright using the remembered device
     * orientation, saves them and opens the preview screen. It returns early when no output file
     * can be made. Any exception while decoding, rotating or writing is only printed, and then no
     * preview opens.
     */
    CustomOpencvCameraView.PictureCallback mPicture = new CustomOpencvCameraView.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data) {
            File pictureFile = getOutputMediaFile();
            if (pictureFile == null) {
                return;
            }
            try {
                Bitmap pictureBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Adds the display orientation of the active camera to the device orientation
                // remembered at shutter time; the sum, in degrees, is what rotateBitmap receives.
                int orientationNumber = Util.getCameraDisplayOrientation(EmojiCameraActivity.this, mOpenCvCameraView.getCameraIndex())[0];
                if (mOpenCvCameraView.getCameraIndex() == 99) {//back camera
                    orientationNumber += mCameraOrientationListener.getRememberedOrientation();
                    if (orientationNumber != 0)
                        pictureBitmap = rotateBitmap(pictureBitmap, orientationNumber, false);
                } else if (mOpenCvCameraView.getCameraIndex() == 98) {//front camera
                    orientationNumber += mCameraOrientationListener.getRememberedOrientation();
                    // Sums of 0 and 90 are rotated by the sum minus 180 with a vertical flip.
                    // Other sums get the same treatment on SDKs above M, and a plain rotation by
                    // the sum otherwise. Example: a sum of 0 rotates by -180 and flips vertically,
                    // which together mirror the picture left to right; a sum of 270 on a newer SDK
                    // rotates by 90 with the flip.
                    if (orientationNumber != 0 && orientationNumber != 90) {
                        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M)
                            pictureBitmap = rotateBitmap(pictureBitmap, orientationNumber - 180, true);
                        else
                            pictureBitmap = rotateBitmap(pictureBitmap, orientationNumber, false);
                    } else {
                        pictureBitmap = rotateBitmap(pictureBitmap, orientationNumber - 180, true);
                    }
                }

                // Quality 100 keeps JPEG loss at its lowest; the stream is flushed and closed
                // before onShowTakenPicture reads the same file back.
                FileOutputStream fos = new FileOutputStream(pictureFile);
                pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                onShowTakenPicture(pictureFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private ArrayList<TemplatesDownloadedListItem> mList = new ArrayList<>();
    private ArrayList<Positions> mPositionsList = new ArrayList<>();
    private Bitmap mMaskImageBitmap = null;
    private ArrayList<String> mXfermodeList;

    /**
     * OpenCV 4 has no OpenCV Manager and no BaseLoaderCallback: the native part is bundled with
     * the app, and a failed load leaves the screen without a camera.
     */
    private abstract class LoaderCallback {
        /**
         * Status that onResume passes when OpenCVLoader.initDebug succeeds; otherwise it passes
         * -1, which reaches the base method's toast.
         */
        static final int SUCCESS = 0;

        /**
         * Default handling for any status a subclass does not treat: it only reports that the
         * camera could not connect.
         */
        void onManagerConnected(int status) {
            showToast(getString(R.string.failed_to_connect_camera));
        }
    }

    /**
     * Turns the camera view on after a successful load. When Constants.SKIP_NATIVE_SETUP is set,
     * the view is neither made visible nor enabled here.
     */
    private LoaderCallback mLoaderCallback = new LoaderCallback() {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallback.SUCCESS:
                    if (!Constants.SKIP_NATIVE_SETUP) {
                        mOpenCvCameraView.setVisibility(View.VISIBLE);
                        mOpenCvCameraView.setCameraPermissionGranted();
                        mOpenCvCameraView.enableView();
                    }
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Called with the chosen preview size when the camera starts. It creates fresh Mats, tells the
     * native side which camera index is active and how it is rotated, and sizes the view's frame
     * buffer.
     */
    @Override
    public void onCameraViewStarted(int width, int height) {
        mGray = new Mat();
        mRgba = new Mat();
        int orientationCamera = 0;
        // If the orientation lookup throws, a toast is shown and onBackPressed runs, but the rest
        // of this method still runs with an angle of 0.
        try {
            orientationCamera = Util.getCameraDisplayOrientation(EmojiCameraActivity.this, mOpenCvCameraView.getCameraIndex())[0];
        } catch (Exception e) {
            showToast(getString(R.string.failed_to_connect_camera));
            onBackPressed();
        }
        boolean isFlipped = false;
        // isFlipped is true only on SDKs above M, the same split the picture callback uses to
        // choose its flip.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
            isFlipped = true;
        }
        Native.setCameraFaceing(mOpenCvCameraView.getCameraIndex());
        Native.setCameraRotationAngle(orientationCamera, isFlipped);
        // The frame width goes into FRAME_HEIGHT and the height into FRAME_WIDTH, matching the
        // argument order of setMaxFrameSize(FRAME_HEIGHT, FRAME_WIDTH) in onCreate.
        FRAME_HEIGHT = width;
        FRAME_WIDTH = height;
        int s = width * height;
        // n is width times height times 1.5, with the half taken by a right shift: a 640 by 480
        // frame gives 307200 + 153600 = 460800.
        int n = s + (s >> 1);
        mOpenCvCameraView.allocateBuffer(n);
    }

    /**
     * Frees the native memory of both Mats made in onCameraViewStarted.
     */
    @Override
    public void onCameraViewStopped() {
        mGray.release();
        mRgba.release();
    }

    /**
     * Called for each preview frame; the returned Mat is what the view displays, and the colour
     * frame is returned on every path. Landmark detection runs only after the detector task has
     * succeeded.
     */
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        mRgba = inputFrame.rgba();
        if (Constants.SKIP_NATIVE_SETUP) {
            return mRgba;
        } else {
            if (isNativeWorkDone) {
                mGray = inputFrame.gray();
                // The landmarks are cleared and refilled under the MagicFace lock, so
                // onTakePicture cannot copy the list while it is being refilled.
                synchronized (mMagicFace) {
                    mMagicFace.getLandmarks().clear();
                    Native.detectLandmarkLive(mRgba.getNativeObjAddr(), mGray.getNativeObjAddr(), mMagicFace);
                }
                if (mDrawerThread != null) {
                    mDrawerThread.updateFace(mMagicFace);
                }
                // Frees the grey frame's native memory once detection has used it.
                mGray.release();
            }
        }
        return mRgba;


    }

    /**
     * Binds the views, reads the template position and id from the intent, and wires up the
     * template list, the overlay surface, the camera view, the buttons and the swipe area.
     * getDownloadedTemplates is started here, and its callback fills the list.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_emoji_camera);
        ButterKnife.bind(this);

        // -1 means no position was passed; getDownloadedTemplates reads the same extra again and
        // adds 1 to skip the placeholder.
        mChoosedTemplatePosition = getIntent().getIntExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", -1);
        templateId = getIntent().getStringExtra("EXTRA_TEMPLATE_ID");

        mExtraFromleftMenu = getIntent().getBooleanExtra("from_leftMenu", false);
        mSnapHelper = new LinearSnapHelper();
        mChildWidth = (int) getResources().getDimension(R.dimen.recycler_view_item_h_w);
        mTemplatesDownloadedSetRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events are ignored until the templates are loaded and
                // mRecyclerViewScrollX leaves -1.
                if (mRecyclerViewScrollX != -1) {
                    // An offset below one item width means the placeholder at position 0 is
                    // centred, so the list is pushed back to the first template.
                    if (mRecyclerViewScrollX < mChildWidth) {
                        scrollToPosition(1);
                        mChoosedTemplatePosition = 1;
                        mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Once scrolling stops, the centred position is the offset divided by the
                        // item width, rounded: with 200-pixel items, an offset of 410 gives
                        // round(2.05) = 2.
                        mChoosedTemplatePosition = Math.round((float) mTemplatesDownloadedSetRecyclerView.computeHorizontalScrollOffset() / (float) mChildWidth);
                        if (mLastPos != mChoosedTemplatePosition) {
                            previewTemplate(mChoosedTemplatePosition);
                            mLastPos = mChoosedTemplatePosition;
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mRecyclerViewScrollX != -1) {
                    mRecyclerViewScrollX += dx;
                    // Checked on every scroll step with a one-pixel margin, so scrolling back
                    // towards position 0 is stopped during the drag and not only when it ends.
                    if (mRecyclerViewScrollX < mChildWidth - 1) {
                        scrollToPosition(1);
                        mChoosedTemplatePosition = 1;
                        mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
                    }
                }
            }
        });
        // The snap helper settles each fling with one item centred, which keeps the idle-state
        // rounding above on whole positions.
        mSnapHelper.attachToRecyclerView(mTemplatesDownloadedSetRecyclerView);

        // The surface sits above the camera view and is transparent, so the DrawerThread's drawing
        // appears over the preview.
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Makes a drawer thread only when none exists, starts it, and shows the chosen
                // template. mMagicFace is created later in onCreate, before the surface can be
                // created.
                mSurfaceHolder = holder;
                if (mDrawerThread == null) {
                    mDrawerThread = new DrawerThread(mMagicFace, mDisplayWidth, mDisplayHeight, 0);
                    mDrawerThread.setSurfaceHolder(mSurfaceHolder);
                }
                mDrawerThread.startDrawind();
                mDrawerThread.start();
                isDrawAvailable = true;
                if (mChoosedTemplatePosition != -1)
                    previewTemplate(mChoosedTemplatePosition);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                mSurfaceHolder = holder;
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Clears the holder and the flag first, then stops and drops the thread; a failure
                // while stopping is only printed.
                mSurfaceHolder = null;
                isDrawAvailable = false;
                try {
                    mDrawerThread.stopDrawind();
                    mDrawerThread.interrupt();
                    mDrawerThread = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The layout manager must exist before the template callback calls scrollToPosition.
        configureRecyclerView(this);
        getDownloadedTemplates();
        mMagicFace = new MagicFace();

        mOpenCvCameraView = (CustomOpencvCameraView) findViewById(R.id.cameraView);
        // Caps the preview size with the static frame fields, which hold 640 by 480 until a camera
        // has started.
        mOpenCvCameraView.setMaxFrameSize(FRAME_HEIGHT, FRAME_WIDTH);
        mOpenCvCameraView.setCvCameraViewListener(this);
        Typeface mTypeFaceReg = Typeface.createFromAsset(getAssets(),
                "fonts/SF-UI-Text-Regular.otf");
        Typeface mTypeFaceLight = Typeface.createFromAsset(getAssets(),
                "fonts/SF-UI-Text-Light.otf");
        iCropButton.setTypeface(mTypeFaceLight);
        emojiFaceButton.setTypeface(mTypeFaceReg);
        // rememberOrientation is called on this listener at shutter time, and the picture callback
        // reads the remembered value back.
        mCameraOrientationListener = new CameraOrientationListener(this, 3);
        mCameraOrientationListener.enable();
        switchButton.setOnClickListener(this);
        showPhotosButton.setOnClickListener(this);
        backToButton.setOnClickListener(this);
        backButtonImage.setOnClickListener(this);
        iCropButton.setOnClickListener(this);
        emojiFaceButton.setOnClickListener(this);
        mLetsDoItButton.setOnClickListener(this);

        Point size = Util.getAppUsableScreenSize(EmojiCameraActivity.this);
        mDisplayWidth = size.x;
        mDisplayHeight = size.y;
        // Side padding of (screen width - item width) / 2 lets the first and last items reach the
        // centre: a 1080-pixel screen with 200-pixel items gives 440 on each side.
        float t = mDisplayWidth - getResources().getDimension(R.dimen.recycler_view_item_h_w);
        t = t / 2;
        mTemplatesDownloadedSetRecyclerView.setPadding((int) t, 0, (int) t, 0);
        // When offline, the no-connection view replaces the template lists with just the
        // placeholder.
        if (!NetworkUtil.isNetworkAvailable()) {
            createNoConnectionView();
        } else {
            mTemplatContainer.bringToFront();
        }

        // A left swipe on the swipe area opens MyCameraActivity and finishes this one.
        swipeArea.setOnTouchListener(new OnSwipeTouchListener(this) {
            @Override
            public void onSwipeLeft() {
                Intent intent = new Intent(EmojiCameraActivity.this, MyCameraActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * onPause drops the drawer thread, so a new one is made here if the surface still exists; a
     * Thread cannot be started twice, so a new instance is needed rather than a restart.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mDrawerThread == null) {
            if (mSurfaceHolder != null) {
                mDrawerThread = new DrawerThread(mSurfaceHolder, mMagicFace, mDisplayWidth, mDisplayHeight, 0);
                mDrawerThread.startDrawind();
                mDrawerThread.start();
            }
        }
        // initDebug succeeds when OpenCV is bundled with the app, and the callback is then run
        // directly. Otherwise the callback reports the failure.
        if (!OpenCVLoader.initDebug()) {
            mLoaderCallback.onManagerConnected(-1);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallback.SUCCESS);
        }
        // Reapplies the chosen template to the new drawer; previewTemplate loads nothing while the
        // drawer is null.
        if (mChoosedTemplatePosition != -1)
            previewTemplate(mChoosedTemplatePosition);
    }

    /**
     * When opened from the left menu, back returns to the previous screen. Otherwise HomeActivity
     * is brought up with FLAG_ACTIVITY_CLEAR_TOP, and this activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        if (mExtraFromleftMenu)
            super.onBackPressed();
        else {
            startHomeActivity();
        }
    }

    /**
     * Handles only NETWORK_CHANGE; every other event goes to the base class.
     */
    @Override
    public void onEvent(Event event) {

        switch (event.getEventType()) {
            case NETWORK_CHANGE:
                // Offline: shows the no-connection view. Online with at least one real template
                // (more than the placeholder): only hides the hint. Online with none: reloads the
                // templates and restores the empty-state hint.
                if (!NetworkUtil.isNetworkAvailable()) {
                    createNoConnectionView();
                    mNoTemplateHintLayout.bringToFront();
                    backToButton.bringToFront();

                } else if (mMainImageBeanList.size() > 1) {
                    mNoTemplateHintLayout.setVisibility(View.GONE);
                } else {
                    getDownloadedTemplates();
                    mNoConnectionText.setVisibility(View.GONE);
                    mLetsDoItButton.setVisibility(View.VISIBLE);
                    mNoTemplateText.setVisibility(View.VISIBLE);
                    mLauncherImage.setVisibility(View.VISIBLE);
                    mTemplatContainer.bringToFront();
                    backToButton.bringToFront();
                }
                break;
            default:
                super.onEvent(event);
                break;
        }
    }

    /**
     * Shows the offline hint and resets all four parallel lists to the single placeholder entry,
     * with a new adapter selecting position 0, so no template can be previewed until the templates
     * are loaded again.
     */
    private void createNoConnectionView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, ViewUtils.dpToPx(this, 80.0f), 0, 0);
        // toChars produces the chars that String needs for this code point, which then fills the
        // string resource's format argument.
        String smile = new String(Character.toChars(0x1F60A));
        mNoTemplateHintLayout.setVisibility(View.VISIBLE);
        String text = String.format(getString(R.string.ooops_no_connection), smile);
        mNoConnectionText.setText(text);
        mNoConnectionText.setLayoutParams(layoutParams);
        mNoConnectionText.setVisibility(View.VISIBLE);
        mLetsDoItButton.setVisibility(View.GONE);
        mLauncherImage.setVisibility(View.GONE);
        mNoTemplateText.setVisibility(View.GONE);
        backToButton.bringToFront();
        mList = new ArrayList<TemplatesDownloadedListItem>();
        mMainImageBeanList = new ArrayList<ImagesBean>();
        mPositionsList = new ArrayList<Positions>();
        mXfermodeList = new ArrayList<String>();

        // Index 0 of every list is null so that list indexes line up with adapter positions.
        mMainImageBeanList.add(0, null);
        mPositionsList.add(0, null);
        mXfermodeList.add(0, null);
        mList.add(0, null);

        mTemplatesAdapter = new TemplatesEmojiCameraSelectorAdapter(mMainImageBeanList, EmojiCameraActivity.this, 0);
        mTemplatesDownloadedSetRecyclerView.setAdapter(mTemplatesAdapter);
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Stops orientation updates and turns the camera view off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraOrientationListener.disable();
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        }
    }

    /**
     * Turns the camera off, then stops and drops the drawer thread; onResume or surfaceCreated
     * builds a new one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        }
        if (mDrawerThread != null) {
            mDrawerThread.stopDrawind();
            mDrawerThread.interrupt();
            mDrawerThread = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Only the camera request code is handled here. On a grant, the detector task starts unless it
     * already exists, the same guard getDownloadedTemplates uses.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (mDetectorTask == null) {
                mDetectorTask = new initDetectorTask();
                mDetectorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    /**
     * Dispatches by view id. The iCrop and lets-do-it buttons both finish this activity after
     * starting the next one, while the gallery button waits for onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Log.i(EmojiCameraActivity.class.getSimpleName(), "click in progress");
        switch (v.getId()) {
            case R.id.switch_camera_btn: //cameraView swap (back/front)
                swapCamera();
                break;

            case R.id.show_gallery:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Pick an image"), RequestCode.PICK_IMAGE);
                break;
            case R.id.back_button:
            case R.id.back_button_image:
                onBackPressed();
                break;
            case R.id.btn_icrop:
                startActivity(new Intent(this, MyCameraActivity.class));
                finish();
                break;
            case R.id.lets_do_it_button:
                Intent goToMarket = new Intent(this, MarketActivity.class);
                goToMarket.putExtra("type", "pattern");
                startActivity(goToMarket);
                finish();
                break;
        }
    }

    private void swapCamera() {
        mOpenCvCameraView.swapCamera();
    }

    /**
     * Posts to the UI thread so callers on other threads can use it.
     */
    void showToast(final String str) {
        EmojiCameraActivity.this.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EmojiCameraActivity.this, str, Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * postRotate sets the rotation, and preScale(1, -1) is applied before it, so with filpped the
     * image is mirrored top to bottom and then rotated. createBitmap with filtering returns the
     * transformed bitmap.
     */
    private Bitmap rotateBitmap(Bitmap src, float degree, boolean filpped) {

        // create new matrix object
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.postRotate(degree);
        if (filpped) {
            matrix.preScale(1f, -1f);
        }

        // return new bitmap rotated using matrix
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Re-decodes the saved photo within MAX_TEXTURE_SIZE, works out how the preview maps onto the
     * screen, and opens EmojiPreviewSetActivity with that mapping and the chosen template.
     */
    public void onShowTakenPicture(File file) {
        Bitmap newBitmap = null;
        try {
            newBitmap = decodeBitmapFromFile(file, MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The preview size is used with width and height swapped, and the larger ratio is taken so
        // the preview fills the screen; dx and dy are the parts cut off on each side. Example: a
        // 1080 by 2160 screen with a 1280 by 720 preview gives max(1.5, 1.6875) = 1.6875, dx =
        // (1215 - 1080) / 2 = 67, and dy = 0.
        float scale = Math.max((float) mDisplayWidth / (float) mOpenCvCameraView.getPreviewSizes().height, (float) mDisplayHeight / (float) mOpenCvCameraView.getPreviewSizes().width);
        int dx = (int) (((float) mOpenCvCameraView.getPreviewSizes().height * scale - mDisplayWidth) / 2);
        int dy = (int) (((float) mOpenCvCameraView.getPreviewSizes().width * scale - mDisplayHeight) / 2);
        // The decoded bitmap travels through the EmojiManager singleton rather than the intent; it
        // is null if decoding threw.
        EmojiManager.getInstance().setCameraBitmap(newBitmap);
        Intent intent = new Intent(this, EmojiPreviewSetActivity.class);
        // Bundles mTakenLandmarks with scale, dx, dy, the camera index, the chosen position and
        // the template id.
        Bundle params = EmojiSelectSetActivity.generateParams(mTakenLandmarks, scale, dx, dy, mOpenCvCameraView.getCameraIndex(), mChoosedTemplatePosition, templateId);
        intent.putExtra("EXTRA_SELECT_SET_PARAMS", params);
        intent.putExtra("key", "generate");
        // mChoosedTemplatePosition indexes mList directly, so position 0 here would pass the null
        // placeholder.
        intent.putExtra("setInfo", mList.get(mChoosedTemplatePosition));
        startActivity(intent);
    }

    /**
     * Returns 1 when the image already fits; otherwise it starts at 2 and grows while either
     * halved side divided by the factor is still at least the requested size. Example: a
     * 20000-pixel side with 4096 requested has half 10000, and 10000 / 2 = 5000 keeps the loop
     * going, so the factor passes through 2 and 2 again before reaching 4, where 2500 stops it.
     */
    public int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int counter = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            inSampleSize = 2;
            // Grow the sample size until both halved dimensions fit the requested size
            while ((halfHeight / inSampleSize) >= reqHeight
                    || (halfWidth / inSampleSize) >= reqWidth) {
                // The multiplier starts at 1 and grows by one each pass, so successive factors are
                // 2, 2, 4, 12, 48.
                inSampleSize *= counter;
                counter++;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with the sample
     * factor derived from them.
     */
    public Bitmap decodeBitmapFromURI(Uri selectedImage, int width, int height) throws IOException {
        InputStream imageStream = null;
        imageStream = getContentResolver().openInputStream(Uri.parse(selectedImage.toString()));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight. The stream
        // is then used up, so it is closed and opened again for the real decode.
        Bitmap tmpBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        imageStream.close();
        imageStream = getContentResolver().openInputStream(Uri.parse(selectedImage.toString()));
        options.inJustDecodeBounds = false;
        tmpBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return tmpBitmap;
    }

    public Bitmap decodeBitmapFromFile(File imageFile, int width, int height) throws IOException {
        InputStream imageStream = null;
        imageStream = getContentResolver().openInputStream(Uri.parse("file://" + imageFile.getAbsolutePath()));

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap tmpBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        options.inSampleSize = calculateInSampleSize(options, width, height);
        imageStream.close();
        imageStream = getContentResolver().openInputStream(Uri.parse("file://" + imageFile.getAbsolutePath()));
        options.inJustDecodeBounds = false;
        tmpBitmap = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();
        return tmpBitmap;
    }

    /**
     * Only successful gallery picks that return an intent are handled; every other result is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.PICK_IMAGE:
                    if (returnedIntent != null) {
                        startCropper(returnedIntent);
                    }
                    break;
            }
        }

    }

    /**
     * Decodes the picked image into the EmojiManager bitmap, then opens EmojiFromGalleryActivity
     * with the image URI and the current template position and id.
     */
    private void startCropper(Intent data) {
        Uri selectedImageUri = data.getData();
        Bitmap newBitmap = null;
        try {
            newBitmap = decodeBitmapFromURI(selectedImageUri, MAX_TEXTURE_SIZE, MAX_TEXTURE_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EmojiManager.getInstance().setCameraBitmap(newBitmap);
        Intent intent = new Intent(this, EmojiFromGalleryActivity.class);
        intent.setData(selectedImageUri);
        intent.putExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", mChoosedTemplatePosition);
        intent.putExtra("EXTRA_TEMPLATE_ID", templateId);
        startActivity(intent);
    }

    /**
     * Builds a JPEG path in an app-specific pictures folder and returns null only when that folder
     * is missing and cannot be made. The file itself is created when the picture callback opens a
     * stream on it.
     */
    private File getOutputMediaFile() {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "MyCameraApp");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageFileLocation = mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mImageFileLocation);
        return mediaFile;
    }

    /**
     * Refuses to shoot while no face is found. Otherwise it freezes the orientation and the
     * landmarks, then asks the camera view for a picture delivered to mPicture.
     */
    private void onTakePicture() { //call camera take picture
        if (!mMagicFace.faceFound()) {
            showToast("can't find face");
            return;
        }
        if (mOpenCvCameraView != null) {
            // Orientation is frozen before the shot so the picture callback rotates by the device
            // angle at the tap, not at delivery time.
            mCameraOrientationListener.rememberOrientation();
            synchronized (mMagicFace) {
                // Copied under the lock because onCameraFrame clears and refills the same list on
                // the camera thread.
                mTakenLandmarks = new ArrayList<>(mMagicFace.getLandmarks());
            }
            mOpenCvCameraView.takePicture(mPicture);
        }
    }

    /**
     * Replaces the four parallel lists, then asks TemplateManager for the downloaded templates.
     * The callback rebuilds the lists, picks and previews a position, sets a new adapter, scrolls
     * to the choice, and starts the detector task once.
     */
    public void getDownloadedTemplates() {
        mList = new ArrayList<TemplatesDownloadedListItem>();
        mMainImageBeanList = new ArrayList<ImagesBean>();
        mPositionsList = new ArrayList<Positions>();
        mXfermodeList = new ArrayList<String>();
        TemplateManager.getInstance().getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
            @Override
            public void success(ArrayList<TemplatesDownloadedListItem> data) {
                int tempposition = 0;
                mMainImageBeanList.clear();
                mPositionsList.clear();
                mXfermodeList.clear();
                mList.clear();
                mMainImageBeanList.add(0, null);
                mPositionsList.add(0, null);
                mXfermodeList.add(0, null);
                mList.add(0, null);
                // Template i - 1 of the result goes to index i of each list, with its first image,
                // positions and type in the parallel lists. tempposition keeps the last index
                // whose id equals templateId, or 0 if none does.
                for (int i = 1; i < data.size() + 1; i++) {
                    mList.add(data.get(i - 1));
                    mMainImageBeanList.add(mList.get(i).getSetInfo().getImages().get(0));
                    mPositionsList.add(mList.get(i).getSetInfo().getPositions());
                    mXfermodeList.add(mList.get(i).getSetInfo().getType());
                    if (mList.get(i).getSetInfo().getId().equals(templateId)) {
                        tempposition = i;
                    }
                }

                // Read from the intent: previewTemplate may have changed the field meanwhile.
                int requestedPosition = getIntent().getIntExtra("EXTRA_CHOOSED_TEMPLATE_POSITION", -1);
                // More than one entry means at least one real template exists.
                if (mMainImageBeanList.size() > 1) {
                    mNoTemplateHintLayout.setVisibility(View.GONE);
                    if (requestedPosition != -1) {
                        // The passed position counts templates without the placeholder, so 1 is
                        // added: a passed 2 selects list index 3.
                        mChoosedTemplatePosition = requestedPosition + 1;
                        mPositions = mPositionsList.get(mChoosedTemplatePosition);
                        previewTemplate(mChoosedTemplatePosition);
                        mTemplatesAdapter = new TemplatesEmojiCameraSelectorAdapter(mMainImageBeanList,
                                EmojiCameraActivity.this, mChoosedTemplatePosition);
                        mTemplatesDownloadedSetRecyclerView.setAdapter(mTemplatesAdapter);
                        scrollToPosition(mChoosedTemplatePosition);
                        mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
                    } else {
                        mChoosedTemplatePosition = tempposition;
                        mPositions = mPositionsList.get(mChoosedTemplatePosition);
                        previewTemplate(mChoosedTemplatePosition);
                        mTemplatesAdapter = new TemplatesEmojiCameraSelectorAdapter(mMainImageBeanList,
                                EmojiCameraActivity.this, mChoosedTemplatePosition);
                        mTemplatesDownloadedSetRecyclerView.setAdapter(mTemplatesAdapter);
                        scrollToPosition(mChoosedTemplatePosition);
                        mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
                    }
                } else {
                    // With only the placeholder, position 0 goes to previewTemplate, which moves
                    // the selection to 1 without loading anything.
                    mChoosedTemplatePosition = 0;
                    mPositions = mPositionsList.get(mChoosedTemplatePosition);
                    previewTemplate(mChoosedTemplatePosition);
                    mTemplatesAdapter = new TemplatesEmojiCameraSelectorAdapter(mMainImageBeanList,
                            EmojiCameraActivity.this, mChoosedTemplatePosition);
                    mTemplatesDownloadedSetRecyclerView.setAdapter(mTemplatesAdapter);
                    scrollToPosition(mChoosedTemplatePosition);
                    mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
                    if (NetworkUtil.isNetworkAvailable()) {
                        mNoTemplateHintLayout.setVisibility(View.VISIBLE);
                        mNoTemplateText.setText(R.string.no_template_description);
                        mNoConnectionText.setVisibility(View.GONE);
                        mNoTemplateText.setVisibility(View.VISIBLE);
                        mLetsDoItButton.setVisibility(View.VISIBLE);
                        mLauncherImage.setVisibility(View.VISIBLE);
                        backToButton.bringToFront();

                    }
                }
                // Started only once, and only after an adapter exists, because the task's
                // onPreExecute calls showLoadings on it.
                if (mDetectorTask == null) {
                    mDetectorTask = new initDetectorTask();
                    mDetectorTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

            // A failed request is treated as an empty result, which leads to the empty-state
            // handling above.
            @Override
            public void failure(Throwable e) {
                success(new ArrayList<TemplatesDownloadedListItem>());
            }
        });
    }

    /**
     * Puts the item at pos at the padded left edge with no extra offset; with the side padding set
     * in onCreate, that edge is the centre.
     */
    private void scrollToPosition(int pos) {
        mLayoutManager.scrollToPositionWithOffset(pos, 0);
    }


    private void configureRecyclerView(Context context) {
        mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTemplatesDownloadedSetRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Position 0 opens the market and finishes this activity. Another position scrolls to that
     * template and previews it, and the position already chosen takes the picture.
     */
    public void onEvent(AdapterClickedItemEvent adapter) {
        if (adapter.getPosition() == 0) {
            Intent goToMarket = new Intent(this, MarketActivity.class);
            goToMarket.putExtra("type", "pattern");
            startActivity(goToMarket);
            finish();
            mTemplatesAdapter.hideLoadigs();
        } else if (adapter.getPosition() != mChoosedTemplatePosition) {
            scrollToPosition(adapter.getPosition());
            previewTemplate(adapter.getPosition());
        } else {
            onTakePicture();
        }
    }

    /**
     * Selects a template position and loads its image into the drawer. Out-of-range positions fall
     * back to 0, and 0 moves the selection to the first template at 1 without loading it.
     */
    void previewTemplate(int sendposition) {
        if (sendposition >= mMainImageBeanList.size()) {
            sendposition = 0;
        }
        if (sendposition == 0) {
            scrollToPosition(1);
            mChoosedTemplatePosition = 1;
            mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
        } else {
            mChoosedTemplatePosition = sendposition;
            mRecyclerViewScrollX = mChildWidth * mChoosedTemplatePosition;
            mLastPos = sendposition;
            // Nothing is loaded when only the placeholder exists, when the entry has no positions,
            // or when there is no drawer thread.
            if (mChoosedTemplatePosition != -1
                    && mPositionsList.size() != 1
                    && mPositionsList.get(mChoosedTemplatePosition) != null
                    && mDrawerThread != null) {
                // Uses the original-size image URL and falls back to src when that is empty.
                String url = mMainImageBeanList.get(mChoosedTemplatePosition).getSrcOriginal();
                if (TextUtils.isEmpty(mMainImageBeanList.get(mChoosedTemplatePosition).getSrcOriginal()))
                    url = mMainImageBeanList.get(mChoosedTemplatePosition).getSrc();
                mLastRequestURL = url;
                // The drawer's old mask and positions are cleared first so the previous template
                // is not drawn while the new one loads.
                mDrawerThread.updateBitmap(null);
                mDrawerThread.updatePsitions(null);
                showLoading(mChoosedTemplatePosition);
                // Glide loads the image as a Bitmap with an override of 4000 by 4000, and preload
                // hands the result only to this listener. Both callbacks return false, which
                // leaves Glide's own handling in place.
                Glide.with(getApplicationContext()).load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        hideLoadings();
                        // A Snackbar with Retry is offered only while retryCount is 0; a Retry tap
                        // raises it and reloads the current position.
                        if (retryCount < 1) {
                            Snackbar.make(mSnackBarView, "connection issue", Snackbar.LENGTH_LONG)
                                    .setAction("Retry", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            retryCount++;
                                            previewTemplate(mChoosedTemplatePosition);
                                        }
                                    }).show();
                        }
                        e.printStackTrace();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Applied only if this URL is still the latest request, so after a swipe
                        // from A to B, a late result for A is ignored. The positions are read
                        // again for the current choice.
                        if (mLastRequestURL.equals(model)) {
                            mMaskImageBitmap = resource;
                            mPositions = mPositionsList.get(mChoosedTemplatePosition);
                            try {
                                mDrawerThread.updateBitmap(mMaskImageBitmap);
                                mDrawerThread.updatePsitions(mPositions);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            hideLoadings();
                        }
                        return false;
                    }
                }).override(4000, 4000).preload();
            }
        }
    }

    /**
     * The adapter's loading marks are left alone until the detector is ready, because
     * initDetectorTask shows and hides them for the whole list itself.
     */
    private void hideLoadings() {
        if (isNativeWorkDone) {
            mTemplatesAdapter.hideLoadigs();
        }
    }

    private void showLoading(int item) {
        if (isNativeWorkDone) {
            mTemplatesAdapter.showLoadingForItem(item);
        }
    }

    /**
     * Sets up the native face detector off the UI thread with the landmark model and a face
     * cascade file, then enables detection and previews the chosen template.
     */
    private class initDetectorTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mTemplatesAdapter.showLoadings();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With native setup skipped, the task reports success without loading anything.
            if (Constants.SKIP_NATIVE_SETUP) return true;
            if (Constants.USE_LOCAL_DAT_FILE) {
                com.panda.dlibnative.Utils.Constants.getFaceShapeModelPath___IN_SD_CARD();
                String targetLandmarkFilePath___WILL_PASS_TO_JNI = "";
                if (new File(com.panda.dlibnative.Utils.Constants.getFaceShapeModelPath___IN_SD_CARD()).exists()) {
                    targetLandmarkFilePath___WILL_PASS_TO_JNI = com.panda.dlibnative.Utils.Constants.getFaceShapeModelPath___IN_SD_CARD();
                }
                String haarTargetPath = com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD();
                // The cascade is copied from the raw resource when missing; in this branch, if it
                // is still missing afterwards, an empty path is passed on.
                if (!new File(haarTargetPath).exists())
                    FileUtils.copyFileFromRawToOthers(getApplicationContext(), R.raw.lbpcascade_frontalface, haarTargetPath);

                String haarFilePath___WILL_PASS_TO_JNI = "";
                if (new File(com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD()).exists()) {
                    haarFilePath___WILL_PASS_TO_JNI = com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD();
                }
                if (!Native.initDetector(targetLandmarkFilePath___WILL_PASS_TO_JNI, haarFilePath___WILL_PASS_TO_JNI)) {
                    Log.e(TAG, "doInBackground: cannot init detector");
                    return false;
                }
                return true;
            } else {
                String targetFilePath___WILL_PASS_TO_JNI = "";
                if (com.panda.dlibnative.Utils.Constants.getFaceShapeModelPath(getApplicationContext()).exists())
                    targetFilePath___WILL_PASS_TO_JNI = com.panda.dlibnative.Utils.Constants.getFaceShapeModelPath(getApplicationContext()).getAbsolutePath();
                String haarTargetPath = com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD();
                if (!new File(haarTargetPath).exists())
                    FileUtils.copyFileFromRawToOthers(getApplicationContext(), R.raw.lbpcascade_frontalface, haarTargetPath);

                String haarFilePath___WILL_PASS_TO_JNI = "";
                if (new File(com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD()).exists()) {
                    haarFilePath___WILL_PASS_TO_JNI = com.panda.dlibnative.Utils.Constants.getFaceCascadesPath___IN_SD_CARD();
                } else {
                    Log.e(TAG, "cannot get opencv cascade path");
                    return false;
                }
                if (!Native.initDetector(targetFilePath___WILL_PASS_TO_JNI, haarFilePath___WILL_PASS_TO_JNI)) {
                    Log.e(TAG, "doInBackground: cannot init detector");
                    return false;
                }
                return true;
            }
        }

        /**
         * Runs on the UI thread. Because isNativeWorkDone is set only after previewTemplate, that
         * call's showLoading and hideLoadings leave the adapter untouched.
         */
        @Override
        protected void onPostExecute(Boolean b) {
            super.onPostExecute(b);
            mTemplatesAdapter.hideLoadigs();
            if (b) {
                previewTemplate(mChoosedTemplatePosition);
                isNativeWorkDone = true;
            } else {
                isNativeWorkDone = false;
                Toast.makeText(EmojiCameraActivity.this, "Something wrong with camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Passes every touch to the base class; swipes are handled by the listener on swipeArea.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) {

        return super.onTouchEvent(touchevent);
    }
}
