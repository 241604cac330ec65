/*
 * Adjusts layout parameters in place, both for key-preview placement and for window or view
 * height. newLayoutParam creates parameters that support margins. placeViewAt then treats the left
 * and top margins as coordinates inside the parent. The update methods write a value only when it
 * differs, and they re-apply the parameters with setLayoutParams or setAttributes, because
 * changing the fields alone does not trigger a new layout.
 */
package com.velnenor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Layout parameter helpers for views placed at absolute positions (key previews) and for the input
 * method window.
 */
public final class ViewLayoutUtils {

    private ViewLayoutUtils() {
    }

    /**
     * Layout parameters of the type the placer view expects, so margins can position the child.
     */
    public static ViewGroup.MarginLayoutParams newLayoutParam(ViewGroup placer, int width, int height) {
        // Only FrameLayout and RelativeLayout placers are accepted. instanceof is false for null,
        // so a null placer falls through to its own NullPointerException with a clear message.
        if (placer instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (placer instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (placer == null) {
            throw new NullPointerException("placer is null");
        } else {
            throw new IllegalArgumentException("placer is neither FrameLayout nor RelativeLayout: " + placer.getClass().getName());
        }
    }

    /**
     * Puts the view at x, y (relative to its parent) with the given size, through its margins.
     */
    public static void placeViewAt(View view, int x, int y, int w, int h) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Parameters without margins are left as they are, and the call does nothing. Example: x
        // 40 and y 120 set the left margin to 40 and the top margin to 120, and the right and
        // bottom margins are reset to 0.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
            marginLayoutParams.width = w;
            marginLayoutParams.height = h;
            marginLayoutParams.setMargins(x, y, 0, 0);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void updateLayoutHeightOf(Window window, int layoutHeight) {
        final WindowManager.LayoutParams params = window.getAttributes();
        // An equal height is skipped, which avoids a needless setAttributes call on the window.
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            window.setAttributes(params);
        }
    }

    public static void updateLayoutHeightOf(View view, int layoutHeight) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height != layoutHeight) {
            params.height = layoutHeight;
            view.setLayoutParams(params);
        }
    }

    /**
     * Sets the gravity of a view inside a LinearLayout or FrameLayout parent.
     */
    public static void updateLayoutGravityOf(View view, int layoutGravity) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
            if (params.gravity != layoutGravity) {
                params.gravity = layoutGravity;
                view.setLayoutParams(params);
            }
        } else if (lp instanceof FrameLayout.LayoutParams) {
            final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lp;
            if (params.gravity != layoutGravity) {
                params.gravity = layoutGravity;
                view.setLayoutParams(params);
            }
        } else {
            // If the view has null parameters, lp.getClass() throws NullPointerException before
            // this exception is built.
            throw new IllegalArgumentException("Layout parameter doesn't have gravity: " + lp.getClass().getName());
        }
    }
}
