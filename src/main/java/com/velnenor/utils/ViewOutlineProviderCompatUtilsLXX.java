/*
 * Installs an outline provider on the input view that also receives the input method insets.
 * setInsets caches the visible top inset and invalidates the outline only when that inset changes.
 * getOutline then returns a rectangle from the inset down to the view's bottom, so the outline
 * covers only the visible part. Until setInsets is first called, the background's outline is used.
 */
package com.velnenor.utils;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * API 21 part of ViewOutlineProviderCompatUtils: the input view's outline (and so its shadow)
 * starts at the visible top inset, not at the top of the whole window.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class ViewOutlineProviderCompatUtilsLXX {

    private ViewOutlineProviderCompatUtilsLXX() {
    }

    static ViewOutlineProviderCompatUtils.InsetsUpdater setInsetsOutlineProvider(View view) {
        final InsetsOutlineProvider provider = new InsetsOutlineProvider(view);
        view.setOutlineProvider(provider);
        return provider;
    }

    private static class InsetsOutlineProvider extends ViewOutlineProvider
            implements ViewOutlineProviderCompatUtils.InsetsUpdater {
        private final View mView;
        private static final int NO_DATA = -1;
        /**
         * NO_DATA is -1, which differs from any non-negative inset, so the first setInsets call
         * counts as a change.
         */
        private int mLastVisibleTopInsets = NO_DATA;

        InsetsOutlineProvider(View view) {
            mView = view;
        }

        @Override
        public void setInsets(@NonNull InputMethodService.Insets insets) {
            final int visibleTopInsets = insets.visibleTopInsets;
            if (mLastVisibleTopInsets != visibleTopInsets) {
                mLastVisibleTopInsets = visibleTopInsets;
                mView.invalidateOutline();
            }
        }

        @Override
        public void getOutline(View view, Outline outline) {
            if (mLastVisibleTopInsets == NO_DATA) {
                // No insets yet: the default outline of the background.
                ViewOutlineProvider.BACKGROUND.getOutline(view, outline);
                return;
            }
            // Example: with a view 300 pixels tall and a top inset of 100, the outline runs from y
            // 100 to 300 across the full width.
            outline.setRect(0, mLastVisibleTopInsets, view.getWidth(), view.getHeight());
        }
    }
}
