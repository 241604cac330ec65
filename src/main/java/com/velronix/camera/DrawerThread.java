/*
 * Renders a face mask bitmap onto a transparent drawing surface on its own thread, warping the
 * mask so that reference points given as fractions of screen width line up with detected face
 * landmarks. Other threads supply the data under mLock: landmarks through updateFace, the mask
 * through updateBitmap and its placement through updatePsitions. They switch the loop on and off
 * with startDrawind and stopDrawind. On each pass run clears the canvas, getMaskDirtyPoints
 * computes four mask corners in canvas space, getMaskOptimalRect bounds them, and
 * drawMaskBitmapByPoly maps the bitmap onto that quad.
 */
package com.velronix.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.velronix.StickerMarketApplication;
import com.velronix.model.network.data.template.Positions;
import com.velronix.ui.EmojiCameraActivity;
import com.velronix.utils.Util;

import java.util.ArrayList;

public class DrawerThread extends Thread {

  private static final boolean DRAW_LANDMARKS = false;
  private static final float FACE_POSITION_RADIUS = 8.0f;

  private final int mCameraFacing;
  private SurfaceHolder mDrawingSurface;
  private int mDisplayHeight;
  private int mDisplayWidth;
  private final MagicFace mMagicFace;

  /**
   * Guards the landmark list, mask bitmap and positions, which updater threads replace while run
   * reads them for a frame.
   */
  private final Object mLock = new Object();
  private ArrayList<Point> mLandmarkpoints = new ArrayList<Point>();
  private Paint mFacePositionPaint;
  private Boolean run;
  private Positions mPositions;
  private String xFermodeType;
  private Bitmap mMaskResourceBitmap;
  private ArrayList<PointF> listO = new ArrayList<PointF>();

  private Rect rectO = new Rect();

  /**
   * Scale and offsets from camera-frame coordinates to canvas pixels; -1 means not yet computed.
   * run fills them on the first locked canvas, so translateX and translateY are only valid after
   * that.
   */
  private float __scaleFactor = -1;
  private int __x_offset = -1;
  private int __y_offset = -1;

  private Rect recter = new Rect();

  /**
   * Takes no surface, so setSurfaceHolder must be called before the thread starts, because run
   * locks mDrawingSurface on every pass.
   */
  public DrawerThread(MagicFace photoFace, int displayWidth, int displayHeight,
                      final int cameraFacing) {
    super("DrawerThread");
    mCameraFacing = cameraFacing;
    mDisplayHeight = displayHeight;
    mDisplayWidth = displayWidth;
    mMagicFace = photoFace;

    mFacePositionPaint = new Paint();
    mFacePositionPaint.setColor(Color.RED);
    mFacePositionPaint.setStrokeWidth(2.0f);
  }

  public DrawerThread(SurfaceHolder drawingSurface, MagicFace videoFace, int displayWidth,
                      int displayHeight, final int cameraFacing) {
    super("DrawerThread");
    mCameraFacing = cameraFacing;
    mDrawingSurface = drawingSurface;
    mDisplayHeight = displayHeight;
    mDisplayWidth = displayWidth;
    mMagicFace = videoFace;

    mFacePositionPaint = new Paint();
    mFacePositionPaint.setColor(Color.RED);
    mFacePositionPaint.setStrokeWidth(2.0f);
  }

  public void setSurfaceHolder(SurfaceHolder holder) {
    this.mDrawingSurface = holder;
  }

