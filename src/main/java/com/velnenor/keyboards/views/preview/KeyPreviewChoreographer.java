/*
 * Shows, positions, recycles and dismisses the popup views that preview a pressed key above the
 * keyboard. placeAndShowKeyPreview gets a view from getKeyPreviewView, sizes and positions it from
 * theme values and user settings, and shows it either directly or through a show-up animator.
 * Views being shown are kept in a map by key. Dismissal moves a view back to a free queue, after a
 * dismiss animation when one is requested. Each view's animators ride on its tag so that a later
 * dismissal can find them. placeKeyPreview reads mKeyboardView, which placeAndShowKeyPreview sets
 * first.
 */
package com.velnenor.keyboards.views.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.velnenor.keyboards.AnyKey;
import com.velnenor.keyboards.Keyboard;
import com.velnenor.theme.PreviewPopupTheme;
import com.velnenor.theme.ThemeType;
import com.velnenor.utils.ViewLayoutUtils;
import com.intuit.sdp.R;
import com.velronix.model.network.manager.UserManager;
import com.velronix.utils.Util;

import java.util.ArrayDeque;
import java.util.HashMap;

public final class KeyPreviewChoreographer {
    private final PreviewPopupTheme mParams;
    private final ArrayDeque<KeyPreviewView> mFreeKeyPreviewViews = new ArrayDeque<>();
    /**
     * Maps each key to the view previewing it. A view enters only when it is made visible, which
     * is showKeyPreview with no animation, also reached from the show-up animator's start.
     */
    private final HashMap<Keyboard.Key, KeyPreviewView> mShowingKeyPreviewViews = new HashMap<>();
    private boolean mEnabled;

    public KeyPreviewChoreographer(PreviewPopupTheme params, boolean enabled) {
        mParams = params;
        mEnabled = enabled;
    }

    public KeyPreviewView getKeyPreviewView(Keyboard.Key key, ViewGroup placerView) {
        // The view is removed rather than read, so a key pressed again reuses its own view, and
        // showKeyPreview puts it back. Failing that, a pooled free view is used, and only then a
        // new one.
        KeyPreviewView keyPreviewView = mShowingKeyPreviewViews.remove(key);
        if (keyPreviewView == null) {
            keyPreviewView = mFreeKeyPreviewViews.poll();
            if (keyPreviewView == null) {
                keyPreviewView = new KeyPreviewView(placerView.getContext(), null, 0, mParams);
                // A new view is added to the placer view once, with a zero-size layout that
                // placeViewAt later resizes. Pooled views are already children of the placer view.
                placerView.addView(keyPreviewView, ViewLayoutUtils.newLayoutParam(placerView, 0, 0));
            }
        }
        return keyPreviewView;
    }

    public void dismissAllPreview(ViewGroup placerView) {
        // Every child of the placer view is removed, so both collections must be emptied too.
        // Otherwise getKeyPreviewView could hand out detached views.
        placerView.removeAllViews();
        mShowingKeyPreviewViews.clear();
        mFreeKeyPreviewViews.clear();
    }

    public void dismissKeyPreview(Keyboard.Key key, boolean withAnimation) {
        if (key == null) return;
        KeyPreviewView keyPreviewView = mShowingKeyPreviewViews.get(key);
        if (keyPreviewView == null) return;
        Object tag = keyPreviewView.getTag();
        // With an animation the view stays in the map. The dismiss animator's end listener calls
        // back here with withAnimation false, and that call recycles the view.
        if (withAnimation && tag instanceof KeyPreviewAnimators) {
            final KeyPreviewAnimators animators = (KeyPreviewAnimators) tag;
            animators.startDismiss();
        } else {
            // Cancelling stops any running animator, so none can later show or dismiss a view
            // after it has been pooled and reused.
            mShowingKeyPreviewViews.remove(key);
            if (tag instanceof KeyPreviewAnimators) {
                ((KeyPreviewAnimators) tag).cancel();
            }
            keyPreviewView.setTag(null);
            keyPreviewView.setVisibility(View.INVISIBLE);
            mFreeKeyPreviewViews.add(keyPreviewView);
            // The key's pressed flag is cleared only once its preview has actually gone.
            key.pressed = false;
        }
    }

    private View mKeyboardView;

    public void placeAndShowKeyPreview(final View keyboardView, final AnyKey key, int mYCorrector, ViewGroup placerView, boolean withAnimation) {
        if (mEnabled == false) return;
        // Function keys and keys with showPreview off get no preview.
        if (key.showPreview && !key.isFunctionalKey()) {
            mKeyboardView = keyboardView;
            final KeyPreviewView keyPreviewView = getKeyPreviewView(key, placerView);
            placeKeyPreview(key, keyPreviewView, mYCorrector);
            showKeyPreview(key, keyPreviewView, withAnimation);
        }
    }

