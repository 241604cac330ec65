/*
 * Sets an insets-based outline provider on the view by delegating to the LXX helper on API 21 and
 * later. It returns an updater the caller uses to pass new insets to that provider; on older
 * versions the updater does nothing.
 */
package com.velnenor.utils;

import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;

public class ViewOutlineProviderCompatUtils {

    private static final InsetsUpdater EMPTY_INSETS_UPDATER = new InsetsUpdater() {
        @Override
        public void setInsets(@NonNull InputMethodService.Insets insets) {
        }
    };

    private ViewOutlineProviderCompatUtils() {
    }

    public static InsetsUpdater setInsetsOutlineProvider(View viewToSet) {
        // View outlines exist only from API 21, so older devices get the shared updater that
        // ignores every call.
        if (Build.VERSION.SDK_INT < 21) return EMPTY_INSETS_UPDATER;

        return ViewOutlineProviderCompatUtilsLXX.setInsetsOutlineProvider(viewToSet);
    }

    public interface InsetsUpdater {
        void setInsets(@NonNull InputMethodService.Insets insets);
    }
}
