/*
 * Shows one page of a template set: the shared camera photo with one template image warped onto
 * the detected face in an overlay view that has a multi-touch listener, and, on request, renders
 * selected template images over the photo and saves them as JPEG files. onCreateView reads scale,
 * offset and landmarks from the arguments bundle. It maps four landmarks and the template's
 * reference rectangle to four mask corners, and a background task loads this page's template image
 * and warps it into them. The overlay's transform is posted on the EventBus in onStop and before
 * generation, and is restored from the host activity's per-page list. A GenerateBitmapEvent for
 * this page starts a sequential task that, for each selected image, warps it, composes it on the
 * main thread from the holder layout's drawing cache, and writes IMG_<index>.jpg under the public
 * Pictures folder.
 */
package com.velronix.ui.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.GenerateBitmapEvent;
import com.velronix.events.OverlayViewUpdateEvent;
import com.velronix.listener.multitouch.MultiTouchListener;
import com.velronix.model.network.data.template.Positions;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.ui.EmojiPreviewSetActivity;
import com.velronix.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class PreviewSetFragment extends Fragment {
    /**
     * Detected landmark points in photo pixels; only entries 5, 11, 36 and 45 are read, so a
     * non-empty list needs at least 46 entries.
     */
    private ArrayList<Point> mLandmarks;
    /**
     * Subtracted after scaling, both in the photo's image matrix and for each landmark; stays 0
     * when the bundle lacks it.
     */
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private float mScaleFactor = 1f;
    /**
     * Stays -5 when the bundle has no camera-facing extra.
     */
    private int mCameraFacing = -5;

    /**
     * Warped mask corners in view coordinates, ordered top-left, top-right, bottom-right,
     * bottom-left; later steps read them by that position.
     */
    private ArrayList<PointF> arrayPoints;
    /**
     * Bounding box of arrayPoints; stays null when there are no landmarks, and onEvent uses that
     * to skip generation.
     */
    private Rect maskRect;
    /**
     * Saved overlay transforms from the host activity, indexed by image position; a scaleX of 0
     * marks an entry with nothing to restore. First assigned in
     * DrawOverlayBitmapsTask.onPostExecute.
     */
    private ArrayList<OverlayViewUpdateEvent> mMaskOverlayInfoList;
    private TemplatesDownloadedListItem mTemplate;
    private FrameLayout mImageHolderLayout;
    int pageNumber;
    private Bitmap mInputBitmap;
    private Bundle mBundle;

    static final String ARGUMENT_PAGE_NUMBER = "arg_page_number";
    static final String ARGUMENT_TEMPLATE = "ARGUMENT_TEMPLATE";
    static final String ARGUMENT_BUNDLE = "ARGUMENT_BUNDLE";
    private ImageView mMaskOverlayView;
    MaterialProgressBar mProgressBar;
    /**
     * Progress counter written by GenerateBitmaps on its worker thread.
     */
    private int reqeustCount = 0;


    /**
     * Stores page, template and landmark bundle as fragment arguments so onCreate can read them
     * back, including when the system recreates the fragment; the template travels as a
     * Serializable.
     */
    public static PreviewSetFragment newInstance(int page, TemplatesDownloadedListItem template, Bundle bundle) {
        PreviewSetFragment pageFragment = new PreviewSetFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARGUMENT_TEMPLATE, template);
        arguments.putInt(ARGUMENT_PAGE_NUMBER, page);
        arguments.putBundle(ARGUMENT_BUNDLE, bundle);
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNumber = getArguments().getInt(ARGUMENT_PAGE_NUMBER);
        mTemplate = (TemplatesDownloadedListItem) getArguments().getSerializable(ARGUMENT_TEMPLATE);
        // mBundle must be non-null, because extractParams calls containsKey on it without a check.
        mBundle = getArguments().getBundle(ARGUMENT_BUNDLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.item_preview_set_view_pager, null);
        // The photo comes from EmojiManager, not from the arguments.
        mInputBitmap = EmojiManager.getInstance().getCameraBitmap();
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        mMaskOverlayView = (ImageView) view.findViewById(R.id.mask_image_view);
        mImageHolderLayout = (FrameLayout) view.findViewById(R.id.image_holder_layout);
        mProgressBar = (MaterialProgressBar) view.findViewById(R.id.loadingProgress);

        imageView.setImageBitmap(mInputBitmap);

        // Touches on the overlay go to MultiTouchListener; the overlay's rotation, scale, pivot
        // and translation are what saveViewMatrixAndPostByEventBus later reads.
        MultiTouchListener multiTouchListener = new MultiTouchListener(mMaskOverlayView);
        mMaskOverlayView.setOnTouchListener(multiTouchListener);

        // Must run before the matrix and initMaskView, which read the scale, offset and landmarks
        // set here.
        extractParams(mBundle);
        // The photo is shown at the scale and offset that place the face landmarks on it.
        Matrix imageMatrix = new Matrix();
        imageMatrix.setScale(mScaleFactor, mScaleFactor);
        // postTranslate applies after the scale, so a photo pixel x lands at x*scale - offsetX,
        // the same mapping getMaskDirtyPoints uses; neither applies a vertical shift. Example:
        // scale 1.5, offset 90, x 200 gives 210.
        imageMatrix.postTranslate(-mOffsetX, 0);
        imageView.setImageMatrix(imageMatrix);
        initMaskView();
        return view;
    }

    /**
     * Each extra is optional; a missing key leaves the field's initial value.
     */
    private void extractParams(Bundle bundle) {
        if (bundle.containsKey("EXTRA_LANDMARK")) {
            mLandmarks = bundle.getParcelableArrayList("EXTRA_LANDMARK");
        }

        if (bundle.containsKey("EXTRA_SCALE_FACTOR")) {
            mScaleFactor = bundle.getFloat("EXTRA_SCALE_FACTOR");
        }

        if (bundle.containsKey("EXTRA_OFFSET_X")) {
            mOffsetX = bundle.getInt("EXTRA_OFFSET_X");
        }

        if (bundle.containsKey("EXTRA_OFFSET_Y")) {
            mOffsetY = bundle.getInt("EXTRA_OFFSET_Y");
        }

        if (bundle.containsKey("EXTRA_CAMERA_FACING")) {
            mCameraFacing = bundle.getInt("EXTRA_CAMERA_FACING");
        }
    }

    /**
     * Reads IMG_<number>.jpg from the same Pictures/StickerMarket folder that saveBitmapsToStorage
     * writes; a missing or unreadable file is printed and yields null.
     */
    private Bitmap loadImageFromStorage(int number) {
        Bitmap bmp = null;

        File path = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "StickerMarket");
        try {
            File f = new File(path, "IMG_" + number + ".jpg");
            FileInputStream in = new FileInputStream(f);
            bmp = BitmapFactory.decodeStream(in);
            in.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Requires mTemplate's image list to have an entry at pageNumber. Without landmarks no task is
     * started, so the overlay stays empty and maskRect stays null.
     */
    public void initMaskView() {
        // Calc mask polygon points
        arrayPoints = getMaskDirtyPoints(null, mLandmarks, mTemplate.getSetInfo().getPositions());


        if (arrayPoints != null) {
            // Calc mask optimal view and rect
            maskRect = getMaskOptimalRect(arrayPoints);
            // The overlay is sized to maskRect and placed by its left and top margins, so its
            // local origin is maskRect's top-left; drawMaskBitmapByPoly shifts the corners by that
            // same amount.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maskRect.width(), maskRect.height());
            layoutParams.setMargins(maskRect.left, maskRect.top, 0, 0);

            // Pick the mask image URL, falling back to src when there is no original
            String imagePath = mTemplate.getSetInfo().getImages().get(pageNumber).getSrcOriginal();
            if (TextUtils.isEmpty(mTemplate.getSetInfo().getImages().get(pageNumber).getSrcOriginal())) {
                imagePath = mTemplate.getSetInfo().getImages().get(pageNumber).getSrc();
            }


            // Prepare and Draw mask
            DrawOverlayBitmapsTask drawOverlayBitmapsTask = new DrawOverlayBitmapsTask(mInputBitmap, arrayPoints, maskRect, layoutParams, mTemplate.getSetInfo().getType());
            // The thread-pool executor lets pages load in parallel instead of queuing on
            // AsyncTask's serial executor, which GenerateBitmaps uses.
            drawOverlayBitmapsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{imagePath});
        }
    }


    /**
     * Pivot is restored along with scale and rotation because both are applied about the pivot.
     */
    private void restoreOverlayView(OverlayViewUpdateEvent overlayViewUpdateEvent) {
        mMaskOverlayView.setTranslationX(overlayViewUpdateEvent.getTranslationX());
        mMaskOverlayView.setTranslationY(overlayViewUpdateEvent.getTranslationY());
        mMaskOverlayView.setScaleX(overlayViewUpdateEvent.getScaleX());
        mMaskOverlayView.setScaleY(overlayViewUpdateEvent.getScaleY());
        mMaskOverlayView.setPivotX(overlayViewUpdateEvent.getPivotX());
        mMaskOverlayView.setPivotY(overlayViewUpdateEvent.getPivotY());
        mMaskOverlayView.setRotation(overlayViewUpdateEvent.getRotation());
    }

    /**
     * Blocks while the template loads, so it is only called from doInBackground here. Needs at
     * least four points in corner order.
     */
    private Bitmap drawMaskBitmapByPoly(ArrayList<PointF> maskNewPoints, Rect maskRect, String URL, String xFermodeType) {
        Util.forceGC();
        float mask1newX = maskNewPoints.get(0).x;
        float mask1newY = maskNewPoints.get(0).y;
        float mask2newX = maskNewPoints.get(1).x;
        float mask2newY = maskNewPoints.get(1).y;
        float mask3newX = maskNewPoints.get(2).x;
        float mask3newY = maskNewPoints.get(2).y;
        float mask4newX = maskNewPoints.get(3).x;
        float mask4newY = maskNewPoints.get(3).y;

        Bitmap mMaskResourceBitmap = null;
        try {
            // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the template is
            // not downscaled before warping; get() waits for the load.
            mMaskResourceBitmap = Glide.with(StickerMarketApplication.getContext()).load(URL).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            if (mMaskResourceBitmap == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Bitmap bitmapForPolyDrawing = null;
        try {
            // Keeps the template's pixel config; a zero or negative maskRect width or height makes
            // createBitmap throw, which returns null.
            bitmapForPolyDrawing = Bitmap.createBitmap(maskRect.width(), maskRect.height(), mMaskResourceBitmap.getConfig());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


        // src spans the whole template; dst shifts each warped corner into overlay-local space.
        // Example: corner (300,200) with maskRect top-left (280,190) becomes (20,10).
        float[] src = new float[] {
                0, 0, // top left (original = template)
                mMaskResourceBitmap.getWidth(), 0, // top right
                mMaskResourceBitmap.getWidth(), mMaskResourceBitmap.getHeight(), // bottom right
                0, mMaskResourceBitmap.getHeight()}; // bottom left

        float[] dst = new float[] {
                mask1newX - maskRect.left, mask1newY - maskRect.top, // top left (new = deformed)
                mask2newX - maskRect.left, mask2newY - maskRect.top, // top right
                mask3newX - maskRect.left, mask3newY - maskRect.top, // bottom right
                mask4newX - maskRect.left, mask4newY - maskRect.top}; // bottom left


        Matrix matrix = new Matrix();
        // With four point pairs setPolyToPoly builds a perspective transform, so the rectangular
        // template is mapped onto any quadrilateral.
        matrix.setPolyToPoly(src, 0, dst, 0, src.length >> 1); // only do half the points since we are talking about X,Y pairs
        Canvas canvas = new Canvas(bitmapForPolyDrawing);

        // White is neutral under multiply blending, so uncovered parts leave the photo unchanged;
        // other types start from transparent.
        if (xFermodeType.equals("multiply")) {
            canvas.drawColor(Color.WHITE);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }

        try {
            canvas.drawBitmap(mMaskResourceBitmap, matrix, new Paint(Paint.ANTI_ALIAS_FLAG));
        } catch (Exception e) {
            e.printStackTrace();
            bitmapForPolyDrawing = null;
        }

        return bitmapForPolyDrawing;
    }

    private void resetViewMatrix(ImageView imageView) {
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
        imageView.setRotation(0f);
        imageView.setTranslationX(0f);
        imageView.setTranslationY(0f);
        imageView.invalidate();
    }

    /**
     * Maps the template's mask rectangle onto the face. The template gives a reference rectangle
     * (top-left at _36, width _36to45, height _36to5) and a mask rectangle; landmarks 36, 45, 11
     * and 5 become the reference rectangle's new top-left, top-right, bottom-right and
     * bottom-left. Each mask corner keeps its offset from an anchor, scaled by the matching edge's
     * stretch. A null or empty list returns null.
     */
    private ArrayList<PointF> getMaskDirtyPoints(Bitmap bitmap, ArrayList<Point> landmarks, Positions positions) {
        if (landmarks == null) {
            return null;
        } else if (landmarks.size() < 1) {
            return null;
        } else {
            ArrayList<PointF> arrayPoints = null;

            // Reference landmarks of the detected face
            Point point5oldOrigin = landmarks.get(5);
            Point point11oldOrigin = landmarks.get(11);
            Point point36oldOrigin = landmarks.get(36);
            Point point45oldOrigin = landmarks.get(45);

            // Real device width to scale server positions to px
            int deviceWidth = Util.getAppUsableScreenSize(StickerMarketApplication.getContext()).x;

            // Scaling and offsetting detected landmarks
            PointF point5old = new PointF(point5oldOrigin.x * mScaleFactor - mOffsetX, point5oldOrigin.y * mScaleFactor);
            PointF point11old = new PointF(point11oldOrigin.x * mScaleFactor - mOffsetX, point11oldOrigin.y * mScaleFactor);
            PointF point36old = new PointF(point36oldOrigin.x * mScaleFactor - mOffsetX, point36oldOrigin.y * mScaleFactor);
            PointF point45old = new PointF(point45oldOrigin.x * mScaleFactor - mOffsetX, point45oldOrigin.y * mScaleFactor);

            // Template reference rectangle from server response, scaled by device width
            PointF point1newOrigin = new PointF((float)positions.get_36().getLeft(), (float)positions.get_36().getTop());
            float point1to2width = (float)positions.get_36to45();
            float point1to4height = (float)positions.get_36to5();
            PointF point1newScaled = new PointF(point1newOrigin.x * deviceWidth, point1newOrigin.y * deviceWidth);
            float point1to2widthScaled = point1to2width * deviceWidth;
            float point1to4heightScaled = point1to4height * deviceWidth;


            // Template mask rectangle from server response, scaled by device width
            float mask1leftScaled = (float)positions.getLeft();
            float mask1topScaled = (float)positions.getTop();
            float maskWidthScaled = (float)positions.getWidth();
            float maskHeightScaled = (float)positions.getHeight();
            PointF mask1new = new PointF(mask1leftScaled * deviceWidth, mask1topScaled * deviceWidth);
            float maskWidth = maskWidthScaled * deviceWidth;
            float maskHeight = maskHeightScaled * deviceWidth;


            // Corners of the template reference rectangle and of the template mask
            PointF point1old = point1newScaled;
            PointF point2old = new PointF(point1newScaled.x + point1to2widthScaled, point1newScaled.y);
            PointF point3old = new PointF(point1newScaled.x + point1to2widthScaled, point1newScaled.y + point1to4heightScaled);
            PointF point4old = new PointF(point1newScaled.x, point1newScaled.y + point1to4heightScaled);

            PointF mask1old = mask1new;
            PointF mask2old = new PointF(mask1new.x + maskWidth, mask1new.y);
            PointF mask3old = new PointF(mask1new.x + maskWidth, mask1new.y + maskHeight);
            PointF mask4old = new PointF(mask1new.x, mask1new.y + maskHeight);


            // Mapping detected landmarks to the reference rectangle corners
            PointF point1new = point36old;
            PointF point2new = point45old;
            PointF point3new = point11old;
            PointF point4new = point5old;


            // Calculating coefficients for mask corrections
            float a1 = (point2new.x - point1new.x) / (point2old.x - point1old.x);
            float a2 = (point3new.x - point4new.x) / (point3old.x - point4old.x);
            float b1 = (point1new.y - point4new.y) / (point1old.y - point4old.y);
            float b2 = (point2new.y - point3new.y) / (point2old.y - point3old.y);


            // Retreive mask dots NEW by coefficients
            float mask1newX = (mask1old.x - point1old.x) * a1 + point1new.x;
            float mask1newY = (mask1old.y - point1old.y) * b1 + point1new.y;
            float mask2newX = (mask2old.x - point1old.x) * a1 + point1new.x;
            float mask2newY = (mask2old.y - point2old.y) * b2 + point2new.y;
            float mask3newX = (mask3old.x - point4old.x) * a2 + point4new.x;
            float mask3newY = (mask3old.y - point2old.y) * b2 + point2new.y;
            float mask4newX = (mask4old.x - point4old.x) * a2 + point4new.x;
            float mask4newY = (mask4old.y - point1old.y) * b1 + point1new.y;


            PointF mask1new_CORRECTED = new PointF(mask1newX, mask1newY);
            PointF mask2new_CORRECTED = new PointF(mask2newX, mask2newY);
            PointF mask3new_CORRECTED = new PointF(mask3newX, mask3newY);
            PointF mask4new_CORRECTED = new PointF(mask4newX, mask4newY);


            // This order, top-left, top-right, bottom-right, bottom-left, is what
            // getMaskOptimalRect and the dst array in drawMaskBitmapByPoly rely on.
            arrayPoints = new ArrayList<>();


            arrayPoints.add(mask1new_CORRECTED);
            arrayPoints.add(mask2new_CORRECTED);
            arrayPoints.add(mask3new_CORRECTED);
            arrayPoints.add(mask4new_CORRECTED);

            return arrayPoints;
        }
    }


    /**
     * Takes left from the two left corners, top from the two top corners, right and bottom
     * likewise, so it relies on corner order; the int casts truncate toward zero. The example
     * corners give Rect(300,200,700,600), 400 by 400.
     */
    private Rect getMaskOptimalRect(ArrayList<PointF> maskNewPoints) {

        float mask1newX = maskNewPoints.get(0).x;
        float mask1newY = maskNewPoints.get(0).y;
        float mask2newX = maskNewPoints.get(1).x;
        float mask2newY = maskNewPoints.get(1).y;
        float mask3newX = maskNewPoints.get(2).x;
        float mask3newY = maskNewPoints.get(2).y;
        float mask4newX = maskNewPoints.get(3).x;
        float mask4newY = maskNewPoints.get(3).y;


        int leftTopX = (int)Math.min(mask1newX, mask4newX);
        int leftTopY = (int)Math.min(mask1newY, mask2newY);
        int rightBottomX = (int)Math.max(mask2newX, mask3newX);
        int rightBottomY = (int)Math.max(mask3newY, mask4newY);

        Rect rect = new Rect(leftTopX, leftTopY, rightBottomX, rightBottomY);
        return rect;
    }

    // translate
    public int translateX(float x, int width) {
        int p;
        // Mirrors x within width and truncates: width 1080, x 100.7 gives 979.
        p = (int) (width - x);
        return p;
    }

    /**
     * Posts the overlay transform before unregistering, so this page's adjustments are published
     * every time it stops.
     */
    @Override
    public void onStop() {
        saveViewMatrixAndPostByEventBus();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Posts rotation, pivot, scale and translation with pageNumber, the same fields
     * restoreOverlayView applies. Rotation is zeroed around the scale reads and then put back, so
     * the view ends as it was.
     */
    private void saveViewMatrixAndPostByEventBus() {
        Rect rect = new Rect();
        float rotation = mMaskOverlayView.getRotation();
        mMaskOverlayView.getHitRect(rect);
        mMaskOverlayView.setRotation(0f);
        float scaleX = mMaskOverlayView.getScaleX();
        float scaleY = mMaskOverlayView.getScaleY();
        mMaskOverlayView.setRotation(rotation);

        EventBus.getDefault().post(new OverlayViewUpdateEvent(rotation, mMaskOverlayView.getPivotX(), mMaskOverlayView.getPivotY(), scaleX, scaleY, mMaskOverlayView.getTranslationX(), mMaskOverlayView.getTranslationY(), pageNumber));
    }

    /**
     * Registers before super.onStart, paired with the unregister in onStop; while registered, each
     * posted GenerateBitmapEvent reaches onEvent.
     */
    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    /**
     * Every page fragment receives the event; only the one whose pageNumber matches acts on it.
     * Its current overlay transform is posted before generation starts. Without landmarks there
     * is no mask, so nothing is generated.
     */
    public void onEvent(GenerateBitmapEvent generateBitmap) {
        if (generateBitmap.getPageNumber() == pageNumber && maskRect != null) {
            saveViewMatrixAndPostByEventBus();

            // Every selected image is warped with this page's corners and rectangle, so all
            // outputs share this page's geometry.
            GenerateBitmaps generateBitmaps = new GenerateBitmaps(generateBitmap, mInputBitmap, arrayPoints, maskRect, mTemplate.getSetInfo().getType());
            int templateSize = mTemplate.getSetInfo().getImages().size();
            // One URL per template image, indexed like the images with the same src fallback as
            // initMaskView, so GenerateBitmaps can pick by selected index and by pageNumber.
            String[] URLs = new String[templateSize];
            for (int i = 0; i < templateSize; i++) {
                String imagePath = mTemplate.getSetInfo().getImages().get(i).getSrcOriginal();
                if (TextUtils.isEmpty(mTemplate.getSetInfo().getImages().get(i).getSrcOriginal())) {
                    imagePath = mTemplate.getSetInfo().getImages().get(i).getSrc();
                }
                URLs[i] = imagePath;
            }
            generateBitmaps.execute(URLs);

        }
    }

    /**
     * Renders and saves each selected image. Example: states {true,false,true} give indexes [0,2],
     * so IMG_0.jpg and IMG_2.jpg are written and onUpdate reports 1 then 2 out of 2.
     */
    class GenerateBitmaps extends AsyncTask<String, Void, Void> {
        private GenerateBitmapEvent.GenerateBitmapsCallback mCallback;
        private ArrayList<Integer> mSelectedIndexesList;
        private String mXferMode;
        boolean[] mSelectedStates;
        Bitmap mInputBitmap = null;
        ArrayList<PointF> mMaskPoints = new ArrayList<>();
        Rect mMaskRect;

        public GenerateBitmaps(GenerateBitmapEvent generateBitmap, Bitmap inputBitmap, ArrayList<PointF> maskPoints, Rect maskRect, String xFermode) {
            mCallback = generateBitmap.getmGenerateBitmapsCallback();
            // Indexed by image position; any true entry must fall inside the URL array built in
            // onEvent.
            mSelectedStates = generateBitmap.getSelectedStates();
            mInputBitmap = inputBitmap;
            mMaskPoints = maskPoints;
            mMaskRect = maskRect;
            mXferMode = xFermode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            reqeustCount = 0;
            mSelectedIndexesList = new ArrayList<>();
            for (int i = 0; i < mSelectedStates.length; i++) {
                if (mSelectedStates[i] == true) mSelectedIndexesList.add(i);
            }

            // onGeneratingStarted and onGeneratingFinished run on the main thread, while onUpdate
            // is called from the worker thread.
            mCallback.onGeneratingStarted(mSelectedIndexesList.size(), 0);
        }

        @Override
        protected Void doInBackground(String... params) {
            Bitmap drawedOverlay;
            Bitmap finalDrawedOverlay;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mMaskRect.width(), mMaskRect.height());
            layoutParams.setMargins(mMaskRect.left, mMaskRect.top, 0, 0);

            // Each image is warped, composed on the main thread with its own saved transform, then
            // written; the worker waits for each composition before going on.
            for (int i = 0; i < mSelectedIndexesList.size(); i++) {
                String URL = params[mSelectedIndexesList.get(i)];
                drawedOverlay = drawMaskBitmapByPoly(mMaskPoints, mMaskRect, URL, mXferMode);
                // A null overlay is still composed, just without a mask. A null composition, from
                // a detached activity or missing drawing cache, makes the write throw inside
                // saveBitmapsToStorage's try, where it is printed and the loop goes on.
                Bitmap bmp = getFinalBitmap(drawedOverlay, mXferMode, mSelectedIndexesList.get(i));
                saveBitmapsToStorage(bmp, mSelectedIndexesList.get(i));

                // reqeustCount is a fragment field and is reset in onPreExecute, so each run
                // counts from zero.
                mCallback.onUpdate(mSelectedIndexesList.size(), ++reqeustCount);
            }

            // Restore the overlay of this page's image after generating
            drawedOverlay = drawMaskBitmapByPoly(mMaskPoints, mMaskRect, params[pageNumber], mXferMode);
            finalDrawedOverlay = drawedOverlay;
            Activity activity = getActivity();
            if (activity != null) {
                // The image must be set on the main thread; without an attached activity the
                // overlay keeps the last composed image.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMaskOverlayView.setImageBitmap(finalDrawedOverlay);
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Util.forceGC();
            mCallback.onGeneratingFinished(mSelectedIndexesList);
        }
    }


    /**
     * Called from the background thread. View changes and the read of the holder's drawing cache
     * run together on the main thread, and this thread waits for them. iterator indexes
     * mMaskOverlayInfoList, so that list must already be set.
     */
    private Bitmap getFinalBitmap(Bitmap maskBitmap, String xFermodeType, int iterator) {
        // A one-element array carries the result out of the Runnable, which can only capture
        // effectively final locals.
        final Bitmap[] result = new Bitmap[1];
        // Lets the worker block until the main-thread Runnable has run.
        final CountDownLatch latch = new CountDownLatch(1);
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMaskOverlayView.setImageBitmap(maskBitmap);
                    // Without a saved entry the overlay keeps its current transform, which may be
                    // the one the previous image left.
                    if (mMaskOverlayInfoList.get(iterator).getScaleX() != 0) {
                        restoreOverlayView(mMaskOverlayInfoList.get(iterator));
                        Log.e("myLogs", "onPostExecute: seting matrixes");
                        mMaskOverlayView.invalidate();
                    }

                    Paint paint = new Paint();
                    // Multiply draws the overlay through a hardware layer with a MULTIPLY paint,
                    // so it darkens the photo beneath instead of covering it.
                    if (xFermodeType.equals("multiply")) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                        mMaskOverlayView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                    } else {
                        mMaskOverlayView.setLayerType(View.LAYER_TYPE_NONE, null);
                    }


                    // Capture the composed image holder as a bitmap
                    mImageHolderLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmapFromDrawingCache = mImageHolderLayout.getDrawingCache();
                    Bitmap canvasBitmap = null;
                    // The cache belongs to the view and is released when caching is turned off, so
                    // a copy is made first; a null or recycled cache leaves the result null.
                    if (bitmapFromDrawingCache != null) {
                        if (!bitmapFromDrawingCache.isRecycled()) {
                            canvasBitmap = Bitmap.createBitmap(bitmapFromDrawingCache, 0, 0, mImageHolderLayout.getWidth(), mImageHolderLayout.getHeight());
                        }

                    }
                    mImageHolderLayout.setDrawingCacheEnabled(false);

                    result[0] = canvasBitmap;
                } finally {
                    // Counting down in finally releases the waiting worker even when the Runnable
                    // throws.
                    latch.countDown();
                }
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and whatever result was set so far, possibly null, is
            // returned.
            Thread.currentThread().interrupt();
        }
        return result[0];
    }

    /**
     * Hides the overlay and sets its blend layer on the main thread, builds the warped template in
     * the background, then shows it, positions it and applies its saved transform.
     */
    public class DrawOverlayBitmapsTask extends AsyncTask<String, Void, Bitmap> {


        Bitmap mInputBitmap = null;
        Bitmap mMaskBitmap = null;
        ArrayList<PointF> mMaskPoints = new ArrayList<>();
        Rect mMaskRect;
        FrameLayout.LayoutParams mLayoutParams;
        String mXfermodeType;


        public DrawOverlayBitmapsTask(Bitmap inputBitmap, ArrayList<PointF> maskPoints, Rect maskRect, FrameLayout.LayoutParams layoutParams, String xFermodeType) {
            mInputBitmap = inputBitmap;
            mMaskPoints = maskPoints;
            mMaskRect = maskRect;
            mLayoutParams = layoutParams;
            mXfermodeType = xFermodeType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Paint paint = new Paint();
            mMaskOverlayView.setVisibility(View.INVISIBLE);
            // Same layer setup as getFinalBitmap, so preview and saved output blend alike.
            if (mXfermodeType.equals("multiply")) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                mMaskOverlayView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            } else {
                mMaskOverlayView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // params[0] is the single URL from initMaskView; a null result leaves the overlay
            // without an image.
            Bitmap drawedOverlay = drawMaskBitmapByPoly(mMaskPoints, mMaskRect, params[0], mXfermodeType);
            Bitmap finalDrawedOverlay = drawedOverlay;
            return finalDrawedOverlay;
        }

        @Override
        protected void onPostExecute(Bitmap finalDrawedOverlay) {
            super.onPostExecute(finalDrawedOverlay);
            // Any exception, including a detached or different host activity, is swallowed; steps
            // already applied stay applied.
            try {
                mMaskOverlayView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mMaskOverlayView.setImageBitmap(finalDrawedOverlay);
                mMaskOverlayView.setLayoutParams(mLayoutParams);
                // Kept in the field because getFinalBitmap later reads it by image index.
                mMaskOverlayInfoList = ((EmojiPreviewSetActivity) getActivity()).getMaskOverlayInfoList();
                if (mMaskOverlayInfoList.get(pageNumber).getScaleX() != 0) {
                    restoreOverlayView(mMaskOverlayInfoList.get(pageNumber));
                    Log.e("myLogs", "onPostExecute: seting matrixes");
                    mMaskOverlayView.invalidate();
                }
            } catch (Exception e) {

            }

        }
    }

    /**
     * Writes bmp as JPEG at quality 90 to IMG_<number>.jpg, replacing any earlier file for that
     * index; with no file nothing is written, and write errors are printed, not thrown.
     */
    private void saveBitmapsToStorage(Bitmap bmp, int number) {


        File pictureFile = getOutputMediaFile(number);
        if (pictureFile != null) {

            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                // The inner finally closes the stream even when compress or flush throws.
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Builds the output path in the public Pictures/StickerMarket folder, creating the folder
     * first; returns null only when it is missing and cannot be made. The name depends on the
     * index alone, so each run overwrites the previous run's files.
     */
    private File getOutputMediaFile(int number) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "StickerMarket");


        // Create the storage directory if it does not exist
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("StickerMarket", "failed to create directory");
                return null;
            }
        }

        // Create a media file name
        File mediaFile;
        String mImageName = "IMG_"+ number +".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        return mediaFile;

    }


}