    private void placeKeyPreview(AnyKey key, KeyPreviewView keyPreviewView, int mYCorrector) {
        keyPreviewView.setPreviewVisual(key);
        final int x, y;
        int popupPreviewX;
        // Half the popup's extra width, which centres it over the key. For example, a popup width
        // of 120 and a key width of 80 give 20.
        if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
            popupPreviewX = (mParams.getWidth() - key.width) / 2;
        } else {
            popupPreviewX = (mParams.getNormalWidth() - key.width) / 2;
        }
        if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
            x = key.getX() - popupPreviewX;
            // Without key borders the popup uses the normal width and is raised by a fixed 10sdp
            // in portrait or 20sdp otherwise.
            y = key.getY() - mParams.getVerticalOffset() + mYCorrector - (Util.isPortrait(mKeyboardView.getContext()) ? mKeyboardView.getContext().getResources().getDimensionPixelSize(R.dimen._10sdp) : mKeyboardView.getContext().getResources().getDimensionPixelSize(R.dimen._20sdp));
        } else {
            // With key borders, x is clamped to the keyboard. Take a measured width of 1080, a key
            // at x 1000 with width 80, and popupPreviewX 20: since 1100 >= 1080, the popup is
            // right-aligned at 960. A popup that would start left of 0 is pinned at 0.
            if (key.getX() + key.width + popupPreviewX >= mKeyboardView.getMeasuredWidth()) {
                x = mKeyboardView.getMeasuredWidth() - mParams.getWidth();
            } else if (key.getX() - popupPreviewX >= 0) {
                x = (mKeyboardView.getPaddingLeft() + mKeyboardView.getPaddingRight()) / 2 + key.getX() - popupPreviewX;
            } else {
                x = 0;
            }
            y = key.getY() - mParams.getVerticalOffset() + mYCorrector - mParams.getPopupWindowHeight();
        }
        int popupX = x,
                popupY = y;

        // When the number row is shown, the popup moves down by the theme's top paddings.
        // getDimension returns a float, so the compound assignment truncates the sum to an int.
        if (UserManager.getInstance().getUserSettings().isKeyboardSettingsShowNumRow()) {
            if (ThemeType.SAMSUNG.equals(UserManager.getInstance().getUserSettings().getCurrentTheme())) {
                popupY += mKeyboardView.getContext().getResources().getDimension(com.velronix.R.dimen.samsung_keyboard_with_number_padding_top) + mKeyboardView.getContext().getResources().getDimension(com.velronix.R.dimen.samsung_keyboard_padding_top);
            } else {
                popupY += mKeyboardView.getContext().getResources().getDimension(com.velronix.R.dimen.keyboard_with_number_padding_top) + mKeyboardView.getContext().getResources().getDimension(com.velronix.R.dimen.keyboard_padding_top);
            }
        }
        if (!UserManager.getInstance().getUserSettings().isKeyboardSettingsShowKeyBorder()) {
            // The size passed here matches the width that was used to compute x above.
            ViewLayoutUtils.placeViewAt(keyPreviewView, popupX, popupY, mParams.getNormalWidth(), mParams.getPopupWindowHeight());
        } else {
            ViewLayoutUtils.placeViewAt(keyPreviewView, popupX, popupY, mParams.getWidth(), mParams.getHeight());
        }
    }

    /**
     * With an animation the view is neither shown nor registered here. The show-up animator's
     * start listener calls back with false to do both.
     */
    void showKeyPreview(AnyKey key, KeyPreviewView keyPreviewView, boolean withAnimation) {
        if (!withAnimation) {
            keyPreviewView.setVisibility(View.VISIBLE);
            mShowingKeyPreviewViews.put(key, keyPreviewView);
        } else {
            final Animator showUpAnimator = createShowUpAnimator(key, keyPreviewView);
            final Animator dismissAnimator = createDismissAnimator(key, keyPreviewView);
            final KeyPreviewAnimators animators = new KeyPreviewAnimators(showUpAnimator, dismissAnimator);
            keyPreviewView.setTag(animators);
            animators.startShowUp();
        }
    }

    public Animator createShowUpAnimator(final AnyKey key, final KeyPreviewView keyPreviewView) {
        final Animator showUpAnimator = mParams.createShowUpAnimator(keyPreviewView);
        showUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                showKeyPreview(key, keyPreviewView, false);
            }
        });
        return showUpAnimator;
    }

    private Animator createDismissAnimator(final Keyboard.Key key, final KeyPreviewView keyPreviewView) {
        final Animator dismissAnimator = mParams.createDismissAnimator(keyPreviewView);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismissKeyPreview(key, false);
            }
        });
        return dismissAnimator;
    }

    /**
     * Holds a view's two animators on its tag. If a dismissal arrives while the show-up is
     * running, this object listens for the show-up's end and only then starts the dismiss, so the
     * two never overlap.
     */
    private static class KeyPreviewAnimators extends AnimatorListenerAdapter {
        private final Animator mShowUpAnimator;
        private final Animator mDismissAnimator;

        public KeyPreviewAnimators(Animator showUpAnimator, Animator dismissAnimator) {
            mShowUpAnimator = showUpAnimator;
            mDismissAnimator = dismissAnimator;
        }

        public void startShowUp() {
            mShowUpAnimator.start();
        }

        public void startDismiss() {
            if (mShowUpAnimator.isRunning()) {
                mShowUpAnimator.addListener(this);
            } else {
                mDismissAnimator.start();
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            mDismissAnimator.start();
        }

        /**
         * The listener is removed first because cancelling an Android animator also fires
         * onAnimationEnd, which would otherwise start the dismiss.
         */
        public void cancel() {
            mShowUpAnimator.removeListener(this);
            mShowUpAnimator.cancel();
            mDismissAnimator.cancel();
        }
    }

    /**
     * This gates only new previews. Previews already showing stay until they are dismissed.
     */
    public void enablePreview(boolean enabled) {
        mEnabled = enabled;
    }
}
