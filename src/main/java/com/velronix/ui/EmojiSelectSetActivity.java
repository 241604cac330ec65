/*
 * Shows the captured photo with a template mask warped onto the detected face landmarks, and lets
 * the user switch templates before going on to the preview. After the overlay's first layout, the
 * downloaded templates are fetched and split into four parallel lists (items, first image,
 * positions, blend type) that share one index, mCurrentTemplatePosition. Drawing a template
 * computes four corner points from the landmarks, takes their bounding rectangle on the main
 * thread, then an AsyncTask loads and perspective-warps the mask image off the main thread and
 * places it over the photo. Template taps arrive through onEvent; the next button hands a copy of
 * the photo and the chosen item to EmojiPreviewSetActivity.
 */
package com.velronix.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.velronix.R;
import com.velronix.StickerMarketApplication;
import com.velronix.events.AdapterClickedItemEvent;
import com.velronix.model.network.CallbackAdapter;
import com.velronix.model.network.data.template.ImagesBean;
import com.velronix.model.network.data.template.Positions;
import com.velronix.model.network.data.template.TemplatesDownloadedListItem;
import com.velronix.model.network.manager.EmojiManager;
import com.velronix.model.network.manager.TemplateManager;
import com.velronix.ui.adapters.TemplatesCircleMainImageAdapter;
import com.velronix.utils.Util;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import java.util.ArrayList;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EmojiSelectSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for the nested Bundle built by generateParams; every other EXTRA_ key below lives
     * inside that Bundle, not directly in the Intent.
     */
    public static final String EXTRA_SELECT_SET_PARAMS = "EXTRA_SELECT_SET_PARAMS";
    public static final String EXTRA_LANDMARK = "EXTRA_LANDMARK";
    public static final String EXTRA_CHOOSED_TEMPLATE_POSITION = "EXTRA_CHOOSED_TEMPLATE_POSITION";
    public static final String EXTRA_SCALE_FACTOR = "EXTRA_SCALE_FACTOR";
    public static final String EXTRA_OFFSET_X = "EXTRA_OFFSET_X";
    public static final String EXTRA_OFFSET_Y = "EXTRA_OFFSET_Y";
    public static final String EXTRA_CAMERA_FACING = "EXTRA_CAMERA_FACING";
    public static final String EXTRA_TEMPLATE_ID = "EXTRA_TEMPLATE_ID";


    private Button mNextButton;
    private ImageButton mBackButton;
    private ImageView mTakenPhotoView;
    private ImageView mMaskOverlayView;
    /**
     * Filled only by drawLandmark, which paints the landmarks onto a mutable copy of the photo.
     */
    private Bitmap bitmapForDebug;
    private Bitmap mTakenBitmap;
    /**
     * Last mask image loaded by drawMaskBitmapByPoly, written on the AsyncTask's worker thread.
     */
    private Bitmap mMaskResourceBitmap;
    /**
     * Indexed directly at 5, 11, 36 and 45 by getMaskDirtyPoints, so a set shorter than 46 points
     * cannot be drawn; replaced wholesale by the Bundle value, which may be null.
     */
    private ArrayList<Point> mLandmarks = new ArrayList<>();
    /**
     * Always four points in the order left-top, right-top, right-bottom, left-bottom, as produced
     * by getMaskDirtyPoints and read by index elsewhere.
     */
    private ArrayList<PointF> mCornerPoints = new ArrayList<>();
    /**
     * Axis-aligned bounds of mCornerPoints; its size becomes the overlay's size and its left/top
     * its margins.
     */
    private Rect mMaskRect;
    private float mScaleFactor = 1.0f;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private int mCameraFacing = -5; //Set invalid value
    /**
     * -1 means no explicit choice; getDownloadedTemplates then picks the template matching
     * mTemplateID, or index 0.
     */
    private int mCurrentTemplatePosition = -1; //Set invalid value

    private TemplatesCircleMainImageAdapter mTemplateCircleMainImageAdapter;
    private RecyclerView mTemplatesRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * mList, mMainImagesList, mPositionsList and mXfermodeList are filled together, so entry i of
     * each describes the same template.
     */
    private ArrayList<TemplatesDownloadedListItem> mList;

    private ArrayList<ImagesBean> mMainImagesList;
    private ArrayList<Positions> mPositionsList;
    private ArrayList<String> mXfermodeList;
    private MaterialProgressBar mProgressBar;
    private String mTemplateID;


    /**
     * The Bundle stores the value from Util.correctCameraIndex, not the raw camera argument, and
     * the template position as given; extractParams subtracts one when reading it.
     */
    public static Bundle generateParams(ArrayList<Point> point, float scaleFactor, int offsetX, int offsetY, int cv_cameraFacing, int choosedTemplatePos, String templateID) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_LANDMARK, point);
        bundle.putFloat(EXTRA_SCALE_FACTOR, scaleFactor);
        bundle.putInt(EXTRA_OFFSET_X, offsetX);
        bundle.putInt(EXTRA_OFFSET_Y, offsetY);

        int right_cameraFacing = Util.correctCameraIndex(cv_cameraFacing);
        bundle.putInt(EXTRA_CAMERA_FACING, right_cameraFacing);

        bundle.putInt(EXTRA_CHOOSED_TEMPLATE_POSITION, choosedTemplatePos);

        bundle.putString(EXTRA_TEMPLATE_ID, templateID);

        return bundle;
    }

    /**
     * Omits scale, offsets and camera, so extractParams leaves those fields at their defaults
     * (1.0, 0, 0, -5).
     */
    public static Bundle generateParams(ArrayList<Point> point, int choosedTemplatePos, String templateID) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_LANDMARK, point);

        bundle.putInt(EXTRA_CHOOSED_TEMPLATE_POSITION, choosedTemplatePos);

        bundle.putString(EXTRA_TEMPLATE_ID, templateID);

        return bundle;
    }

    /**
     * Each field is overwritten only when its key is present, so a Bundle from either
     * generateParams overload can be read.
     */
    private void extractParams(Bundle bundle) {
        if (bundle.containsKey(EXTRA_LANDMARK))
            mLandmarks = bundle.getParcelableArrayList(EXTRA_LANDMARK);
        if (bundle.containsKey(EXTRA_SCALE_FACTOR))
            mScaleFactor = bundle.getFloat(EXTRA_SCALE_FACTOR);
        if (bundle.containsKey(EXTRA_OFFSET_X))
            mOffsetX = bundle.getInt(EXTRA_OFFSET_X);
        if (bundle.containsKey(EXTRA_OFFSET_Y))
          mOffsetY = bundle.getInt(EXTRA_OFFSET_Y);
        if (bundle.containsKey(EXTRA_CAMERA_FACING))
            mCameraFacing = bundle.getInt(EXTRA_CAMERA_FACING);
        // The stored position is one-based: 3 selects index 2, and 0 becomes -1, which defers the
        // choice to the template ID match.
        if (bundle.containsKey(EXTRA_CHOOSED_TEMPLATE_POSITION))
            mCurrentTemplatePosition = bundle.getInt(EXTRA_CHOOSED_TEMPLATE_POSITION) - 1;
        if (bundle.containsKey(EXTRA_TEMPLATE_ID))
            mTemplateID = bundle.getString(EXTRA_TEMPLATE_ID);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoji_selectset);
        // The photo is read from the shared editor cache rather than the Intent; the landmarks in
        // the Bundle refer to this bitmap.
        mTakenBitmap = EditorBitmapCache.getInstance().get("INPUT_BITMAP");
        initViews();
        setOnClicks();
        mTakenPhotoView.setImageBitmap(mTakenBitmap);
        // Params are read after the views exist but before the layout listener runs, so the
        // listener sees the final mLandmarks.
        extractParams(getIntent().getBundleExtra(EXTRA_SELECT_SET_PARAMS));
        configureRecyclerView(this);

        // Waiting for the first layout pass lets the mask be placed after views are measured;
        // removing the listener also stops the later setLayoutParams on this view from reloading
        // the templates.
        mMaskOverlayView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A null landmark list skips the load entirely, leaving mList null so the next
                // button does nothing.
                if(mLandmarks != null) {
                    getDownloadedTemplates();
                }
                // Only needed for the first layout pass
                mMaskOverlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StickerMarketApplication.getInstance().sendScreenName("EmojiFace select set");
    }

    private void initViews() {
        mTakenPhotoView = (ImageView) findViewById(R.id.taken_photo);
        mMaskOverlayView = (ImageView) findViewById(R.id.mask_overlay);
        mNextButton = (Button) findViewById(R.id.next_step_btn);
        mBackButton = (ImageButton) findViewById(R.id.back_button);
        mProgressBar = (MaterialProgressBar)findViewById(R.id.loading_progress);
        mTemplatesRecyclerView = (RecyclerView) findViewById(R.id.templates_downloaded_set_list);
    }

    private void setOnClicks() {
        mNextButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }


    // Maps the mask corners from the template's reference landmarks (36, 45, 11, 5),
    // given relative to the device width, onto the landmarks detected on the photo.
    private ArrayList<PointF> getMaskDirtyPoints(Bitmap bitmap, ArrayList<Point> landmarks, Positions positions) {
        // Only these four landmarks drive the mapping: 36 and 45 form the top edge, 5 and 11 the
        // bottom edge.
        Point point_5 = landmarks.get(5);
        Point point_11 = landmarks.get(11);
        Point point_36 = landmarks.get(36);
        Point point_45 = landmarks.get(45);
        // All template positions are fractions of the usable screen width, so this one width
        // scales both x and y.
        int deviceWidth = Util.getAppUsableScreenSize(StickerMarketApplication.getContext()).x;

        PointF landmark_5 = new PointF(point_5.x, point_5.y);
        PointF landmark_11 = new PointF(point_11.x, point_11.y);
        PointF landmark_36 = new PointF(point_36.x, point_36.y);
        PointF landmark_45 = new PointF(point_45.x, point_45.y);

        PointF sMaskStart36 = new PointF((float) positions.get_36().getLeft(), (float) positions.get_36().getTop());
        float sMask_36to45 = (float) positions.get_36to45();
        float sMask_36to5 = (float) positions.get_36to5();
        // Reference quad in screen pixels: top-left at the template's landmark-36 position, width
        // 36to45, height 36to5; e.g. width 1000 with left 0.3, top 0.4, 36to45 0.4, 36to5 0.3
        // gives (300,400) sized 400 by 300.
        PointF sPortrait_7_5dpi = new PointF(deviceWidth * sMaskStart36.x, deviceWidth * sMaskStart36.y);
        PointF sPortrait_show_width = new PointF(deviceWidth * sMask_36to45, deviceWidth * sMask_36to5);

        float sMask_FromLandMarks_Left = (float) positions.getLeft();
        float sMask_FromLandMarks_Top = (float) positions.getTop();
        float sMask_FromLandMarks_Width = (float) positions.getWidth();
        float sMask_FromLandMarks_Height = (float) positions.getHeight();

        // The mask rectangle in the same template space, later moved onto the face by the scales
        // below.
        PointF sMaskDirtyRect = new PointF(deviceWidth * sMask_FromLandMarks_Left, deviceWidth * sMask_FromLandMarks_Top);
        PointF sMaskWidthHeight = new PointF(deviceWidth * sMask_FromLandMarks_Width, deviceWidth * sMask_FromLandMarks_Height);


        // Reference corners p1..p4 are paired with face points 36, 45, 11, 5, so p1-p2 is the top
        // edge and p4-p3 the bottom.
        PointF fPortrait = sPortrait_7_5dpi; //p1
        PointF fPortraitFar = new PointF(sPortrait_7_5dpi.x + sPortrait_show_width.x, sPortrait_7_5dpi.y);//p2
        PointF fPortraitFarFar = new PointF(sPortrait_7_5dpi.x + sPortrait_show_width.x, sPortrait_7_5dpi.y + sPortrait_show_width.y);//p3
        PointF fPortraitFarFarFar = new PointF(sPortrait_7_5dpi.x, sPortrait_7_5dpi.y + sPortrait_show_width.y);//p4

        PointF fMask = sMaskDirtyRect;
        PointF fMaskFar = new PointF(sMaskDirtyRect.x + sMaskWidthHeight.x, sMaskDirtyRect.y);
        PointF fMaskFarFar = new PointF(sMaskDirtyRect.x + sMaskWidthHeight.x, sMaskDirtyRect.y + sMaskWidthHeight.y);
        PointF fMaskFarFarFar = new PointF(sMaskDirtyRect.x, sMaskDirtyRect.y + sMaskWidthHeight.y);

        PointF sFace = landmark_36;
        PointF sFaceFar = landmark_45;
        PointF sFaceFarFar = landmark_11;
        PointF sFaceFarFarFar = landmark_5;

        // Horizontal scales from the top and bottom edges; with face 36 at (200,300) and 45 at
        // (400,300) against the 400-wide reference above, zoome_1_2 is 200/400 = 0.5. The 36to45
        // and 36to5 values must be non-zero because they end up as divisors.
        float zoome_1_2 = (sFaceFar.x - sFace.x) / (fPortraitFar.x - fPortrait.x);
        float zoome_3_4 = (sFaceFarFar.x - sFaceFarFarFar.x) / (fPortraitFarFar.x - fPortraitFarFarFar.x);
        // Vertical scales from the left side (36 to 5) and right side (45 to 11); both numerator
        // and denominator are negative, so the ratio is positive. With 5 at y 450 and reference
        // height 300: (300-450)/(400-700) = 0.5.
        float turner_1_4 = (sFace.y - sFaceFarFarFar.y) / (fPortrait.y - fPortraitFarFar.y);
        float turner_2_3 = (sFaceFar.y - sFaceFarFar.y) / (fPortraitFar.y - fPortraitFarFarFar.y);

        //converting mask coordinates to screen space coordinates
        float fMask_x__E1x = (fMask.x - fPortrait.x) * zoome_1_2 + sFace.x;
        // Top corners use the top-edge x scale and bottom corners the bottom-edge one; left
        // corners use the left-side y scale and right corners the right-side one. A tilted face
        // therefore yields a non-rectangular quad. Worked: mask left 0.2, top 0.3 gives (200,300),
        // so E1 = ((200-300)*0.5+200, (300-400)*0.5+300) = (150,250).
        float fMask_y__E1y = (fMask.y - fPortrait.y) * turner_1_4 + sFace.y;
        float fMaskFar_x__E2x = (fMaskFar.x - fPortrait.x) * zoome_1_2 + sFace.x;
        float fMaskFar_y__E2y = (fMaskFar.y - fPortraitFar.y) * turner_2_3 + sFaceFar.y;
        float fMaskFarFarFar_x__E4x = (fMaskFarFarFar.x - fPortraitFarFarFar.x) * zoome_3_4 + sFaceFarFarFar.x;
        float fMaskFarFarFar_y__E4y = (fMaskFarFarFar.y - fPortrait.y) * turner_1_4 + sFace.y;
        float fMaskFarFar_x__E3x = (fMaskFarFar.x - fPortraitFarFarFar.x) * zoome_3_4 + sFaceFarFarFar.x;
        float fMaskFarFar_y__E3y = (fMaskFarFar.y - fPortraitFar.y) * turner_2_3 + sFaceFar.y;

        PointF screenSpaceCoordinatesMaskLeftTop = new PointF(fMask_x__E1x, fMask_y__E1y);
        PointF screenSpaceCoordinatesMaskRightTop = new PointF(fMaskFar_x__E2x, fMaskFar_y__E2y);
        PointF screenSpaceCoordinatesMaskRightBottom = new PointF(fMaskFarFar_x__E3x, fMaskFarFar_y__E3y);
        PointF screenSpaceCoordinatesMaskLeftBottom = new PointF(fMaskFarFarFar_x__E4x, fMaskFarFarFar_y__E4y);

        // The order here is the contract read by getMaskOptimalRect and drawMaskBitmapByPoly.
        ArrayList<PointF> arrayPoints = new ArrayList<>();
        arrayPoints.add(screenSpaceCoordinatesMaskLeftTop);
        arrayPoints.add(screenSpaceCoordinatesMaskRightTop);
        arrayPoints.add(screenSpaceCoordinatesMaskRightBottom);
        arrayPoints.add(screenSpaceCoordinatesMaskLeftBottom);

        return arrayPoints;
    }


    /**
     * Takes min x from the two left corners, min y from the two top corners and the max values
     * from the opposite pairs, so it relies on the quad keeping its orientation. Corners
     * (150,250), (350,260), (360,420), (140,410) give Rect(140,250,360,420). The int casts drop
     * the fractional part.
     */
    private Rect getMaskOptimalRect(ArrayList<PointF> maskNewPoints) {

        float fMask_x__E1x = maskNewPoints.get(0).x;
        float fMask_y__E1y = maskNewPoints.get(0).y;

        float fMaskFar_x__E2x = maskNewPoints.get(1).x;
        float fMaskFar_y__E2y = maskNewPoints.get(1).y;

        float fMaskFarFar_x__E3x = maskNewPoints.get(2).x;
        float fMaskFarFar_y__E3y = maskNewPoints.get(2).y;

        float fMaskFarFarFar_x__E4x = maskNewPoints.get(3).x;
        float fMaskFarFarFar_y__E4y = maskNewPoints.get(3).y;

        int Min_x = (int) Math.min(fMask_x__E1x, fMaskFarFarFar_x__E4x);
        int Min_y = (int) Math.min(fMask_y__E1y, fMaskFar_y__E2y);

        int Max_x = (int) Math.max(fMaskFar_x__E2x, fMaskFarFar_x__E3x);
        int Max_y = (int) Math.max(fMaskFarFar_y__E3y, fMaskFarFarFar_y__E4y);

        return new Rect(Min_x, Min_y, Max_x, Max_y);

    }

    /**
     * Runs only from doInBackground, because Glide's get() blocks until the image is loaded. The
     * result is rectRect-sized, with the mask warped so its four corners land on the quad's
     * corners relative to the rectangle's top-left.
     */
    private Bitmap drawMaskBitmapByPoly(ArrayList<PointF> maskNewPoints, Rect minRectangle, String URL, String xFermodeType) {

        float fMask_x__E1x = maskNewPoints.get(0).x;
        float fMask_y__E1y = maskNewPoints.get(0).y;

        float fMaskFar_x__E2x = maskNewPoints.get(1).x;
        float fMaskFar_y__E2y = maskNewPoints.get(1).y;

        float fMaskFarFar_x__E3x = maskNewPoints.get(2).x;
        float fMaskFarFar_y__E3y = maskNewPoints.get(2).y;

        float fMaskFarFarFar_x__E4x = maskNewPoints.get(3).x;
        float fMaskFarFarFar_y__E4y = maskNewPoints.get(3).y;

        mMaskResourceBitmap = null;
        try {
            mMaskResourceBitmap = Glide.
                    with(this)
                    .load(URL)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
            // A null result reaches onPostExecute, which then clears the overlay image.
            return null;
        }


        // Bitmap.createBitmap rejects a zero or negative width or height, so a degenerate quad
        // fails here.
        Bitmap bitmapForFin = Bitmap.createBitmap(
                minRectangle.width(),
                minRectangle.height(),
                mMaskResourceBitmap.getConfig());

        float[] maskRawCoordinates = new float[]{
                0, 0,
                mMaskResourceBitmap.getWidth(), 0,
                mMaskResourceBitmap.getWidth(), mMaskResourceBitmap.getHeight(),
                0, mMaskResourceBitmap.getHeight()
        };

        // Shifting by the rectangle's left/top maps the quad from screen coordinates into this
        // smaller bitmap, e.g. E1 (150,250) in Rect(140,250,...) becomes (10,0).
        float[] dirtyRectPointAtScreen = new float[]{
                fMask_x__E1x - minRectangle.left, fMask_y__E1y - minRectangle.top,
                fMaskFar_x__E2x - minRectangle.left, fMaskFar_y__E2y - minRectangle.top,
                fMaskFarFar_x__E3x - minRectangle.left, fMaskFarFar_y__E3y - minRectangle.top,
                fMaskFarFarFar_x__E4x - minRectangle.left, fMaskFarFarFar_y__E4y - minRectangle.top
        };

        Matrix matrix = new Matrix();
        // length >> 1 is 4 point pairs, so the matrix is a full perspective mapping of the image's
        // corners onto the quad.
        matrix.setPolyToPoly(maskRawCoordinates, 0, dirtyRectPointAtScreen, 0, maskRawCoordinates.length >> 1);

        Canvas canvas = new Canvas(bitmapForFin);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // For "multiply" the background is opaque white, which leaves the photo unchanged under a
        // multiply blend outside the quad; other types get a transparent background and normal
        // compositing.
        if(xFermodeType.equals("multiply")) {
            canvas.drawColor(0xffffffff);
        }else{
            canvas.drawColor(0x00000000);
        }

        canvas.drawBitmap(mMaskResourceBitmap, matrix, p);

        return bitmapForFin;
    }


    /**
     * Debug view: every landmark is drawn as a green dot of radius 9 on a mutable copy, so the
     * cached photo itself is not altered. epsilon 1 and dy 0 leave y as it is.
     */
    private void drawLandmark(Bitmap bitmap, ArrayList<Point> landmarks) {
        float epsilon = 1.f;
        int dy = 0;
        bitmapForDebug = bitmap.copy(bitmap.getConfig(), true);
        Canvas canvas = new Canvas(bitmapForDebug);
        Paint myPaint = new Paint();
        myPaint.setColor(Color.GREEN);

        for (int i = 0; i < landmarks.size(); i++) {
            Point point = landmarks.get(i);
            // The four landmarks used by getMaskDirtyPoints get their own colours: 5 red, 11 blue,
            // 36 yellow, 45 cyan.
            if (i == 5) {
                myPaint.setColor(Color.RED);
                canvas.drawCircle(point.x, (point.y * epsilon) - dy, 9, myPaint);
                myPaint.setColor(Color.GREEN);
            } else if (i == 11) {
                myPaint.setColor(Color.BLUE);
                canvas.drawCircle(point.x, (point.y * epsilon) - dy, 9, myPaint);
                myPaint.setColor(Color.GREEN);
            }else if (i == 36) {
                myPaint.setColor(Color.YELLOW);
                canvas.drawCircle(point.x, (point.y * epsilon) - dy, 9, myPaint);
                myPaint.setColor(Color.GREEN);
            }else if (i == 45) {
                myPaint.setColor(Color.CYAN);
                canvas.drawCircle(point.x, (point.y * epsilon) - dy, 9, myPaint);
                myPaint.setColor(Color.GREEN);
            }else {
                canvas.drawCircle(point.x, (point.y * epsilon) - dy, 9, myPaint);
            }
        }

        mTakenPhotoView.setImageBitmap(bitmapForDebug);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.next_step_btn: {
                    // Ignores the tap until templates have loaded and the position is a valid
                    // index into mList.
                    if (mList == null || mCurrentTemplatePosition < 0 || mCurrentTemplatePosition >= mList.size()) {
                        break;
                    }
                    // The preview shows and uploads the camera bitmap, so it gets the photo the
                    // landmarks belong to: a copy, as the preview recycles it when it closes.
                    EmojiManager.getInstance().setCameraBitmap(mTakenBitmap.copy(mTakenBitmap.getConfig(), false));
                    Intent intent = new Intent(this, EmojiPreviewSetActivity.class);
                    // The original param Bundle is forwarded unchanged, so the preview receives
                    // the same landmarks, template position and ID.
                    intent.putExtra(EXTRA_SELECT_SET_PARAMS, getIntent().getBundleExtra(EXTRA_SELECT_SET_PARAMS));
                    intent.putExtra("setInfo", mList.get(mCurrentTemplatePosition));
                    startActivity(intent);
                break;
            }
            case R.id.back_button: {
                onBackPressed();
                break;
            }
        }
    }

    private void configureRecyclerView(Context context)
    {
        // A horizontal strip of template thumbnails; the adapter is attached only once templates
        // have loaded.
        mLayoutManager = new LinearLayoutManager(context);

        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTemplatesRecyclerView.setLayoutManager(mLayoutManager);
    }

    public void getDownloadedTemplates() {

        // Lists are recreated on each call so a repeated load cannot append duplicates to the
        // parallel lists.
        mList = new ArrayList<>();
        mMainImagesList = new ArrayList<>();
        mPositionsList = new ArrayList<>();
        mXfermodeList = new ArrayList<>();

        TemplateManager.getInstance().
                getDownloadedList(new CallbackAdapter<ArrayList<TemplatesDownloadedListItem>>() {
                    @Override
                    public void success(ArrayList<TemplatesDownloadedListItem> downloadedListItems) {

                        int tempPosition = 0;

                        // Only the first image of each set is kept; it supplies both the thumbnail
                        // and the mask source.
                        for(int i = 0; i < downloadedListItems.size(); i++){
                            mList.add(downloadedListItems.get(i));
                            mMainImagesList.add(mList.get(i).getSetInfo().getImages().get(0));
                            mPositionsList.add(mList.get(i).getSetInfo().getPositions());
                            mXfermodeList.add(mList.get(i).getSetInfo().getType());

                            // If no ID matches, including when mTemplateID is null, tempPosition
                            // stays 0 and the first template is used.
                            if(mList.get(i).getSetInfo().getId().equals(mTemplateID)){
                                tempPosition = i;
                            }
                        }

                        // An explicit position from the Bundle wins over the ID match; only the -1
                        // sentinel is replaced.
                        if(mCurrentTemplatePosition == -1){
                            mCurrentTemplatePosition = tempPosition;
                        }

                        // Values below zero other than -1 leave the strip and overlay empty.
                        if(mCurrentTemplatePosition >= 0) {
                            mTemplateCircleMainImageAdapter = new TemplatesCircleMainImageAdapter(mMainImagesList, EmojiSelectSetActivity.this, mCurrentTemplatePosition);
                            mTemplatesRecyclerView.setAdapter(mTemplateCircleMainImageAdapter);

                            drawMaskAndSetToView(mCurrentTemplatePosition);
                        }
                    }

                    // On failure nothing is shown and mList stays empty, so the next button's
                    // guard keeps it inactive.
                    @Override
                    public void failure(Throwable error) {
                    }
                });
    }


    /**
     * Handles taps from the thumbnail adapter; reselecting the current template is ignored so the
     * mask is not reloaded.
     */
    public void onEvent(AdapterClickedItemEvent event) {

        if(event.getPosition() != mCurrentTemplatePosition){
            mCurrentTemplatePosition = event.getPosition();
            drawMaskAndSetToView(mCurrentTemplatePosition);
        }
    }


    private void drawMaskAndSetToView(int templatePosition){

        // The spinner is cleared by hideLoadigs in onPostExecute once the new mask is displayed.
        mTemplateCircleMainImageAdapter.showLoadingForItem(templatePosition);

        mCornerPoints = getMaskDirtyPoints(mTakenBitmap, mLandmarks, mPositionsList.get(templatePosition));
        mMaskRect = getMaskOptimalRect(mCornerPoints);

        // These params are applied only in onPostExecute, so the previous mask keeps its place
        // until the new bitmap is ready and both change together.
        RelativeLayout.LayoutParams mMaskOverlayVewLParams = new RelativeLayout.LayoutParams(mMaskRect.width(), mMaskRect.height());
        // The rectangle's left/top become margins so the overlay's top-left sits where the quad's
        // bounds start.
        mMaskOverlayVewLParams.setMargins(mMaskRect.left, mMaskRect.top, 0, 0);

        String imagePath = mMainImagesList.get(templatePosition).getSrcOriginal();

        // TextUtils.isEmpty treats null and "" alike, so either falls back to the smaller src
        // image.
        if (TextUtils.isEmpty(mMainImagesList.get(templatePosition).getSrcOriginal())){
            imagePath =  mMainImagesList.get(templatePosition).getSrc();
        }

        // The task receives its own references to points, rect, params and blend type, so a later
        // selection reassigning the activity fields does not change what this task draws.
        DrawOverlayBitmapsTask drawOverlayBitmapsTask = new DrawOverlayBitmapsTask(mTakenBitmap, mCornerPoints, mMaskRect, mMaskOverlayVewLParams, mXfermodeList.get(mCurrentTemplatePosition));
        drawOverlayBitmapsTask.execute(imagePath);
    }

    /**
     * Loads and warps one mask off the main thread; onPreExecute and onPostExecute touch views and
     * run on the main thread.
     */
    private class DrawOverlayBitmapsTask extends AsyncTask<String, Void, Bitmap> {

        Bitmap mInputBitmap = null;
        ArrayList<PointF> mMaskPoints = new ArrayList<PointF>();
        Rect mMaskRect;
        RelativeLayout.LayoutParams mMaskOverlayVewLParams;
        String mXfermodeType;

        private DrawOverlayBitmapsTask(Bitmap inputBitmap, ArrayList<PointF> mMaskPoints, Rect mMaskRect, RelativeLayout.LayoutParams mMaskOverlayVewLParams, String xFermodeType){
            this.mInputBitmap = inputBitmap;
            this.mMaskPoints = mMaskPoints;
            this.mMaskRect = mMaskRect;
            this.mMaskOverlayVewLParams = mMaskOverlayVewLParams;
            this.mXfermodeType = xFermodeType;
        }

        /**
         * The overlay's layer type decides how it combines with the photo below: a hardware layer
         * with a MULTIPLY paint darkens the photo by the mask, while LAYER_TYPE_NONE uses ordinary
         * alpha blending.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            Paint paint = new Paint();
            if(mXfermodeType.equals("multiply")) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                mMaskOverlayView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }else{
                mMaskOverlayView.setLayerType(View.LAYER_TYPE_NONE, null);
            }

        }

        /**
         * params[0] is the image path passed to execute in drawMaskAndSetToView.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
               return drawMaskBitmapByPoly(mMaskPoints, mMaskRect, params[0], mXfermodeType);
        }

        /**
         * Shows the result (null after a failed load), then resizes and moves the overlay with the
         * params captured at creation.
         */
        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            mProgressBar.setVisibility(View.GONE);
            mMaskOverlayView.setImageBitmap(bmp);
            mMaskOverlayView.setLayoutParams(mMaskOverlayVewLParams);
            mTemplateCircleMainImageAdapter.hideLoadigs();
        }
    }
}
