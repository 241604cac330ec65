/*
 * Turns touch events into changes of one view's translation, uniform scale and rotation. Each down
 * and pointer-up event records a starting point through track: the finger position, or for two
 * fingers their midpoint, distance and angle. Each move compares the new values with the recorded
 * ones, changes the view by the difference and stores the new values. Only the first two fingers
 * count, and onTouch returns true for every event.
 */
package com.velronix.listener.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger and move, scale and rotate it with two. Finger
 * positions are taken in the parent's coordinates, so they do not change when the view moves.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 5f;

    private final View mView;
    private float mLastX;
    private float mLastY;
    private float mLastSpan;
    private float mLastAngle;

    public MultiTouchListener(View view) {
        mView = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                track(event, -1);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting finger is still in this event, so it is skipped and the remaining
                // finger becomes the start point; without this, the next one-finger move would
                // shift the view by the gap between the old midpoint and that finger.
                track(event, event.getActionIndex());
                break;
            case MotionEvent.ACTION_MOVE:
                float[] points = toParent(event, -1);
                float x = points[0];
                float y = points[1];
                if (points.length >= 4) {
                    x = (points[0] + points[2]) / 2;
                    y = (points[1] + points[3]) / 2;
                    float span = span(points);
                    float angle = angle(points);
                    if (mLastSpan > 0) {
                        // The scale follows the ratio of finger distances, clamped to 0.3 to 5;
                        // e.g. at scale 1, a span going from 100 to 150 px gives 1.5. mLastSpan is
                        // 0 until a two-finger start has been recorded, and in that case scaling
                        // is skipped.
                        float scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mView.getScaleX() * span / mLastSpan));
                        mView.setScaleX(scale);
                        mView.setScaleY(scale);
                    }
                    // Rotation adds the change, in degrees, of the angle of the line from the
                    // first finger to the second.
                    mView.setRotation(mView.getRotation() + angle - mLastAngle);
                    mLastSpan = span;
                    mLastAngle = angle;
                }
                mView.setTranslationX(mView.getTranslationX() + x - mLastX);
                mView.setTranslationY(mView.getTranslationY() + y - mLastY);
                mLastX = x;
                mLastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Takes the current fingers, leaving out the one at skipIndex, as the start of the next move.
     */
    private void track(MotionEvent event, int skipIndex) {
        float[] points = toParent(event, skipIndex);
        if (points.length >= 4) {
            mLastX = (points[0] + points[2]) / 2;
            mLastY = (points[1] + points[3]) / 2;
            mLastSpan = span(points);
            mLastAngle = angle(points);
        } else if (points.length >= 2) {
            mLastX = points[0];
            mLastY = points[1];
        }
    }

    /**
     * The first two fingers (without skipIndex) in parent coordinates, as x0, y0, x1, y1.
     */
    private float[] toParent(MotionEvent event, int skipIndex) {
        // The count is capped at two and drops by one for the skipped finger; e.g. two fingers
        // with one lifting gives min(2, 1) = 1, so only x0 and y0 are filled.
        int count = Math.min(2, event.getPointerCount() - (skipIndex >= 0 ? 1 : 0));
        float[] points = new float[count * 2];
        int j = 0;
        for (int i = 0; i < event.getPointerCount() && j < points.length; i++) {
            if (i != skipIndex) {
                points[j++] = event.getX(i);
                points[j++] = event.getY(i);
            }
        }
        // The view's matrix maps the points out of the view's own rotated and scaled frame, and
        // adding left and top moves them into the parent.
        mView.getMatrix().mapPoints(points);
        for (int i = 0; i < points.length; i += 2) {
            points[i] += mView.getLeft();
            points[i + 1] += mView.getTop();
        }
        return points;
    }

    private static float span(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
