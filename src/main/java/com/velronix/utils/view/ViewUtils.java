package com.velronix.utils.view;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Static helpers for sizes and positions of views.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Converts density-independent pixels to pixels, rounded. Example: 22dp at density 2 gives 44,
     * -22dp gives -44.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * X offset for a popup shown above a grid cell: it is moved by whole cells (a negative count moves
     * it left), each cell being displayWidth / columns wide, and then extraDp further left. Example:
     * 1080 px, -2 cells of 7 columns and 8dp at density 3 give -308 - 24 = -332.
     */
    public static int calculatePopupOffsetX(Context context, int displayWidth, int cells, int columns, int extraDp) {
        return cells * displayWidth / columns - dpToPx(context, extraDp);
    }

    /**
     * Size of the navigation bar: the part of the real screen that the app cannot use. A bar on the
     * right gives (bar width, usable height), a bar at the bottom (usable width, bar height), no bar
     * (0, 0).
     */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point usableSize = new Point();
        Point realSize = new Point();
        display.getSize(usableSize);
        display.getRealSize(realSize);
        if (usableSize.x < realSize.x) {
            return new Point(realSize.x - usableSize.x, usableSize.y);
        }
        if (usableSize.y < realSize.y) {
            return new Point(usableSize.x, realSize.y - usableSize.y);
        }
        return new Point();
    }

    /**
     * True when the view itself is VISIBLE, whether or not it or its parents are attached and shown
     * (unlike View.isShown).
     */
    public static boolean isShown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