  /**
   * Loops until stopDrawind clears the flag, drawing becomes unavailable or the surface yields no
   * canvas. Each of these ends the thread rather than pausing it, and a Java thread cannot be
   * started twice, so drawing again needs a new thread.
   */
  @Override
  public void run() {
    while (true) {
      if (run) {
        Canvas c = null;
        try {
          synchronized (mLock) {
            if (!EmojiCameraActivity.isDrawAvailable) return;
            c = mDrawingSurface.lockCanvas();
            if (c == null) return;

            // The larger of the two ratios scales the frame to cover the whole canvas, and the
            // offsets centre it, cropping the overflow. Example: a 1080x1920 canvas and a 640x480
            // frame give ratios 1.6875 and 4, so the factor is 4, the x offset is (1080 - 2560) /
            // 2 = -740 and the y offset is 0.
            if (__scaleFactor == -1) {
              final float scaleX = (float) c.getWidth() / EmojiCameraActivity.FRAME_WIDTH;
              final float scaleY = (float) c.getHeight() / EmojiCameraActivity.FRAME_HEIGHT;
              __scaleFactor = Math.max(scaleX, scaleY);

              float tmp = c.getWidth() - EmojiCameraActivity.FRAME_WIDTH * __scaleFactor;
              __x_offset = (int) tmp / 2;
              tmp = c.getHeight() - EmojiCameraActivity.FRAME_HEIGHT * __scaleFactor;
              __y_offset = (int) tmp / 2;
            }

            // Clears to full transparency every pass so the previous mask does not remain when no
            // new one is drawn.
            c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (!mLandmarkpoints.isEmpty() || mMaskResourceBitmap != null || mPositions != null) {
              drawTemplate(c);
            }
          }
        } finally {
          // Posting in finally releases the canvas even when drawing throws; if drawing became
          // unavailable meanwhile, the thread ends without posting.
          if (c != null) {
            if (!EmojiCameraActivity.isDrawAvailable) return;
            mDrawingSurface.unlockCanvasAndPost(c);
          }
        }
      } else
        return;
    }
  }

  /**
   * Needs all three inputs, since the corner math reads landmarks 5, 11, 30, 36 and 45 and the
   * server positions, and the warp reads the bitmap size. Drawing errors are printed and the frame
   * is still posted.
   */
  private void drawTemplate(Canvas c) {
    if (mPositions == null || mMaskResourceBitmap == null || mLandmarkpoints == null || mLandmarkpoints.size() <= 0)
      return;

    listO.clear();
    listO = getMaskDirtyPoints(mLandmarkpoints, mPositions);
    rectO = getMaskOptimalRect(listO);
    recter = new Rect (recter);
    try {
      drawMaskBitmapByPoly(listO, rectO, xFermodeType, c);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void updateBitmap(Bitmap bitmap) {
    synchronized (mLock) {
      this.mMaskResourceBitmap = bitmap;
    }
  }


  public void updatePsitions(Positions positions) {
    synchronized (mLock) {
      this.mPositions = positions;
    }
  }

  public void startDrawind(){
    run = true;
  }

  public void stopDrawind(){
    run = false;
  }


  /**
   * Copies the face's current points into this thread's own list, so each frame reads a list that
   * only this lock guards.
   */
  public void updateFace(MagicFace magicFace) {
    synchronized (mLock) {
      mLandmarkpoints.clear();
      mLandmarkpoints.addAll(magicFace.getLandmarks());
    }
  }

  /**
   * Builds a perspective matrix that sends the bitmap's corners (top-left, top-right,
   * bottom-right, bottom-left) to the four target points, taken relative to the bounding
   * rectangle's top-left. It then shifts the canvas by that corner, which places the mask corners
   * on the target canvas points. save and restore keep the shift from affecting later drawing. The
   * method returns null; its only result is the drawing.
   */
  private Bitmap drawMaskBitmapByPoly(ArrayList<PointF> maskNewPoints,
                                      Rect maskRect, String xFermodeType, Canvas c) {

    float mask1newX = maskNewPoints.get(0).x;
    float mask1newY = maskNewPoints.get(0).y;
    float mask2newX = maskNewPoints.get(1).x;
    float mask2newY = maskNewPoints.get(1).y;
    float mask3newX = maskNewPoints.get(2).x;
    float mask3newY = maskNewPoints.get(2).y;
    float mask4newX = maskNewPoints.get(3).x;
    float mask4newY = maskNewPoints.get(3).y;

    float[] origPointsOld = new float[]{0.0F, 0.0F, mMaskResourceBitmap.getWidth(), 0.0F,
            mMaskResourceBitmap.getWidth(), mMaskResourceBitmap.getHeight(), 0.0F,
            mMaskResourceBitmap.getHeight()};
    float[] dstPointsNew = new float[]{mask1newX - (float) maskRect.left, mask1newY - (float) maskRect.top,
            mask2newX - (float) maskRect.left, mask2newY - (float) maskRect.top,
            mask3newX - (float) maskRect.left, mask3newY - (float) maskRect.top,
            mask4newX - (float) maskRect.left, mask4newY - (float) maskRect.top};

    Matrix m = new Matrix();
    m.setPolyToPoly(origPointsOld, 0, dstPointsNew, 0, 4);

    c.save();
    c.translate(rectO.left, rectO.top);
    c.drawBitmap(mMaskResourceBitmap, m, null);
    c.restore();

    return null;
  }

  /**
   * Returns the mask's four corners in canvas pixels. Server values are fractions of the usable
   * screen width, for y as well as x. They define a reference rectangle at point 36, sized by
   * 36to45 and 36to5, and the mask rectangle. Landmarks 36, 45, 11 and 5 form the matching quad on
   * the face, and each corner is placed by scaling its offset from that quad. Example: width 1000,
   * 36 left 0.15, 36to45 0.2 and mask left 0.1 give old x values 150, 350 and 100. With landmark
   * 36 at x 300 and 45 at x 400, a1 = 0.5, so the left edge lands at 275.
   */
  private ArrayList<PointF> getMaskDirtyPoints (ArrayList<Point> landmarks, Positions positions){

    //load points from android result
    Point point5origin = landmarks.get(5);
    Point point11origin = landmarks.get(11);
    Point point36origin = landmarks.get(36);
    Point point45origin = landmarks.get(45);
    Point point30origin = landmarks.get(30);

    Point displaySizePx = Util.getAppUsableScreenSize(StickerMarketApplication.getContext());

    int deviseWidth = displaySizePx.x;

    PointF point5 = new PointF (point5origin.x,point5origin.y);
    PointF point11 = new PointF (point11origin.x,point11origin.y);
    PointF point36 = new PointF (point36origin.x,point36origin.y);
    PointF point45 = new PointF (point45origin.x,point45origin.y);
    PointF point30 = new PointF (point30origin.x,point30origin.y);

    //load points from server

    PointF point36FromServer = new PointF((float)positions.get_36().getLeft(), (float)positions.get_36().getTop());
    float dist36to45X = (float) positions.get_36to45();
    float dist36to5Y = (float)positions.get_36to5();

    PointF point36Old = new PointF(point36FromServer.x * deviseWidth , point36FromServer.y * deviseWidth);
    float point45OldX = point36Old.x + dist36to45X * deviseWidth;
    float point45OldY = point36Old.y + dist36to5Y * deviseWidth;

    float maskLeftFromServer = (float)positions.getLeft();
    float maskTopFromServer = (float)positions.getTop();
    float maskWidthFromServer = (float)positions.getWidth();
    float maskHeightFromServer = (float)positions.getHeight();

    PointF maskLeftTop = new PointF (maskLeftFromServer * deviseWidth, maskTopFromServer * deviseWidth);
    float maskWidth = maskWidthFromServer * deviseWidth;
    float maskHeight = maskHeightFromServer * deviseWidth;

    PointF point1old = point36Old ;
    PointF point2old = new PointF (point45OldX,point36Old.y);
    PointF point3old = new PointF (point45OldX,point45OldY);
    PointF point4old = new PointF (point36Old.x,point45OldY);

    PointF mask1old = maskLeftTop;
    PointF mask2old = new PointF (maskLeftTop.x + maskWidth,maskLeftTop.y);
    PointF mask3old = new PointF (maskLeftTop.x + maskWidth,maskLeftTop.y + maskHeight);
    PointF mask4old = new PointF (maskLeftTop.x,maskLeftTop.y + maskHeight);

    PointF point0new = point30;
    PointF point1new = point36;
    PointF point2new = point45;
    PointF point3new = point11;
    PointF point4new = point5;

    // we have the problem, when user turns his head very much. Mask corrupt. Here we fix this problem.

    float distance0to1 = Util.distanceQuadOf (point1new, point0new);
    float distance0to2 = Util.distanceQuadOf (point2new, point0new);

    float coeffAlpha = 1.6f;
    float coeffBetta = 2.4f;
    float alpha = 18f;

    if (distance0to2 / distance0to1 > alpha){
      //turn left
      float newX3 = point0new.x + coeffAlpha * (point3new.x - point0new.x);
      float newY3 = point0new.y + coeffAlpha * (point3new.y - point0new.y);

      float newX1 = point0new.x + coeffBetta * (point1new.x - point0new.x);
      float newY1 = point0new.y + coeffBetta * (point1new.y - point0new.y);

      point3new.x = newX3;
      point3new.y = newY3;
      point1new.x = newX1;
      point1new.y = newY1;

    }else if (distance0to1 / distance0to2 > alpha){
      //turn right
      float newX4 = point0new.x + coeffAlpha * (point4new.x - point0new.x);
      float newY4 = point0new.y + coeffAlpha * (point4new.y - point0new.y);

      float newX2 = point0new.x + coeffBetta * (point2new.x - point0new.x);
      float newY2 = point0new.y + coeffBetta * (point2new.y - point0new.y);

      point4new.x = newX4;
      point4new.y = newY4;
      point2new.x = newX2;
      point2new.y = newY2;
    }

    // Per-edge scales from the reference rectangle to the face quad: a1 along the top (36 to 45),
    // a2 along the bottom (5 to 11), b1 down the left side (36 to 5) and b2 down the right side
    // (45 to 11).
    float a1 = (point2new.x - point1new.x)/(point2old.x - point1old.x);
    float a2 = (point3new.x - point4new.x)/(point3old.x - point4old.x);
    float b1 = (point1new.y - point4new.y)/(point1old.y - point4old.y);
    float b2 = (point2new.y - point3new.y)/(point2old.y - point3old.y);

    float mask1newX = point1new.x + a1 * (mask1old.x - point1old.x);
    float mask1newY = point1new.y + b1 * (mask1old.y - point1old.y);

    float mask2newX = point1new.x + a1 * (mask2old.x - point1old.x);
    float mask2newY = point2new.y + b2 * (mask2old.y - point2old.y);

    float mask3newX = point4new.x + a2 * (mask3old.x - point4old.x);
    float mask3newY = point2new.y + b2 * (mask3old.y - point2old.y);

    float mask4newX = point4new.x + a2 * (mask4old.x - point4old.x);
    float mask4newY = point1new.y + b1 * (mask4old.y - point1old.y);

    // The corner math runs in camera-frame coordinates; translateX and translateY move the results
    // onto the canvas using the scale and offsets set in run.
    PointF leftTop = new PointF( translateX(mask1newX), translateY (mask1newY));
    PointF rightTop = new PointF( translateX(mask2newX), translateY (mask2newY));
    PointF rightBottom = new PointF (translateX(mask3newX), translateY (mask3newY));
    PointF leftBottom = new PointF (translateX(mask4newX), translateY (mask4newY));

    ArrayList<PointF> arrayPoints = new ArrayList<PointF>();
    arrayPoints.add(leftTop);
    arrayPoints.add(rightTop);
    arrayPoints.add(rightBottom);
    arrayPoints.add(leftBottom);

    return arrayPoints;
  }

  /**
   * Axis-aligned bounds of the quad. Left comes from corners 1 and 4, top from 1 and 2, right from
   * 2 and 3 and bottom from 3 and 4, so the corners must keep that rough arrangement. The int
   * casts truncate toward zero.
   */
  private Rect getMaskOptimalRect (ArrayList<PointF> maskNewPoints){

    float mask1newX = maskNewPoints.get(0).x;
    float mask1newY = maskNewPoints.get(0).y;
    float mask2newX = maskNewPoints.get(1).x;
    float mask2newY = maskNewPoints.get(1).y;
    float mask3newX = maskNewPoints.get(2).x;
    float mask3newY = maskNewPoints.get(2).y;
    float mask4newX = maskNewPoints.get(3).x;
    float mask4newY = maskNewPoints.get(3).y;

    int leftTopX = (int) Math.min(mask1newX,mask4newX);
    int leftTopY = (int) Math.min(mask1newY,mask2newY);
    int rightBottomX = (int) Math.max(mask2newX,mask3newX);
    int rightBottomY = (int) Math.max(mask3newY,mask4newY);

    Rect rectNew = new Rect(leftTopX,leftTopY,rightBottomX,rightBottomY);

    return rectNew;
  }

  /**
   * Example: with factor 4 and x offset -740, frame x 300 becomes 300 * 4 - 740 = 460.
   */
  private float translateX(float x) {
    return x * __scaleFactor + __x_offset;
  }

  private float translateY(float y) {
    return y * __scaleFactor + __y_offset;
  }

}
